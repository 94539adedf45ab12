/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), written for this
 * project: the real one needs Google Play services on the device.
 * Makes a marker picture from a drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
