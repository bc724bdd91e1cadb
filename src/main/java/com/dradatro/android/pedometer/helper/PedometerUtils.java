package com.dradatro.android.pedometer.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.data.StepData;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class PedometerUtils extends DradatroUtils {

	private static final String TAG = "stepwise.tracker";

	/**
	 * Encodes a {@link List} of {@link StepData} to a byte array.
	 * 
	 * @param stepSamples
	 *            - a {@link List} of {@link StepData} objects that gets encoded.
	 * @return a byte array with encoded {@link StepData}.
	 */
	public static byte[] encodeStepTrace(final List<StepData> stepSamples) {
		// Layout: int count, then 22 bytes per sample (long, int, short, int, int), so 10 samples
		// take 4 + 220 = 224 bytes. A null or empty list gives zero bytes, not a count of 0.
		byte[] encodedStepTrace = null;

		if (stepSamples == null || stepSamples.size() == 0) {
			encodedStepTrace = new byte[0];
		} else {
			try {

				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				final DataOutputStream dos = new DataOutputStream(baos);
				dos.writeInt(stepSamples.size());

				for (final StepData stepData : stepSamples) {
					dos.writeLong(stepData.getTimestamp());
					dos.writeInt(stepData.getStepCount());
					// Only the low 16 bits of the frequency are kept.
					dos.writeShort(stepData.getStepFrequency());
					dos.writeInt(stepData.getDuration());
					// Distance is truncated to a whole number.
					dos.writeInt((int) stepData.getDistance());
				}

				encodedStepTrace = baos.toByteArray();

			} catch (Exception e) {
				Logger2.error(TAG, "Can't encode step trace " + e.getMessage());
				// On any failure no partial data is returned.
				encodedStepTrace = new byte[0];
			}
		}

		return encodedStepTrace;
	}

	/**
	 * Decodes a byte[] to a {@link List} of {@link StepData}.
	 * 
	 * @param stepData
	 *            - a byte[] that gets decoded.
	 * @return a {@link List} of {@link StepData} objects.
	 */
	public static List<StepData> decodeStepTrace(final byte[] stepData) {
		// The field order must match encodeStepTrace exactly. Null or empty input gives an empty
		// list.
		final List<StepData> stepTrace = new Vector<StepData>();

		if (stepData != null && stepData.length != 0) {
			try {
				final ByteArrayInputStream bais = new ByteArrayInputStream(stepData);
				final DataInputStream dis = new DataInputStream(bais);
				final int nrOfSamples = dis.readInt();

				for (int i = 0; i < nrOfSamples; i++) {

					final StepData newStepData = new StepData();
					newStepData.setTimestamp(dis.readLong());
					newStepData.setStepCount(dis.readInt());
					// readShort sign-extends, so frequencies encoded above 32767 come back
					// negative.
					newStepData.setStepFrequency(dis.readShort());
					newStepData.setDuration(dis.readInt());
					newStepData.setDistance(dis.readInt());

					stepTrace.add(newStepData);
				}
			} catch (Exception e) {
				// Samples read before the failure stay in the returned list.
				Logger2.error(TAG, "Can't decode altitude trace: " + e.getMessage());
			}
		}
		return stepTrace;
	}

	/**
	 * Converts a Celsius value to a Fahrenheit value.
	 * 
	 * @param celsius
	 *            - the Celsius value to be converted
	 * @return the Fahrenheit representation of the Celsius value provided
	 */
	public static float celsiusToFahrenheit(final float celsius) {
		// Example: 100 °C gives 212 °F.
		return 1.8f * celsius + 32.0f;
	}

	/**
	 * Converts a Fahrenheit value to a Celsius value.
	 * 
	 * @param fahrenheit
	 *            - the fahrenheit value to be converted
	 * @return the Celsius representation of the Fahrenheit value provided
	 */
	public static float fahrenheitToCelsius(final float fahrenheit) {
		// Example: 212 °F gives 100 °C.
		return (fahrenheit - 32.0f) * 5.0f / 9.0f;
	}

	public static boolean isConnectedAndNotRoaming(final Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		// A connection still being established counts as connected; no active network returns
		// false.
		return netInfo != null && netInfo.isConnectedOrConnecting() && !netInfo.isRoaming();
	}

	/**
	 * provides the ongoing notification
	 * 
	 * @param context
	 *            - activity context
	 * @return Notifaction object containing notification
	 */
	public static Notification buildNotification(final Context context, final Class< ? > cls, final boolean isForeground, final boolean isPaused, final String title, final String text, final String metadata) {

		Intent notificationIntent = new Intent(context, cls);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_CANCEL_CURRENT with request code 0 invalidates the content intent of any earlier
		// notification built here.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification noti = null;

		// Actions and InboxStyle need API 16; older devices get only the title with no pause or
		// resume button.
		if (Build.VERSION.SDK_INT < 16) {
			noti = buildLegacyNotification(context, contentIntent, title);
		} else {
			noti = buildActionNotification(context, contentIntent, isForeground, isPaused, title, text, metadata);
		}

		return noti;
	}

	private static Notification buildLegacyNotification(final Context context, final PendingIntent intent, final String text) {
		Resources res = context.getResources();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentIntent(intent).setSmallIcon(R.drawable.ic_notification).setTicker(res.getString(R.string.notification_ticker))
		        .setWhen(System.currentTimeMillis()).setOngoing(true).setContentTitle("Stepwise").setContentText(Html.fromHtml(text));

		return builder.getNotification();
	}

	@SuppressLint("NewApi")
	private static Notification buildActionNotification(final Context context, final PendingIntent intent, final boolean isForeground, final boolean isPaused, final String title, final String text, final String metadata) {
		PendingIntent pausePendingIntent = null;
		PendingIntent resumePendingIntent = null;
		Resources res = context.getResources();

		Intent pauseIntent = new Intent("com.dradatro.pedometer.action.PAUSE_SESSION");
		Intent resumeIntent = new Intent("com.dradatro.pedometer.action.RESUME_SESSION");

		// FLAG_UPDATE_CURRENT reuses an existing broadcast intent for the same action and request
		// code.
		final PendingIntent pauseBroadcast = PendingIntent.getBroadcast(context, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		final PendingIntent resumeBroadcast = PendingIntent.getBroadcast(context, 2, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(context);

		builder.setContentIntent(intent).setSmallIcon(R.drawable.ic_notification).setTicker(res.getString(R.string.notification_ticker))
		        .setWhen(System.currentTimeMillis()).setOngoing(true).setContentTitle("Stepwise").setContentText(Html.fromHtml(title)).setPriority(Notification.PRIORITY_HIGH);

		// While paused a resume button is shown, otherwise a pause button. Either button
		// gets its broadcast only when isForeground, and a null intent otherwise.
		if (isPaused) {

			if (!isForeground) {
				resumePendingIntent = null;
			} else {
				resumePendingIntent = resumeBroadcast;
			}

			builder.addAction(R.drawable.ic_action_play, res.getString(R.string.resume), resumePendingIntent);

		} else {
			if (isForeground) {
				pausePendingIntent = pauseBroadcast;
			} else {
				pausePendingIntent = null;
			}

			builder.addAction(R.drawable.ic_action_pause, res.getString(R.string.pause), pausePendingIntent);

		}

		// title appears both as the content text and as the first inbox line.
		return new Notification.InboxStyle(builder).addLine(Html.fromHtml(title)).addLine(Html.fromHtml(text)).build();
	}

	/**
	 * A step length of -1 means not yet calculated. It is computed from height when that is known
	 * and the length is unset or forced, and kept when set and not forced. In all other cases
	 * 0.755 is used.
	 */
	public static void updateStepLength(final Activity activity, final boolean forceRecalculation) {
		// recalculate step length
		final User user = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings();
		float stepLength = PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().stepLength.get();

		Logger2.debug(TAG, "height: " + user.height.get() + " / stepLength: " + stepLength + " / gender: " + user.gender.get());

		// recalculate if user wants that or if the step length has not been calculated yet and the user typed-in his/her height
		if (user.height.get() > 0 && (stepLength == -1 || forceRecalculation)) {
			// Height is scaled by 100 to centimetres. Gender must be non-null; anything other than
			// "m" uses the female factor.
			stepLength = (float) PedometerUtils.calculateStepLength(user.height.get() * 100, user.gender.get().equals("m"));
		}
		// if step length and height was provided then skip calculation
		else if ((stepLength != -1) && !forceRecalculation) {
			// do nothing
		}
		// set default value
		else {
			stepLength = 0.755f;
		}

		final float newStepLength = roundFloat(stepLength, 2, BigDecimal.ROUND_HALF_UP);
		Logger2.debug(TAG, "new step length: " + newStepLength);
		// The new value is posted to the UI thread, so callers reading it right after this returns
		// may still see the old length.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().stepLength.set(newStepLength);
			}
		});
	}

	/**
	 * Calculates the length of one step from the user's height
	 * 
	 * @param height
	 *            the height of an user in centimetres
	 * @param isMale
	 *            true, if the user is male
	 * @return the length of one step
	 */
	public static double calculateStepLength(final double height, final boolean isMale) {
		// Example: 180 cm gives about 0.769 for male and 0.729 for female.
		if (isMale) {
			return 0.00427 * height;
		} else {
			return 0.00405 * height;
		}
	}

	public static boolean isSensorAvailable(Context context) {
		return false;
	}

	/**
	 * BigDecimal(float) takes the exact binary value, so halves that are not exact in binary may
	 * round down. Example: 1.234f at scale 2 gives 1.23.
	 */
	public static float roundFloat(final float val, final int decisize, final int roundingMode) {
		BigDecimal bd = new BigDecimal(val);
		bd = bd.setScale(decisize, roundingMode);
		return bd.floatValue();
	}

	/**
	 * Uses the largest-remainder method so the result sums to 100. Example: [1,1,1] gives 33.33
	 * each, so [33,33,33] becomes [34,33,33]. Input must be non-empty with a positive sum.
	 */
	public static int[] distributePercentages(float[] input) {
		final int size = input.length;
		final int[] rounded = new int[size];
		final float[] remainder = new float[size];
		float sum = 0;

		for (int i = 0; i < size; i++) {
			sum += input[i];
		}

		int total = 0;
		for (int i = 0; i < size; i++) {
			final float percentage = (input[i] / sum * 100.0f);
			rounded[i] = (int) percentage;
			remainder[i] = percentage - rounded[i];
			total += rounded[i];
		}
		float maxRemainder;
		int maxRemainderIdx;

		int remaining = 100 - total;
		boolean[] checked = new boolean[size];

		for (int k = 0; k < remaining; k++) {
			maxRemainder = -1;
			maxRemainderIdx = 0;
			for (int j = 0; j < size; j++) {
				// Strict > gives ties to the lowest index, and checked lets each index gain at
				// most one point.
				if (!checked[j] && remainder[j] > maxRemainder) {
					maxRemainder = remainder[j];
					maxRemainderIdx = j;
				}
			}
			rounded[maxRemainderIdx]++;
			checked[maxRemainderIdx] = true;
		}
		return rounded;
	}

}
