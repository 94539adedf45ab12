/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid), written for this project: the
 * real one needs Google Play services and Firebase's servers. Makes one random token per run of
 * the app (kept in memory) and hands it over as an already completed Task.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

	private static FirebaseInstanceId instance;

	private final InstanceIdResult result = new InstanceIdResult(
			UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));

	private FirebaseInstanceId() {
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		return Tasks.forResult(result);
	}
}
