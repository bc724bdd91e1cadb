/*
 * Variant of DradatroValueView that inflates the note layout; all binding and visibility behaviour
 * is inherited.
 */
package com.dradatro.android.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradatro.android.pedometer.pro.R;

public class NoteDradatroValueView extends DradatroValueView {

	public NoteDradatroValueView(Context context) {
		this(context, null);
	}
	
	public NoteDradatroValueView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NoteDradatroValueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	@Override
	protected int getLayoutId() {
		// Returns a constant, as getLayoutId must, because it runs during construction.
		return R.layout.view_value_note;
	}
	
}
