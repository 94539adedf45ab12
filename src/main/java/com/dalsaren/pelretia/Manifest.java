/*
 * Holds the map-receive permission name as a string constant.
 */
package com.dalsaren.pelretia;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.dalsaren.pelretia.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
