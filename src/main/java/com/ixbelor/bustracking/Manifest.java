/*
 * Holds the C2D_MESSAGE custom permission name as a string constant.
 */
package com.ixbelor.bustracking;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixbelor.bustracking.permission.C2D_MESSAGE";
    }
}
