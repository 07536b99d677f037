package com.qualcomm.libraries.gaia;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    @Deprecated
    public static final String APPLICATION_ID = "com.qualcomm.libraries.gaia";
    public static final String LIBRARY_PACKAGE_NAME = "com.qualcomm.libraries.gaia";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 30010004;
    public static final String VERSION_NAME = "3.1.4";
}
