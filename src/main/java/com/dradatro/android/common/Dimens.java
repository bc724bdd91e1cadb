package com.dradatro.android.common;

/** The same ids as AppResources.Dimen, under the name some callers use. */
public class Dimens extends AppResources.Dimen {
}
