/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.adobe.abc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.adobe.abc.permission.C2D_MESSAGE";
    }
}
