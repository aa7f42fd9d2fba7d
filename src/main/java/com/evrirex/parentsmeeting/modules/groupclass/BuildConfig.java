package com.evrirex.parentsmeeting.modules.groupclass;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.evrirex.parentsmeeting.modules.groupclass";
    public static final String BUILD_TYPE = "release";
    public static final boolean APP_NO_UPDATE = false;
}
