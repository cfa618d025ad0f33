/*
 * One callback for both outcomes; read ok before using items, with message alongside.
 */
package com.gd.platform.pay.billingv3.listener;

import com.gd.gdlib.dto.GDGpPayItem;

import java.util.List;

/**
 * The platform's item list (request 405). items is null when ok is false.
 */
public interface PlatformItemListener {
    void onResult(boolean ok, List<GDGpPayItem> items, String message);
}
