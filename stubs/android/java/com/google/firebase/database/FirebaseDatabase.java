/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database), written for
 * this project: the real one needs Firebase's servers. Values are kept in memory only, by path.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

	private static FirebaseDatabase instance;

	final Map<String, Object> values = new LinkedHashMap<String, Object>();

	private FirebaseDatabase() {
	}

	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) {
			instance = new FirebaseDatabase();
		}
		return instance;
	}

	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, path);
	}
}
