/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project: the real one needs Google Play services on the device and draws map tiles.
 * The fragment that holds the map (declared in layout XML). Its view is a plain vertical
 * LinearLayout; getMapAsync hands over the map on the main thread once that view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class SupportMapFragment extends Fragment {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();
	private GoogleMap googleMap;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout mapView = new LinearLayout(inflater.getContext());
		mapView.setOrientation(LinearLayout.VERTICAL);
		googleMap = new GoogleMap(mapView);
		return mapView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		for (OnMapReadyCallback callback : pendingCallbacks) {
			deliver(callback);
		}
		pendingCallbacks.clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		googleMap = null;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (googleMap == null) {
			pendingCallbacks.add(callback);
		} else {
			deliver(callback);
		}
	}

	private void deliver(final OnMapReadyCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (googleMap != null) {
					callback.onMapReady(googleMap);
				}
			}
		});
	}
}
