/*
 * isSuccess is true exactly when a server was parsed; GDController passes a GDUserServer.
 */
package com.gd.sdk.listener;

import com.gd.platform.dto.GDServerInfo;

/**
 * The server picked from the list; null when the list was closed.
 */
public interface GamedreamerServerListListener {
    void onResult(boolean isSuccess, GDServerInfo server);
}
