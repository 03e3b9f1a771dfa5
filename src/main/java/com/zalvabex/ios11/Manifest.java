/*
 * Holds the permission name required of senders to this app's broadcast receivers.
 */
package com.zalvabex.ios11;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalvabex.ios11.permission.C2D_MESSAGE";
    }
}
