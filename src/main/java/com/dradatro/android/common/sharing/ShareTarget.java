/*
 * Lists the activities that accept a plain-text ACTION_SEND intent and wraps each one with its
 * icon, label and package. It also reads a usage count for each package from the default shared
 * preferences and returns the targets best first. A target's rank is its stored usage plus a fixed
 * bonus from the package map, and compareTo orders by descending rank. incrementUsage writes back
 * usage plus 10 under the same "ShareAppUsage." key that queryShareTargets reads, so the bump only
 * shows in the next query's order.
 */
package com.dradatro.android.common.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ShareTarget implements Comparable
{

	// fixed bonus added to the usage count of well-known apps
	private static final HashMap<String, Integer> priorityByPackage = new HashMap<String, Integer>()
	{
		{
			put("com.google.android.apps.plus", 1024); // google+
			put("com.whatsapp", 9);
			put("com.google.android.gm", 8); // google mail
			put("com.google.android.talk", 7); // hangout
			put("com.facebook.orca", 6); // fb messenger
			put("com.skype.raider", 5); // skype
			put("com.snapchat.android", 4); // snapchat
			put("com.facebook.katana", -1024); // facebook
			put("com.twitter.android", -1024); // twitter
		}
	};

	private Drawable icon;
	private String packageName;
	private Integer usage;
	private String label;
	/**
	 * Fixed in the constructor; incrementUsage leaves it unchanged.
	 */
	private Integer rank;

	public int compareTo(Object compareTarget)
	{
		return compareRank((ShareTarget)compareTarget);
	}

	public ShareTarget(int usage, Drawable icon, String packageName, String label)
	{
		this.icon = icon;
		this.packageName = packageName;
		this.label = label;
		this.usage = usage;

		if (priorityByPackage.containsKey(packageName))
		{
			this.rank = this.usage + priorityByPackage.get(packageName);
		}
		else
		{
			this.rank = this.usage;
		}
	}

	public int compareRank(ShareTarget o)
	{
		// Compares the other rank to this one, reversing the natural order, so rank 29 sorts
		// before rank 5.
		return o.rank.compareTo(rank);
	}

	public String getLabel()
	{
		return label;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public void incrementUsage(Context context)
	{
		// Builds on the usage loaded when this object was made rather than a fresh read; commit
		// writes synchronously.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ShareAppUsage." + packageName, usage + 10).commit();
	}

	public static List<ShareTarget> queryShareTargets(Context context)
	{
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND, null);
		PackageManager pkManager = context.getPackageManager();

		String shareTypePlainTxt = "text/plain";
		sendIntent.setType(shareTypePlainTxt);

		List<ResolveInfo> resolveInfo = pkManager.queryIntentActivities(sendIntent, 0);
		List<ShareTarget> returnValues = new ArrayList<ShareTarget>();

		for (ResolveInfo info : resolveInfo)
		{
			int usage = PreferenceManager.getDefaultSharedPreferences(context).getInt("ShareAppUsage." + info.activityInfo.packageName, 0);
			Drawable icon = info.loadIcon(pkManager);
			String packageName = info.activityInfo.packageName;
			String label = info.loadLabel(pkManager).toString();

			if (TextUtils.isEmpty(label))
			{
			}

			returnValues.add(new ShareTarget(usage, icon, packageName, label));
		}

		// The sort is stable, so equal ranks keep the order PackageManager returned.
		Collections.sort(returnValues);
		return returnValues;
	}
}
