/*
 * Runs at process start to create the shared UserModel and connection detector, kept in static
 * fields that the screens read, and to observe the process lifecycle. It fetches a Firebase
 * instance token asynchronously, appends it under a database path, and saves it in preferences as
 * "DeviceToken". Each time the app comes to the foreground with a stored userID, it posts that ID
 * and the saved token to a device-token service.
 */
package com.dalsaren.pelretia;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.pelretia.broadcast.SaeQConnectionDetector;
import com.pelretia.model.UserModel;
import com.pelretia.utilis.ServiceHelper;
import com.pelretia.utilis.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PelretiaAppDelegate extends MultiDexApplication implements LifecycleObserver {

	public static UserModel userModel;
	public static SaeQConnectionDetector mSaeQConnectionDetector;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so the screens can read
		// userModel and mSaeQConnectionDetector without null checks.
		userModel = new UserModel();
		userModel.appDelegateContexts = getApplicationContext();
		userModel.loadUserInfo();
		mSaeQConnectionDetector = new SaeQConnectionDetector(PelretiaAppDelegate.this);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				if (!task.isSuccessful()) {
					Log.w("", "getInstanceId failed", task.getException());
					return;
				}
				String token = task.getResult().getToken();
				DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("server/saving-data/IDs");
				// push() creates a child with a generated key, so each successful fetch appends a
				// new entry rather than replacing an old one.
				myRef.push().setValue(token);
				Utils.setUserPrefernce(getApplicationContext(), "DeviceToken", token);
			}
		});
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onAppForegrounded() {
		// ON_START from ProcessLifecycleOwner fires when the first activity becomes visible, not
		// on every screen change. It is skipped until a user ID has been stored.
		if (userModel != null && userModel.getValue("userID") != null) {
			callEditNotificationApi(userModel.getValue("userID"));
		}
	}


	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onAppBackgrounded() {
	}

	private void callEditNotificationApi(String userId) {
		JSONObject parameters = new JSONObject();
		try {
			// The stored ID is sent as an int, so it must be a decimal integer string; for
			// example, "42" is sent as 42.
			parameters.put("userID", Integer.parseInt(userId));
			parameters.put("device_type", "android");
			// The token is read from preferences, so it is whatever the latest completed fetch
			// saved. On the very first start the fetch in onCreate may not have finished yet.
			parameters.put("device_token", Utils.getUserPrefernce(this, "DeviceToken"));

			new ServiceHelper().postJson(PelretiaAppDelegate.this, "http://203.0.113.10/services/service.svc/editDeviceToken", parameters, new ServiceHelper.OnServiceCompletion() {
				@Override
				public void onSuccess(String response) {
					Log.e("response ", "=== " + response);
				}

				@Override
				public void onError(String error) {
					Log.e("Error========", "" + error);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing here, before onCreate, lets classes from secondary dex files load when the
		// rest of the app starts.
		MultiDex.install(this);
	}

}
