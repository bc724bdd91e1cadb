/*
 * Implements a DialogPreference whose dialog inflates the seekbar layout with OK and Cancel
 * buttons. It moves the icon configured for the dialog out of the title and into an ImageView
 * inside the layout. The static helpers let callers find the seekbar and the description in a
 * bound dialog view.
 */
package com.dradatro.android.pedometer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradatro.android.pedometer.pro.R;

/**
 * Preference to display a Dialog with a SeekBar
 * 
 */
public class SeekBarDialogPreference extends DialogPreference
{

	private Drawable mMyIcon;

	public SeekBarDialogPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setDialogLayoutResource(R.layout.dialog_seekbar);
		createActionButtons();

		// Getting preference icon and applying it to inside the dialog
		this.mMyIcon = getDialogIcon();
		// Clearing the icon stops it from also appearing in the dialog title.
		setDialogIcon(null);
	}

	public void createActionButtons()
	{
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
	}

	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);

		ImageView iconView = (ImageView) view.findViewById(R.id.dialog_seekbar_icon);
		if (mMyIcon != null)
		{
			iconView.setImageDrawable(mMyIcon);
		}
		else
		{
			// Without an icon the image view is removed from the layout, so it takes no space.
			iconView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null if dialogView is not the inflated seekbar layout, since findViewById finds no
	 * such id.
	 */
	protected static SeekBar getSeekBar(View dialogView)
	{
		return (SeekBar) dialogView.findViewById(R.id.dialog_seekbar_seekbar);
	}

	protected static TextView getDescriptionView(View dialogView)
	{
		return (TextView) dialogView.findViewById(R.id.dialog_seekbar_description);
	}

}
