/*
 * Builds and posts a local notification from the extras of a received broadcast. It first forwards
 * an optional broadcast intent embedded in the content bundle. It then checks that a title, text
 * and small icon are present, optionally lets the project's notification manager rewrite or
 * suppress the content, and resolves the target activity class by name. The notification gets a
 * content PendingIntent and up to three action buttons, and is posted under a fixed tag and id, so
 * each new one replaces the one still shown.
 */
package com.dradatro.android.common.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ApplicationStatus;

public class NotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Missing keys read as null for strings, 0 for ints and longs, and false for booleans; the
		// checks below rely on these defaults.
		Bundle bundle = intent.getExtras();
		String notificationTitle = bundle.getString("com.dradatro.android.common.notification.Title");
		String notificationText = bundle.getString("com.dradatro.android.common.notification.Subtitle");
		long notificationWhen = bundle.getLong("com.dradatro.android.common.notification.When");
		int notificationSmallIconId = bundle.getInt("com.dradatro.android.common.notification.SmallIconId");
		// Optional; 0 means no large icon is decoded.
		int notificationLargeIconId = bundle.getInt("com.dradatro.android.common.notification.LargeIconId");
		String notificationContentIntentClassName = bundle.getString("com.dradatro.android.common.notification.ContentIntentClassName");
		boolean vibrate = bundle.getBoolean("com.dradatro.android.common.notification.Vibrate");
		boolean playSound = bundle.getBoolean("com.dradatro.android.common.notification.PlaySound");
		boolean bigText = bundle.getBoolean("com.dradatro.android.common.notification.BigText");
		// When true, title and text pass through the project's notification manager before
		// display.
		boolean updateNotificationData = bundle.getBoolean("com.dradatro.android.common.notification.updateNotificationDataOnAppearing");

		// send the attached broadcast intent, then remove it
		Bundle notificationBundle = bundle.getBundle("com.dradatro.android.common.notification.ContentIntentBundle");
		if (notificationBundle != null)
		{
			Intent broadcastIntent = notificationBundle.getParcelable("com.dradatro.android.common.notification.BroadcastIntent");
			if (broadcastIntent != null)
			{
				// Defaults to true when the key is absent, so the broadcast goes out without a
				// permission unless the key is explicitly false.
				boolean useInsecureSending = notificationBundle.getBoolean("com.dradatro.android.common.notification.BroadcastSendInsecure", true);

				if (useInsecureSending == true)
				{
					context.sendBroadcast(broadcastIntent);
				}
				else
				{
					// check whether the package holds the permission
					PackageManager packageManager = context.getPackageManager();

					String permission = notificationBundle.getString("com.dradatro.android.common.notification.BroadcastPermission");
					String permissionPackage = notificationBundle.getString("com.dradatro.android.common.notification.BroadcastPermissionPackage");
					// If either value is missing, the broadcast is sent without any permission
					// restriction.
					if (permission == null || permissionPackage == null)
					{
						// no permission specified, send to all
						context.sendBroadcast(broadcastIntent);
					}
					else
					{
						// If the named package lacks the permission, nothing is sent; otherwise
						// only receivers holding that permission get the broadcast.
						if (packageManager.checkPermission(permission, permissionPackage) == PackageManager.PERMISSION_GRANTED)
						{
							context.sendBroadcast(broadcastIntent, permission);
						}
					}
				}

				// getBundle returns the stored nested bundle, and that same bundle is attached to
				// the content intent below, so removing the entry keeps the broadcast intent out
				// of the activity's extras.
				notificationBundle.remove("com.dradatro.android.common.notification.BroadcastIntent");
			}
		}

		// These checks run after the forwarding step, so the embedded broadcast is sent even when
		// no notification is shown.
		if (notificationTitle == null || notificationTitle.length() == 0)
		{
			Log.w(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), "Cannot construct notification without title.");
			return;
		}

		if (notificationText == null || notificationText.length() == 0)
		{
			Log.w(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), "Cannot construct notification without text.");
			return;
		}

		// Resource ids are positive, so a missing key, which reads as 0, stops here.
		if (notificationSmallIconId <= 0)
		{
			Log.w(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), "Cannot construct notification without small icon.");
			return;
		}

		if (updateNotificationData)
		{
			AppNotificationManager notificationHelper = ApplicationStatus.getInstance().getProjectConfiguration().getNotificationManager();
			if (notificationHelper != null)
			{
				// A null result suppresses the notification; otherwise the returned title and text
				// replace the originals.
				NotificationContent content = notificationHelper.process(new NotificationContent(notificationTitle, notificationText), context);
				if (content == null)
				{
					// don't show notification
					return;
				}

				notificationText = content.getText();
				notificationTitle = content.getTitle();
			}
		}

		// The activity class is loaded by name; a null or unknown name ends without a
		// notification.
		Class<?> contentIntentClass = findClass(notificationContentIntentClassName);
		if (contentIntentClass == null)
		{
			Log.w(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), "Cannot construct notification without content intent class.");
			return;
		}

		Intent contentIntent = new Intent(context, contentIntentClass);
		Bundle b = bundle.getBundle("com.dradatro.android.common.notification.ContentIntentBundle");
		// The activity gets the nested content bundle and a local_notification marker.
		contentIntent.putExtra("com.dradatro.android.common.notification.Bundle", b);
		contentIntent.putExtra("local_notification", true);
		// With CLEAR_TOP and SINGLE_TOP, an existing instance of the activity is brought forward
		// and receives the intent instead of a new copy being stacked.
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The request code is in 0..9999 (for example, a random value of 0.12345 gives 1234).
		// Different codes keep separate PendingIntents; when codes collide, FLAG_UPDATE_CURRENT
		// replaces the extras of the existing one.
		int pendingIntentId = (int) (Math.random() * 10000);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingIntentId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Bitmap largeIcon = null;
		if (notificationLargeIconId != 0)
		{
			largeIcon = BitmapFactory.decodeResource(context.getResources(), notificationLargeIconId);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setColor(context.getResources().getColor(AppResources.color.primary));
		builder.setContentTitle(notificationTitle);
		builder.setContentText(notificationText);
		if (bigText)
		{
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
		}
		builder.setContentIntent(pendingIntent);
		builder.setSmallIcon(notificationSmallIconId);
		builder.setWhen(notificationWhen);
		// Tapping the notification dismisses it.
		builder.setAutoCancel(true);
		if (largeIcon != null)
		{
			builder.setLargeIcon(largeIcon);
		}

		// Each of the three action slots is added on its own and is skipped if its data is
		// incomplete.
		addActionButton(builder, context, bundle, "com.dradatro.android.common.notification.Action1IconId", "com.dradatro.android.common.notification.Action1Title", "com.dradatro.android.common.notification.Action1IntentClassName", "com.dradatro.android.common.notification.Action1IntentBundle");
		addActionButton(builder, context, bundle, "com.dradatro.android.common.notification.Action2IconId", "com.dradatro.android.common.notification.Action2Title", "com.dradatro.android.common.notification.Action2IntentClassName", "com.dradatro.android.common.notification.Action2IntentBundle");
		addActionButton(builder, context, bundle, "com.dradatro.android.common.notification.Action3IconId", "com.dradatro.android.common.notification.Action3Title", "com.dradatro.android.common.notification.Action3IntentClassName", "com.dradatro.android.common.notification.Action3IntentBundle");

		Notification notification = builder.build();

		if (vibrate)
		{
			// The vibrate and sound defaults are OR-ed onto the built notification rather than set
			// on the builder.
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (playSound)
		{
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		// This assigns rather than ORs, so the flags field ends up holding only FLAG_AUTO_CANCEL.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Because the tag and id are fixed, a new notification replaces any earlier one that is
		// still shown.
		notificationManager.notify("dradatroNotification", 786, notification);
	}

	/**
	 * Returns true only when the action was added, which needs a positive icon id, a non-empty
	 * title and a class name that can be loaded.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private boolean addActionButton(NotificationCompat.Builder builder, Context context, Bundle bundle, String iconKey, String titleKey, String classNameKey, String intentBundleKey)
	{
		boolean success = false;

		int iconId = bundle.getInt(iconKey);
		String title = bundle.getString(titleKey);
		String className = bundle.getString(classNameKey);

		if (iconId > 0 && className != null && title != null && title.length() > 0)
		{
			PendingIntent pendingIntent = null;

			Class<?> intentClass = findClass(className);
			if (intentClass != null)
			{
				Intent intent = new Intent(context, intentClass);

				Bundle src = bundle.getBundle(intentBundleKey);
				if (src != null)
				{
					// The action intent gets a copy, so the source bundle in the extras is left as
					// it is.
					Bundle copy = new Bundle(src);
					// forces the copy to be unparcelled
					copy.keySet();
					intent.putExtra("com.dradatro.android.common.notification.Bundle", copy);
				}
				// always attach notificationTag and Id
				intent.putExtra("com.dradatro.android.common.notification.NotificationTag", "dradatroNotification");
				// These match the tag and id used in notify, so the target activity can cancel
				// this notification.
				intent.putExtra("com.dradatro.android.common.notification.NotificationId", 786);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// The request code is in 1..10000; for example, a random value of 0.9999 gives 1 +
				// 9999 = 10000.
				int pendingIntentId = 1 + (int) (Math.random() * 10000);
				pendingIntent = PendingIntent.getActivity(context, pendingIntentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				builder.addAction(iconId, title, pendingIntent);
				success = true;
			}
		}

		return success;
	}

	/**
	 * Returns null for a null name or a class that cannot be found; the not-found case is logged.
	 */
	private Class<?> findClass(String className)
	{
		Class<?> result = null;

		if (className != null)
		{
			try
			{
				result = Class.forName(className);
			}
			catch (ClassNotFoundException e)
			{
				// Frame 0 of a fresh exception's stack trace is findClass itself, so the message
				// reads as the full class name followed by ::findClass.
				Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), getClass().getName() + "::" + new Exception().getStackTrace()[0].getMethodName(), e);
			}
		}

		return result;
	}
}
