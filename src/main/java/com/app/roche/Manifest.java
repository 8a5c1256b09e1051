/*
 * Holds one permission name as a constant string.
 */
package com.app.roche;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.app.roche.permission.MAPS_RECEIVE";
    }
}
