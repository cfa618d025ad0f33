/*
 * point and isSuccess come from the "point" and "state" JSON fields.
 */
package com.gd.sdk.listener;

/**
 * Result of a pay flow.
 */
public interface GamedreamerPayListener {
    void onPayResult(boolean isSuccess, int point);
}
