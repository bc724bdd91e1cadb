package com.dradatro.android.common;

/** The same ids as AppResources.string, under the name some callers use. */
public class Strings extends AppResources.string {
}
