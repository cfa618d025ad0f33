/*
 * Single callback; the channel arrives as a plain string, not an enum.
 */
package com.gd.platform.listener;

/**
 * Told which channel ("fb", "line", "google", "twitter", "apple", "whatsapp") the player chose to
 * bind.
 */
public interface OnBindingActionListener {
    void onBindingAction(String channelType);
}
