/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project: the real one needs Google Play services on the device and draws map tiles.
 * Makes the camera move that shows the given bounds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		if (bounds == null) {
			throw new NullPointerException("bounds");
		}
		return new CameraUpdate(bounds, padding);
	}
}
