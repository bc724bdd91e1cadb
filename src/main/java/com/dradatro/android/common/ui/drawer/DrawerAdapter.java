/*
 * List adapter for drawer entries that leaves each row to its item's createView and keeps the
 * highlighted row index. Dividers form their own view type and can't be tapped, so recycled views
 * never cross between dividers and other rows.
 */
package com.dradatro.android.common.ui.drawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {
	
	private Context context;
	
	/**
	 * Set by navigateToItem; changing it redraws the visible rows.
	 */
	private int selectedPosition = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The adapter itself is passed in so an item can read the selected position.
		return getItem(position).createView(context, position, convertView, parent, this);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (getItem(position) instanceof DrawerDividerItem) ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return !(getItem(position) instanceof DrawerDividerItem);
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	
	protected DrawerAdapter(Context context)
	{
		// Resource id 0 is never used because getView is overridden.
		super(context, 0);
		this.context = context;
	}

}
