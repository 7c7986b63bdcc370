package com.calvalio.weik.mobile;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from the app manifest; it must equal the declared permission name.
         */
        public static final String GetuiService="calvalio.getui.permission.GetuiService";
    }
}
