/*
 * Shows a map with a marker for each location returned by a web service. onCreate requests the map
 * asynchronously. loadLocations is called only from onMapReady, once a non-null map has been
 * stored, so markers are never placed before a map exists. It fetches JSON with AQuery behind a
 * progress dialog, turns each entry's Lat and Long strings into a marker titled in the current
 * language, and animates the camera to fit them.
 */
package com.dalsaren.pelretia;

import static com.dalsaren.pelretia.PelretiaAppDelegate.userModel;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationFragment extends FragmentActivity{

	private View rootView;
	private GoogleMap googleMap;
	private Context mContext;
	/**
	 * Service entries, appended in response order inside the request callback.
	 */
	private ArrayList<JSONObject> arrayLocations;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_location_view);
		mContext = this;
		arrayLocations = new ArrayList<>();
		((CustomTextView)findViewById(R.id.nav_title)).setText(userModel.getString("locations"));
		((CustomTextView)findViewById(R.id.nav_title)).setTypeface(userModel.getBoldFont());
		// An exception while requesting the map is printed and onCreate goes on, leaving a screen
		// without markers.
		try {
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.nav_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The nav button slides the menu held by SlideMenuActivityGroup to the left rather
				// than going back.
				SlideMenuActivityGroup.getMenu().slide("left");
			}
		});
	}

	/**
	 * Requests the map asynchronously and loads the locations once it is ready.
	 * */
	private void initilizeMap() {
		SupportMapFragment mMapFragment = (SupportMapFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mMapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				// With no map there is nothing to draw on, so the user gets a toast and no request
				// is made.
				if (googleMap == null) {
					Toast.makeText(getApplicationContext(),
							userModel.getString("map_create_failed_toast"), Toast.LENGTH_SHORT).show();
				}else{
					LocationFragment.this.googleMap = googleMap;
					loadLocations();
				}
			}
		});
	}

	private void loadLocations(){
		 // Shown on this activity and cancelled first thing in the callback, whether or not the
		 // request succeeded.
		 final ProgressDialog mDialog = ProgressDialog.show(mContext,"", userModel.getString("please_wait"));
		AQuery aQuery = new AQuery(this);
		String url = "http://203.0.113.10/services/service.svc/getLocations";
		aQuery.ajax(url, String.class, new AjaxCallback<String>(){
			@Override
			public void callback(String url, String html, AjaxStatus status) {
				super.callback(url, html, status);
				if(mDialog != null) mDialog.cancel();
				// A null body means nothing usable was received; the callback ends with the dialog
				// already dismissed.
				if(html != null){
					try {
						JSONObject jsonObject= new JSONObject(html);
						// A reply carrying "Message" is shown in an alert instead of being read as
						// locations.
						if(jsonObject.has("Message")){
							Utils.ShowAlertWithMessage(mContext, userModel.getString("Ghadan"), jsonObject.getString("Message"));
						}else {
							JSONArray array = jsonObject.getJSONArray("getLocationsResult");
							for (int index = 0; index < array.length(); index++) {
								JSONObject locationsObject = array.getJSONObject(index);
								arrayLocations.add(locationsObject);
							}
							LatLngBounds.Builder builder = new LatLngBounds.Builder();
							for (JSONObject location : arrayLocations) {
								MarkerOptions options = new MarkerOptions()
										.position(new LatLng(Double.parseDouble(location.getString("Lat")), Double.parseDouble(location.getString("Long"))));
								if (userModel.isEnglish) {
									options.title(location.getString("location_name_en"));
								} else {
									options.title(location.getString("location_name_Ar"));
								}
								options.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon));
								if (googleMap != null)
									builder.include(googleMap.addMarker(options).getPosition());
							}
							// Padding 0 lets edge markers touch the map border. With no locations,
							// build() throws IllegalStateException, which lands in the catch with
							// the camera unmoved.
							CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 0);
							if (googleMap != null) {
								googleMap.animateCamera(update);
							}
						}
					}catch (Exception ex){

					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
	}
}
