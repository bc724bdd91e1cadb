package com.dradatro.android.webservice.callbacks;

/**
 * ProgressCallback of a session sync, told when the sync is cancelled.
 */
public abstract class SyncCallback implements ProgressCallback {
	public void cancel() {
		onSyncCanceled();
	}

	public abstract void onSyncCanceled();
}
