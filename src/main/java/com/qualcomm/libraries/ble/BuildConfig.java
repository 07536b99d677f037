package com.qualcomm.libraries.ble;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    @Deprecated
    public static final String APPLICATION_ID = "com.qualcomm.libraries.ble";
    public static final String LIBRARY_PACKAGE_NAME = "com.qualcomm.libraries.ble";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10010019;
    public static final String VERSION_NAME = "1.1.19";
}
