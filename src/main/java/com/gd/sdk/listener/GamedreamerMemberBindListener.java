/*
 * GDController keeps only one of this and GamedreamerMemberListener at a time.
 */
package com.gd.sdk.listener;

/**
 * Member center result ("close"/"logout") plus each bind made there.
 */
public interface GamedreamerMemberBindListener {
    void onResult(String result);
    void onBind(String bindType);
}
