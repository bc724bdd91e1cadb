/*
 * Gives ViewPager page-change callbacks a local type name, adding no methods.
 */
package com.dradatro.android.common.ui.layout;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {

}
