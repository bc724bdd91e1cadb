package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.util.flurry.TrackingReporters;
import com.dradatro.android.common.util.logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In this class, we start the best-suited music player app for the device.
 * If it failed, we try some more packages, and if everything fails, a chooser Dialog pops up.
 */
public final class MusicPlayerLauncher {

	/** package to activity mapping */
	private static HashMap<String, String> packageToActivityMap;
	
	static {
		// Maps package name to the activity to launch. The stock and Google packages share the
		// same activity class name.
		packageToActivityMap = new HashMap<String, String>();
		packageToActivityMap.put("com.sonyericsson.music", "com.sonyericsson.music.PlayerActivity");
		packageToActivityMap.put("com.htc.music", "com.htc.music.HtcMusic");
		packageToActivityMap.put("com.sec.android.app.music", "com.sec.android.app.music.player.activity.MusicPlayer");
		packageToActivityMap.put("com.motorola.cmp", "com.motorola.cmp.HomeListActivity");
		packageToActivityMap.put("com.android.music", "com.android.music.MusicBrowserActivity");
		packageToActivityMap.put("com.google.android.music", "com.android.music.MusicBrowserActivity");
	}
	
	
	/**
	 * Returns the music package (as defined in the package to activity mapping) for the current device.
	 * @return the music package string
	 */
	private static String getMusicPackageForDevice() {
		// Lowercased so the contains checks ignore case. The first matching branch wins. Huawei
		// and unknown makers both get the stock package.
		String manufacturer = DeviceInfo.getManufacturer().toLowerCase();
		String musicPackage;
		
		Logger2.debug(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), manufacturer);
		
		if (manufacturer.contains("htc")) {
			musicPackage = "com.htc.music";
		}
		else if (manufacturer.contains("motorola")) {
			musicPackage = "com.motorola.cmp";
		}
		else if (manufacturer.contains("samsung")) {
			musicPackage = "com.sec.android.app.music";
		}
		else if (manufacturer.contains("sony")) {
			musicPackage = "com.sonyericsson.music";
		}
		else if (manufacturer.contains("huawei")) {
			musicPackage = "com.android.music";
		}
		else {
			// fall back to the stock music player package
			musicPackage = "com.android.music";
		}
		
		return musicPackage;
	}
	
	/**
	 * Tries to start an activity intent
	 * @param intent with the activity
	 * @return success
	 */
	private static final boolean tryStartActivity(Activity activity, Intent intent) {
		boolean result = false;
		
		try {
			activity.startActivity(intent);
			result = true;
		} 
		catch (Exception e) { }
		
		return result;
	}
	
    /**
     * This method tries to find the most suitable music player app for the current device, 
     * and opens it. 
     * 
     * Different music players are started according to the device's manufacturer.
     */
    public static void openMusicPlayer(Activity activity) {
    	// Order of attempts: the ACTION_MUSIC_PLAYER intent, then the maker-specific component,
    	// then the stock player, then the Google player, then a chooser. A toast appears only if
    	// all of these fail.
    	final Intent musicApp = new Intent();
    	// Stays true unless the chooser finds no launchable app.
    	boolean startSuccess = true;
    	
    	musicApp.setAction(android.provider.MediaStore.INTENT_ACTION_MUSIC_PLAYER);
    	
    	// first try
    	if (tryStartActivity(activity, musicApp)) {
    		logMusicPlayerOpened();
    	}
    	else {
    		final Intent startMusicPlayer = new Intent();
    		startMusicPlayer.setAction(Intent.ACTION_MAIN);
    		
    		// get specific music player activity
    		String  packageName = getMusicPackageForDevice(),
    				activityName = MusicPlayerLauncher.packageToActivityMap.get(packageName);
    		
    		if ("com.sec.android.app.music".equals(packageName)) {
    			String model = DeviceInfo.getModel().toLowerCase();
    			
    			// This Samsung model uses another activity within the same package.
    			if (model.contains("gt-i9300")) {
    				activityName = "com.sec.android.app.music.MusicActionTabActivity";
    			}
    		}
    		
        		
    		startMusicPlayer.setComponent(new ComponentName(packageName, activityName));
    		
    		// second try
    		if (tryStartActivity(activity, startMusicPlayer)) {
    			logMusicPlayerOpened();
    		}
    		// third try
    		else {
	    		final Intent standardMusicIntent = new Intent();

	    		standardMusicIntent.setAction(Intent.ACTION_MAIN);
	    		packageName = "com.android.music";
	    		standardMusicIntent.setComponent(new ComponentName(packageName, packageToActivityMap.get(packageName)));

	    		if (tryStartActivity(activity, standardMusicIntent)) {
	    			logMusicPlayerOpened();
	    		}
	    		// try the google music app 
	    		else {
		    		final Intent googleMusicIntent = new Intent();

		    		googleMusicIntent.setAction(Intent.ACTION_MAIN);
		    		packageName = "com.google.android.music";
		    		googleMusicIntent.setComponent(new ComponentName(packageName, packageToActivityMap.get(packageName)));

		    		if (tryStartActivity(activity, googleMusicIntent)) {
		    			logMusicPlayerOpened();
		    		}
		    		else {
		    			// fourth try: try and let the user choose the music app
			    		final Intent chooseMusicPlayerIntent = new Intent(Intent.ACTION_VIEW);
			    		chooseMusicPlayerIntent.setDataAndType(Uri.parse("file:///song.mp3"), "audio/*");

			    		final List<Intent> intentList = new ArrayList<Intent>();
						final PackageManager pm = activity.getPackageManager();
						final List<ResolveInfo> resInfos = pm.queryIntentActivities(chooseMusicPlayerIntent, 0);
					
						for (ResolveInfo resInfo : resInfos) {
							final Intent musicPlayerIntent = pm.getLaunchIntentForPackage(resInfo.activityInfo.packageName);
							
							// only add the launch intents. otherwise the package will get launched from this app when choosing play... 
							if (musicPlayerIntent != null) {
								chooseMusicPlayerIntent.setAction(Intent.ACTION_MAIN);
								intentList.add(musicPlayerIntent);
							}
						}

						// if we got intents, let the user choose
						if (intentList.size() > 0) {
							// The first launch intent becomes the chooser target and the rest go
							// in EXTRA_INITIAL_INTENTS, so every app is listed. A single match
							// still shows the chooser.
							final Intent chooserIntent = Intent.createChooser(intentList.remove(0),
									activity.getString(R.string.choose_music_player));

							chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Intent[intentList.size()]));
							activity.startActivity(chooserIntent);
		    				logMusicPlayerOpened();
						}
						// else: complain
						else {
							startSuccess = false;
						}
	    			}
	    		}
    		}
    	}
    	
		if (!startSuccess) {
			// no music player could be started
			Toast.makeText(activity, activity.getString(R.string.error_start_music_player), Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Log that we opened a music player app
     */
    private static final void logMusicPlayerOpened() {
    	TrackingReporters.getReporter().trackSettingsChanged();
    }
}
