/*
 * Plain mutable holder: the constructor sets all three flags, and callers read or change them
 * directly as public fields.
 */
package com.gd.sdk.dto;

/**
 * The player's ads choice from the ads tip dialog.
 */
public class GDAdsSettings {
    public boolean isChild;
    public boolean isShare;
    /**
     * True once the dialog has been answered.
     */
    public boolean isShow;

    public GDAdsSettings(boolean isChild, boolean isShare, boolean isShow) {
        this.isChild = isChild;
        this.isShare = isShare;
        this.isShow = isShow;
    }
}
