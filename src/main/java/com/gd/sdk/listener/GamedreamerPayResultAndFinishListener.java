/*
 * onFinish is called for WEB_PAY_CLOSE, separately from the pay result.
 */
package com.gd.sdk.listener;

/**
 * Pay result, and the end of the pay page.
 */
public interface GamedreamerPayResultAndFinishListener {
    void onPayResult(boolean isSuccess, int point);
    void onFinish();
}
