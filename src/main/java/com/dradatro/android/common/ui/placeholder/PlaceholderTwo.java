/*
 * An empty public class with no fields, methods or behaviour.
 */
package com.dradatro.android.common.ui.placeholder;

public class PlaceholderTwo {
	
}
