/*
 * Contract for one drawer entry: its titles, the id navigation looks it up by, its row view and
 * its fragment.
 */
package com.dradatro.android.common.ui.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

public interface DrawerItem {
	
	String getTitle();
	
	int getTitleRes();
	
	int getItemId();
	
	View createView(Context context, int position, View convertView, ViewGroup parent, DrawerAdapter adapter);
	
	Fragment createFragment(Context context);

}
