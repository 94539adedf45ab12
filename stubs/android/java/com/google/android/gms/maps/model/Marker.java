/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), written for this
 * project: the real one needs Google Play services on the device.
 * A marker placed on the map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;

	public Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
