/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project: the real one needs Google Play services on the device and draws map tiles.
 * Here the map is the fragment's plain vertical layout: each added marker shows as a line of
 * text with its title, and the last camera move is kept (no tiles are drawn).
 */
package com.google.android.gms.maps;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	private final ViewGroup mapView;
	CameraUpdate lastCameraUpdate;

	GoogleMap(ViewGroup mapView) {
		this.mapView = mapView;
	}

	public Marker addMarker(MarkerOptions options) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("no position set");
		}
		TextView label = new TextView(mapView.getContext());
		label.setText(options.getTitle());
		mapView.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return new Marker(options.getPosition());
	}

	public void animateCamera(CameraUpdate update) {
		lastCameraUpdate = update;
	}
}
