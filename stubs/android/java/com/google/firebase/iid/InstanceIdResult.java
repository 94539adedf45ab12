/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid), written for this project: the
 * real one needs Google Play services and Firebase's servers. The result of getInstanceId,
 * holding this install's token.
 */
package com.google.firebase.iid;

public class InstanceIdResult {

	private final String token;

	InstanceIdResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
