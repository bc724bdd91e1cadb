/*
 * Fills six cross-promotion slots, two pro and four lite, and handles taps on them. Each slot
 * pairs an app-info getter, which gives a name string and a launcher icon, with a click handler.
 * The handler reports a cross_promo event, builds a store link with the campaign and content set
 * at construction, opens it and logs download_crosspromo. Whether the promo sits in the main
 * activity decides both the reported location and the link content.
 */
package com.dradatro.android.pedometer.viewmodel;

import android.content.Context;

import com.dradatro.android.common.viewmodel.AbstractCrossPromoViewModel;
import com.dradatro.android.pedometer.util.AnalyticsTracker;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.helper.AppLinkUtil;
import com.dradatro.android.pedometer.pro.R;

public class CrossPromoViewModel
extends AbstractCrossPromoViewModel
{
private Context context;
private boolean isInMainActivity;
private String campaign;
private String content;

public CrossPromoViewModel(Context context, boolean isInMainActivity)
{
// The inherited initialize runs before this class's fields are set.
initialize(context);

this.context = context;
this.isInMainActivity = isInMainActivity;
// The campaign is fixed, and content repeats the location string that the handlers report, so
// tracking location and link content always agree.
this.campaign = "cross_promo_v1";
this.content = (isInMainActivity ? "cross_promo_main_fragment" : 
"cross_promo_page");
}

@Override
public void onPro1Clicked() {
String location = this.isInMainActivity ? 
"cross_promo_main_fragment" : 
"cross_promo_page";
// The event label has the form click.<app>.<edition>, here click.dradatro.pro; the location is
// cross_promo_page when the promo is not in the main activity.
com.dradatro.android.common.util.flurry.TrackingReporters.getReporter().trackEvent(context, "cross_promo", "click." + "dradatro" + "." + 
"pro", location, null);

// The app and edition passed here must match the ones in the label, so that reports describe the
// link that is actually opened.
String crossPromoLink = AppLinkUtil.buildAppStoreLink(this.context, 
"dradatro", 
"pro", 
this.campaign, 
this.content);
PedometerUtils.openUrl(context, crossPromoLink);
AnalyticsTracker.getInstance().logAction("download_crosspromo");
}

@Override
public void onPro2Clicked()
{
String location = this.isInMainActivity ? 
"cross_promo_main_fragment" : 
"cross_promo_page";
// Same steps as onPro1Clicked, with app pushups: the label is click.pushups.pro.
com.dradatro.android.common.util.flurry.TrackingReporters.getReporter().trackEvent(context, "cross_promo", "click." + "pushups" + "." + 
"pro", location, null);

String crossPromoLink = AppLinkUtil.buildAppStoreLink(this.context, 
"pushups", 
"pro", 
this.campaign, 
this.content);
PedometerUtils.openUrl(this.context, crossPromoLink);
AnalyticsTracker.getInstance().logAction("download_crosspromo");
}

@Override
public void onLite1Clicked()
{
String location = this.isInMainActivity ? 
"cross_promo_main_fragment" : 
"cross_promo_page";
// Lite slot 1 reports click.dradatro.lite and opens the dradatro lite link.
com.dradatro.android.common.util.flurry.TrackingReporters.getReporter().trackEvent(this.context, "cross_promo", "click." + 
"dradatro" + "." + 
"lite", location, null);

String crossPromoLink = AppLinkUtil.buildAppStoreLink(this.context, 
"dradatro", 
"lite", 
this.campaign, 
this.content);
PedometerUtils.openUrl(this.context, crossPromoLink);
AnalyticsTracker.getInstance().logAction("download_crosspromo");
}

@Override
public void onLite2Clicked()
{
String location = this.isInMainActivity ? 
"cross_promo_main_fragment" : 
"cross_promo_page";
// Lite slot 2 reports click.pushups.lite.
com.dradatro.android.common.util.flurry.TrackingReporters.getReporter().trackEvent(this.context, "cross_promo", "click." + "pushups" + "." + 
"lite", location, null);

String crossPromoLink = AppLinkUtil.buildAppStoreLink(this.context, 
"pushups", 
"lite", 
this.campaign, 
this.content);
PedometerUtils.openUrl(this.context, crossPromoLink);
AnalyticsTracker.getInstance().logAction("download_crosspromo");
}

@Override
public void onLite3Clicked()
{
String location = this.isInMainActivity ? 
"cross_promo_main_fragment" : 
"cross_promo_page";
// Lite slot 3 reports click.situps.lite.
com.dradatro.android.common.util.flurry.TrackingReporters.getReporter().trackEvent(this.context, "cross_promo", "click." + "situps" + "." + 
"lite", location, null);

String crossPromoLink = AppLinkUtil.buildAppStoreLink(this.context, 
"situps", 
"lite", 
this.campaign, 
this.content);
PedometerUtils.openUrl(this.context, crossPromoLink);
AnalyticsTracker.getInstance().logAction("download_crosspromo");
}

@Override
public void onLite4Clicked()
{
String location = this.isInMainActivity ? 
"cross_promo_main_fragment" : 
"cross_promo_page";
// Lite slot 4 reports click.squats.lite.
com.dradatro.android.common.util.flurry.TrackingReporters.getReporter().trackEvent(this.context, "cross_promo", "click." + "squats" + "." + 
"lite", location, null);

String crossPromoLink = AppLinkUtil.buildAppStoreLink(this.context, 
"squats", 
"lite", 
this.campaign, 
this.content);
PedometerUtils.openUrl(this.context, crossPromoLink);
AnalyticsTracker.getInstance().logAction("download_crosspromo");
}

@Override
public AbstractCrossPromoViewModel.CrossPromoAppInfo getPro1AppInfo()
{
// Slot order: pro1 dradatro, pro2 pushups, then lite1 to lite4 are dradatro, pushups, situps and
// squats.
return new AbstractCrossPromoViewModel.CrossPromoAppInfo(
R.string.dradatro_pro, 
R.drawable.ic_launcher_dradatro_pro);
}

@Override
public AbstractCrossPromoViewModel.CrossPromoAppInfo getPro2AppInfo()
{
// Each getter builds a new info object on every call; its resources must name the same app and
// edition as the matching click handler, or the slot will show one app and open another.
return new AbstractCrossPromoViewModel.CrossPromoAppInfo(
R.string.pushups_pro, 
R.drawable.ic_launcher_pushups_pro);
}

@Override
public AbstractCrossPromoViewModel.CrossPromoAppInfo getLite1AppInfo()
{
return new AbstractCrossPromoViewModel.CrossPromoAppInfo(
R.string.dradatro_lite, 
R.drawable.ic_launcher_dradatro_lite);
}

@Override
public AbstractCrossPromoViewModel.CrossPromoAppInfo getLite2AppInfo()
{
return new AbstractCrossPromoViewModel.CrossPromoAppInfo(
R.string.pushups_lite, 
R.drawable.ic_launcher_pushups_lite);
}

@Override
public AbstractCrossPromoViewModel.CrossPromoAppInfo getLite3AppInfo()
{
return new AbstractCrossPromoViewModel.CrossPromoAppInfo(
R.string.situps_lite, 
R.drawable.ic_launcher_situps_lite);
}

@Override
public AbstractCrossPromoViewModel.CrossPromoAppInfo getLite4AppInfo()
{
return new AbstractCrossPromoViewModel.CrossPromoAppInfo(
R.string.squats_lite, 
R.drawable.ic_launcher_squats_lite);
}
}
