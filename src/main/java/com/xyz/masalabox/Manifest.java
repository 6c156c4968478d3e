package com.xyz.masalabox;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name used to restrict delivery of this app's GCM messages to the app itself.
         */
        public static final String C2D_MESSAGE="com.xyz.masalabox.permission.C2D_MESSAGE";
    }
}
