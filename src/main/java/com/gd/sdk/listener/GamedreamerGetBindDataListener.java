/*
 * Both lists hold login method names as strings, and one call delivers both.
 */
package com.gd.sdk.listener;

import java.util.List;

/**
 * Login methods the current user has bound and not bound.
 */
public interface GamedreamerGetBindDataListener {
    void onResult(List<String> bindList, List<String> notBindList);
}
