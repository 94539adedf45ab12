/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project: the real one needs Google Play services on the device and draws map tiles.
 * A camera move: the bounds to show and the padding around them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		this.bounds = bounds;
		this.padding = padding;
	}
}
