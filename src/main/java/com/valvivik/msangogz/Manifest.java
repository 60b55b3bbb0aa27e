/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.valvivik.msangogz;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valvivik.msangogz.permission.C2D_MESSAGE";

    }
}
