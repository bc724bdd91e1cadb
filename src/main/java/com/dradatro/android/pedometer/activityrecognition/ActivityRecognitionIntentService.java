package com.dradatro.android.pedometer.activityrecognition;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;

/**
 * Receives the activity updates requested by ActivityRecognitionController and passes each
 * result on as local broadcast "new_update" with extra "result".
 */
public class ActivityRecognitionIntentService extends IntentService {

	public ActivityRecognitionIntentService() {
		super("ActivityRecognitionIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (ActivityRecognitionResult.hasResult(intent)) {
			Intent update = new Intent("new_update");
			update.putExtra("result", ActivityRecognitionResult.extractResult(intent));
			LocalBroadcastManager.getInstance(this).sendBroadcast(update);
		}
	}
}
