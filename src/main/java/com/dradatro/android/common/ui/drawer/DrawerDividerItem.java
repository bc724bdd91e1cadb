/*
 * Separator entry with no title, title resource 0, id 0 and no fragment; it only supplies a row
 * view.
 */
package com.dradatro.android.common.ui.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.AppResources;

public class DrawerDividerItem implements DrawerItem {

	@Override
	public int getTitleRes() {
		return 0;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public Fragment createFragment(Context context) {
		return null;
	}

	@Override
	public View createView(Context context, int position, View convertView, ViewGroup parent, DrawerAdapter adapter) {
		// A recycled view is reused as is, because the adapter only hands back views of the
		// divider view type.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.list_item_drawer_divider, null);
		}
		
		return convertView;
	}

	@Override
	public int getItemId() {
	    return 0;
	}
}
