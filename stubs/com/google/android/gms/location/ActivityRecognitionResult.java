// Stand-in for Google Play services' com.google.android.gms.location.ActivityRecognitionResult (not
// rebuilt): the most probable activity, carried in an Intent extra.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class ActivityRecognitionResult implements Parcelable {

    static final String EXTRA = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

    private final DetectedActivity mostProbableActivity;
    private final long time;
    private final long elapsedRealtimeMillis;

    public ActivityRecognitionResult(DetectedActivity mostProbableActivity, long time, long elapsedRealtimeMillis) {
        this.mostProbableActivity = mostProbableActivity;
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
    }

    public DetectedActivity getMostProbableActivity() {
        return mostProbableActivity;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return hasResult(intent) ? (ActivityRecognitionResult) intent.getParcelableExtra(EXTRA) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the most probable activity's type and confidence and the two times, and reads
     * them back in that order; the Play services class parcels its whole list of probable
     * activities, so its parcels and this stub's do not match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mostProbableActivity.getType());
        dest.writeInt(mostProbableActivity.getConfidence());
        dest.writeLong(time);
        dest.writeLong(elapsedRealtimeMillis);
    }

    public static final Creator<ActivityRecognitionResult> CREATOR = new Creator<ActivityRecognitionResult>() {
        @Override
        public ActivityRecognitionResult createFromParcel(Parcel in) {
            DetectedActivity activity = new DetectedActivity(in.readInt(), in.readInt());
            return new ActivityRecognitionResult(activity, in.readLong(), in.readLong());
        }

        @Override
        public ActivityRecognitionResult[] newArray(int size) {
            return new ActivityRecognitionResult[size];
        }
    };
}
