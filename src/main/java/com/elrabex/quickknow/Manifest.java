/*
 * Holds the app's declared custom permission name as a string constant.
 */
package com.elrabex.quickknow;

public final class Manifest {
    public static final class permission {
        public static final String quickknow="getui.permission.GetuiService.com.xahl.quickknow";
    }
}
