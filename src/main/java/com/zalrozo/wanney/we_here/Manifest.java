/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant string.
 */
package com.zalrozo.wanney.we_here;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.zalrozo.wanney.we_here.permission.C2D_MESSAGE";
    }


}
