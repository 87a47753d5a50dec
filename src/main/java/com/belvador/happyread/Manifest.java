/*
 * Holds the app's custom push-message permission name as a constant string.
 */
package com.belvador.happyread;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE =
                "com.belvador.happyread.permission.JPUSH_MESSAGE";

    }

}
