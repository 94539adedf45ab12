/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database), written for
 * this project: the real one needs Firebase's servers. A path in the in-memory database; push()
 * makes a child with a new, time-ordered key, setValue stores a value at the path.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference {

	private static final AtomicLong lastPushKey = new AtomicLong();

	private final FirebaseDatabase database;
	private final String path;

	DatabaseReference(FirebaseDatabase database, String path) {
		this.database = database;
		this.path = path;
	}

	public DatabaseReference push() {
		long now = System.currentTimeMillis();
		long key = lastPushKey.updateAndGet(last -> Math.max(last + 1, now));
		return new DatabaseReference(database, path + "/-" + Long.toString(key, 36));
	}

	public Task<Void> setValue(Object value) {
		synchronized (database.values) {
			database.values.put(path, value);
		}
		return Tasks.forResult(null);
	}
}
