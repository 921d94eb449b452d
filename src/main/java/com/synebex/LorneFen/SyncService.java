/*
 * Keeps one SyncAdapter per process and hands its binder to each bind.
 */
package com.synebex.LorneFen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the sync adapter's binder to the system's sync manager.
 */
public class SyncService extends Service {

	private static SyncAdapter syncAdapter;

	@Override
	public void onCreate() {
		// The class lock stops concurrent service creations from making two adapters.
		synchronized (SyncService.class) {
			if (syncAdapter == null) {
				syncAdapter = new SyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}
}
