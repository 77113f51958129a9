/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.u2u;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.u2u.permission.JPUSH_MESSAGE";
    }
}
