/*
 * Caches Typefaces loaded from assets by font path, so each path is loaded once and then reused;
 * the lock on the map keeps concurrent first requests from loading the same font twice.
 */
package com.dradatro.android.common.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static Typeface getTypeface(Context context, String font) {
		synchronized (typefaces) {
			if(!typefaces.containsKey(font))
				typefaces.put(font,	Typeface.createFromAsset(context.getApplicationContext().getAssets(), font));
				
			return typefaces.get(font);
		}
	}
}
