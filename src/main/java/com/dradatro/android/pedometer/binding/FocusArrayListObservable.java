package com.dradatro.android.pedometer.binding;

import java.util.ArrayList;

/**
 * List whose content is loaded on demand: subclasses fill it in onLoad.
 */
public class FocusArrayListObservable<T> extends ArrayList<T> {

	public FocusArrayListObservable(Class<T> type) {
		super();
	}

	/**
	 * Called when the list is needed; the default loads nothing.
	 */
	public void onLoad(int position) {
	}
}
