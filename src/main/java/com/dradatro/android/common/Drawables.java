package com.dradatro.android.common;

/** The same ids as AppResources.drawable, under the name some callers use. */
public class Drawables extends AppResources.drawable {
}
