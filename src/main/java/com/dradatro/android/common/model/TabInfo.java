/*
 * Serializable tab description: resource ids, a title string, the fragment class and a tag.
 */
package com.dradatro.android.common.model;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class TabInfo implements Serializable
{
	public int imageResId;
	public int descriptionResId;
	public int titleResId;
	public String title;

	public Class<? extends Fragment> fragmentClass;
	public String tag;
}
