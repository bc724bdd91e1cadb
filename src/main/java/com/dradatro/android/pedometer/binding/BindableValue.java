package com.dradatro.android.pedometer.binding;

import gueei.binding.Observable;

/**
 * Observable value whose updates reach the bound views only when the caller says the screen is
 * focused.
 */
public class BindableValue<T> extends Observable<T> {

	public BindableValue(Class<T> type) {
		super(type);
	}

	public BindableValue(Class<T> type, T initValue) {
		super(type, initValue);
	}

	/**
	 * Stores the value; observers are told only when notify is true.
	 */
	public void setAndNotifyIfFocused(T value, boolean notify) {
		if (notify) {
			set(value);
		} else {
			setWithoutNotify(value);
		}
	}
}
