package com.pelretia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.Toast;

import com.dalsaren.pelretia.PelretiaAppDelegate;
import com.pelretia.utilis.Utils;

/**
 * Watches the connectivity broadcasts while a screen is shown and tells the user when no
 * connected network is left. Screens register in onResume and unregister in onPause.
 */
public class SaeQConnectionDetector {

	private final Context context;
	private boolean registered;

	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!Utils.isOnlineWithOutDialog(context)) {
				Toast.makeText(context, PelretiaAppDelegate.userModel.getString("connection_problem_toast"),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	public SaeQConnectionDetector(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Starts watching; a second call while watching does nothing. */
	public void registerSaeQNetworkDetection() {
		if (registered) {
			return;
		}
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(networkReceiver, filter);
		}
		registered = true;
	}

	/** Stops watching; does nothing when not watching. */
	public void unregisterSaeQNetworkDetection() {
		if (!registered) {
			return;
		}
		context.unregisterReceiver(networkReceiver);
		registered = false;
	}
}
