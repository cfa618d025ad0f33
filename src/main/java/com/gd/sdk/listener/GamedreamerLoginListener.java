/*
 * GDController sets isSuccess to true exactly when the parsed user is not null.
 */
package com.gd.sdk.listener;

import com.gd.gdlib.dto.User;

/**
 * Result of login; user is null when the login screen was closed.
 */
public interface GamedreamerLoginListener {
    void onLoginResult(boolean isSuccess, User user);
}
