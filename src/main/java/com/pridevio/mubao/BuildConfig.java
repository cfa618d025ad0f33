package com.pridevio.mubao;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pridevio.mubao";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 25042512;
    public static final String VERSION_NAME = "1.25042512";
}
