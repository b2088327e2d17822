package com.pelsabex.gaitushenqi;

/**
 * Wrapper class for the application's manifest file.
 */
public final class Manifest {

    /**
     * The permission string is under a package name that differs from APPLICATION_ID.
     */
    public static final class permission {

        public static final java.lang.String JPUSH_MESSAGE = "com.lannolia.yunyuntianqi.permission.JPUSH_MESSAGE";

    }

}
