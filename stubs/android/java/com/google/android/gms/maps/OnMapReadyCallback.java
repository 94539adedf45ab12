/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project: the real one needs Google Play services on the device and draws map tiles.
 * The callback SupportMapFragment.getMapAsync calls with the map once its view exists.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
