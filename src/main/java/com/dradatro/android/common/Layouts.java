package com.dradatro.android.common;

/** The same ids as AppResources.layout, under the name some callers use. */
public class Layouts extends AppResources.layout {
}
