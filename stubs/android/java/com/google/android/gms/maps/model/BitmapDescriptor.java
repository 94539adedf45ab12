/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), written for this
 * project: the real one needs Google Play services on the device.
 * The picture of a marker, here the drawable resource it comes from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
