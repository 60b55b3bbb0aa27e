/*
 * Holds the app's custom permission name, built from the package prefix, for use in code.
 */
package com.valvivik.msangogz;

public final class Manifest {
    public static final class permission {
        private static final String PREFIX = "com.valvivik.msangogz.";

        /**
         * Resolves to "com.valvivik.msangogz.permission.C2D_MESSAGE".
         */
        public static final String C2D_MESSAGE = PREFIX + "permission.C2D_MESSAGE";

    }
}
