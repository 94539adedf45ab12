/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), written for this
 * project: the real one needs Google Play services on the device.
 * A point given by latitude and longitude in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
