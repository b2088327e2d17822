package com.pelsabex.gaitushenqi;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.xxnsj.xiaoxinnvsiji";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "_机锋";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
