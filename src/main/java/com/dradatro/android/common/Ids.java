package com.dradatro.android.common;

/** The same ids as AppResources.id, under the name some callers use. */
public class Ids extends AppResources.id {
}
