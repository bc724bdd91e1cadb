/*
 * Builds the main settings screen from a preference resource and wires each entry to an action: it
 * opens sub-screens and other activities, shows the about and promo-code dialogs, logs the user
 * out, and opens the rating, shop and feedback targets. setupPreferences reads the shared settings
 * view model, attaches change listeners to every preference whose key is a known setting, and
 * subscribes to the user's height so the step length can be recomputed. Entries are then hidden or
 * disabled depending on pro status, store availability and whether a session is running. onPause
 * sends changed user data to the web service, but only when the user is logged in.
 */
package com.dradatro.android.pedometer.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;

import com.dradatro.android.common.elnetec.ErrorLogger;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.ui.layout.PromoCodeDialog;
import com.dradatro.android.common.util.DeviceInfo;
import com.dradatro.android.common.util.ShareAction;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.common.util.settings.Setting;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.pedometer.activities.PedometerLoginActivity;
import com.dradatro.android.pedometer.activities.settings.SettingsActivity;
import com.dradatro.android.pedometer.activities.settings.SocialNetworkSettingsActivity;
import com.dradatro.android.pedometer.activities.settings.StepFrequencySettingsActivity;
import com.dradatro.android.pedometer.activities.settings.WakeLockSettingsActivity;
import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.webservice.SessionRequestFactory;
import com.dradatro.android.pedometer.helper.PedometerBase;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.helper.ReporterProvider;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.view.PedometerDialogs;
import com.dradatro.android.pedometer.viewmodel.PedometerSettingsViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

import gueei.binding.IObservable;
import gueei.binding.Observer;

import java.util.Collection;

public class MainSettingsFragment extends BaseSettingsFragment
{
    //~ Instance fields ----------------------------------------------------------------------------------------------------------------------

    private SettingsActivity.GeneralPreferenceChangeListener generalChangeListener;
    /**
     * Used only by setupListPreference, which reads it, so it must be assigned in setupPreferences
     * before any list preference is set up.
     */
    private SettingsActivity.ListPreferenceChangeListener listChangeListener;

    /**
     * Taken from the shared view model singleton at the start of setupPreferences; the unit flag
     * is read from it once there.
     */
    private PedometerSettingsViewModel settingsViewModel;

    /**
     * Subscribed to the user's height in setupPreferences, so each height change can trigger a
     * step-length recalculation.
     */
    private final Observer stepLengthObserver = new Observer()
    {
        @Override
        public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> collection)
        {
            // recalculate the step length only if it was not changed manually
            if (PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().stepLengthChangedManually.get() ==
                    false && getActivity() != null && !getActivity().isFinishing())
            {
                // The activity checks in the condition guard this call, because it needs a live
                // activity as its context.
                PedometerUtils.updateStepLength(getActivity(), true);
            }
        }
    };

    @Override
    protected void addPreferences()
    {
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void setupPreferences()
    {

        settingsViewModel = PedometerViewModel.getInstance().getSettingsViewModel();
        // The unit choice is fixed for this screen when setup runs; a later change of the metric
        // flag is not picked up until setup runs again.
        setMetric(settingsViewModel.getUserSettings().isMetric());

        // Both listeners are built around this fragment so they can reach back into it; the loop
        // below and setupListPreference need them to exist already.
        generalChangeListener = new SettingsActivity.GeneralPreferenceChangeListener(this);
        listChangeListener = new SettingsActivity.ListPreferenceChangeListener(this);
        // Setting keys with no matching entry in this resource are skipped, because findPreference
        // returns null for them.
        for (String key : Setting.getSettingKeys())
        {
            Preference preference = findPreference((CharSequence) key);
            // A preference holds a single change listener, so a later
            // setOnPreferenceChangeListener call on the same entry replaces this one.
            if (preference != null)
            {
                preference.setOnPreferenceChangeListener(generalChangeListener);
            }
        }

        // From here on, every change of the height value runs stepLengthObserver.
        PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().height.subscribe(stepLengthObserver);

        // Setting this list listener after the loop means it wins over the general listener if
        // "Sensitivity" is also a setting key.
        setupListPreference("Sensitivity");

        findPreference((CharSequence) "GeneralSettings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                // The target fragment is passed by class name in the showFragment extra, and
                // SettingsActivity opens it from there; returning true marks the click as handled.
                intent.putExtra("showFragment", GeneralSettingsFragment.class.getName());
                getActivity().startActivity(intent);
                return true;
            }
        });

        findPreference((CharSequence) "userData").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                // Same pattern as GeneralSettings, but it opens the user-data sub-screen.
                intent.putExtra("showFragment", UserDataSettingsFragment.class.getName());
                getActivity().startActivity(intent);
                return true;
            }
        });

        findPreference((CharSequence) "keep_screen_on").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // These entries open a dedicated activity directly instead of a fragment inside
                // SettingsActivity.
                Intent intent = new Intent(getActivity(), WakeLockSettingsActivity.class);
                startActivity(intent);
                return true;
            }
        });

        findPreference((CharSequence) "step_frequency_zones").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                Intent intent = new Intent(getActivity(), StepFrequencySettingsActivity.class);
                startActivity(intent);
                return true;
            }
        });

        findPreference((CharSequence) "social_network_accounts").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                Intent intent = new Intent(getActivity(), SocialNetworkSettingsActivity.class);
                startActivity(intent);
                return true;
            }
        });

        findPreference((CharSequence) "about").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {


                // The about text is the app name and version, a localized line and a fixed postal
                // address, with each part followed by a blank line.
                StringBuilder sb = new StringBuilder();

                final String appVersion = PedometerSettings.getInstance().getCommonSettings().version;

                sb.append(PedometerSettings.getInstance().getAppName(getActivity())).append(" ").
                        append(appVersion).append("\r\n\r\n");

                sb.append(getString(R.string.about_idea)).append("\r\n\r\n").append(
                        "Example Apps Ltd.\n1000 Sample City / Example Country").append("\r\n\r\n");



                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Because the dialog is not cancelable, only the OK button closes it.
                builder.setMessage(sb).setCancelable(false).setTitle(getString(R.string.about))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog alert = builder.create();
                // Shown through the PedometerDialogs helper and not with alert.show().
                PedometerDialogs.showDialog(getActivity(), alert);

                ReporterProvider.getReporter().trackEvent(getActivity(), "settings_about");

                return true;
            }
        });

        // Sets the login entry's title, summary and position before its click handler is attached.
        updateLoginPreference();
        findPreference((CharSequence) "login").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        User userSettings = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings();
                        // Resetting the manual flag lets the height observer recompute the step
                        // length for whoever logs in next.
                        PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().stepLengthChangedManually.set(false);
                        // The logout action is timed only when a user was actually logged in;
                        // clicking while logged out just opens the login screen.
                        if (userSettings.isUserLoggedIn())
                        {
                            ErrorLogger.startAction("App.Logout");
                        }

                        // User data is cleared and the host activity reports RESULT_OK and
                        // finishes before the login activity starts. FLAG_ACTIVITY_CLEAR_TOP
                        // brings an already running login activity to the front and closes the
                        // activities above it.
                        new PedometerBase().clearUserData(getActivity());
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();

                        Intent intent = new Intent(getActivity(), PedometerLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        // Refreshes the entry so it shows the logged-out state.
                        updateLoginPreference();

                        if (userSettings.isUserLoggedIn())
                        {
                            ErrorLogger.endAction("App.Logout");
                        }

                        return true;
                    }
                });


        // Captured as final so the promo dialog's dismiss listener can check pro status after the
        // dialog closes.
        final PromotionHelper promotionHelper = PromotionHelper.getInstance(getActivity());
        final Preference promoCodePreference = findPreference((CharSequence) "promocode");
        // no promo code when pro version already activated
        if (promotionHelper.isPro())
        {
            // When pro is already active, the promo entry is removed from the screen and gets no
            // click handler.
            getPreferenceScreen().removePreference(promoCodePreference);
        }
        else
        {
            promoCodePreference.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener()
                    {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            // A login prompt appears only when nobody is logged in and the app
                            // settings require login for promo codes. For example, a logged-out
                            // user with loginRequiredForPromoCode false goes straight to the promo
                            // dialog.
                            if (!ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn() &&
                                    ViewModel.getInstance().getSettingsViewModel().getAppSettings().loginRequiredForPromoCode.get())
                            {

                                android.app.AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                        .setTitle(getString(R.string.login))
                                        .setMessage(getString(R.string.login_first))
                                        .setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i)
                                            {
                                                dialogInterface.dismiss();
                                                // Unlike logout, this path keeps the settings
                                                // activity open. It starts the login activity with
                                                // startMainActivityAfterLoginProcess and allowTryApp
                                                // both false.
                                                new PedometerBase().clearUserData(getActivity());
                                                Intent intent = new Intent(getActivity(), PedometerLoginActivity.class);
                                                intent.putExtra("startMainActivityAfterLoginProcess", false);
                                                intent.putExtra("allowTryApp", false);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i)
                                            {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .setCancelable(true)
                                        .create();
                                DialogHelper.showDialog(getActivity(), alertDialog);
                            }
                            else
                            {
                                PromoCodeDialog promoCodeDialog = new PromoCodeDialog(getActivity());

                                // Pro status is checked only after the dialog closes, so the entry
                                // disappears once a code has been applied.
                                promoCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface)
                                    {
                                        // remove promo code if it was successfull
                                        if (promotionHelper.isPro()) getPreferenceScreen().removePreference(promoCodePreference);
                                    }
                                });

                                promoCodeDialog.show();
                            }

                            // Tracked on every click, whichever dialog was shown.
                            ReporterProvider.getReporter().trackEvent(getActivity(), "promotion_code");

                            return true;
                        }
                    });
        }

        // check if the app is available in a store
        Preference ratePreference = findPreference((CharSequence) "rate_us");
        // When the app is in a store, the entry opens the market URL and takes its title from a
        // resource id; otherwise it is removed.
        if (com.dradatro.android.common.ApplicationStatus.getInstance().getProjectConfiguration().isAppAvailableInStore())
        {
            ratePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    PedometerUtils.openUrl(getActivity(), PedometerSettings.getInstance().getAppMarketUrl());
                    return true;
                }
            });
            ratePreference.setTitle(PedometerSettings.getInstance().getAppMarketRatingTextId());
        }
        else
        {
            getPreferenceScreen().removePreference(ratePreference);
        }

        findPreference((CharSequence) "shop").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                PedometerUtils.openUrl(getActivity(), PedometerSettings.getInstance().getDradatroShopUrl());
                return true;
            }
        });
        findPreference((CharSequence) "feedback").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        final PedometerSettings pedometerSettings = PedometerSettings.getInstance();
                        // The subject gets the app name and version, and the body gets the device
                        // manufacturer, model and Android version, filled in through the string
                        // resources' format placeholders.
                        String emailSubject = String.format(getString(R.string.feedback_email_subject),
                                pedometerSettings.getAppName(getActivity()), pedometerSettings.getCommonSettings().version);
                        String emailText = String.format(getString(R.string.feedback_email_body),
                                DeviceInfo.getManufacturer(), DeviceInfo.getModel(),
                                DeviceInfo.getAndroidVersion());

                        String shareTitle = getString(R.string.settings_send_feedback);

                        ShareAction.Builder shareActionBuilder =
                                new ShareAction.Builder(getActivity());

                        // The mail goes to one fixed support address, and the chooser title comes
                        // from a string resource.
                        shareActionBuilder.setEmailRecipients(new String[]{"support.android@company.example"});
                        shareActionBuilder.setSubject(emailSubject).setText(emailText);
                        shareActionBuilder.setChooserTitle(shareTitle);
                        shareActionBuilder.build().share();

                        return true;
                    }
                }
        );

        findPreference((CharSequence) "openDradatroFitnessVideo").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens a fixed web address with ACTION_VIEW, which hands it to whatever app
                // handles the link.
                Intent intent = new  Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/subscription_center?add_user=exampleChannel"));
                startActivity(intent);
                return true;
            }
        });

        // if session is running don't allow changing of  general settings
        if (PedometerViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning())
        {
            // Entries that change user identity or general settings are greyed out while a session
            // runs, but they stay visible.
            findPreference((CharSequence) "GeneralSettings").setEnabled(false);
            findPreference((CharSequence) "userData").setEnabled(false);
            findPreference((CharSequence) "social_network_accounts").setEnabled(false);
            findPreference((CharSequence) "login").setEnabled(false);

            if (!PedometerSettings.getInstance().isPro())
                findPreference((CharSequence) "promocode").setEnabled(false);
        }

        Preference preference = findPreference((CharSequence) "partners");
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.putExtra("showFragment", PartnerSettingsFragment.class.getName());
        // This entry uses setIntent instead of a click listener; Android starts the intent when
        // the entry is clicked.
        preference.setIntent(intent);

        // Tracked once each time the screen is set up.
        ReporterProvider.getReporter().trackEvent(getActivity(), "settings");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        User userSettings = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // An upload happens only when a logged-in user has unsaved changes.
        if (userSettings.isUserLoggedIn() && userSettings.isDirty())
        {
            // The data is marked clean before the upload starts, so another pause does not send it
            // again. If the upload fails, the data stays marked clean and is not retried on the
            // next pause.
            userSettings.setClean();

            // read every observable property once before the upload
            userSettings.birthday.get();
            userSettings.countryCode.get();
            userSettings.firstName.get();
            userSettings.lastName.get();
            userSettings.weight.get();
            userSettings.height.get();
            userSettings.gender.get();

            // The request is built from the current user settings, and both callbacks only log the
            // outcome.
            WebService.uploadUserData(SessionRequestFactory.syncUser(userSettings), new ResponseCallback()
            {
                @Override
                public void onSuccess(int statusCode, Object responseData)
                {
                    Logger2.debug("example.pedometer", "SettingsActivity::onPause, userUpdate onSuccess!");
                }

                @Override
                public void onError(int statusCode, Exception exception, String rawData)
                {
                    Logger2.error("example.pedometer", "SettingsActivity::onPause, userUpdate error!", exception);
                }
            });
        }
    }

    private void setupListPreference(String key)
    {
        // The key must name a ListPreference, or the cast throws; the summary shows the display
        // text of the selected entry.
        ListPreference listPreference = (ListPreference)findPreference((CharSequence) key);
        listPreference.setOnPreferenceChangeListener(listChangeListener);
        listPreference.setSummary(listPreference.getEntry());
    }

    /**
     * Updates the login entry's title, summary and position to match the current login state.
     */
    private void updateLoginPreference()
    {
        User userSettings = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings();
        if (userSettings.isUserLoggedIn())
        {
            // just show logout if logged in
            findPreference((CharSequence) "login").setTitle(R.string.logout);

            StringBuilder sb = new StringBuilder();
            // The summary reads "First Last (identity)", where identity is the email for the app's
            // own login or an unknown login type, and a localized provider name for the two social
            // logins.
            sb.append(userSettings.firstName.get()).append(" ").append(userSettings.lastName.get());
            sb.append(" (");
            if (userSettings.isDradatroLogin())
                sb.append(userSettings.email.get());
            else if (userSettings.isFacebookLogin())
                sb.append(getString(R.string.facebook));
            else if (userSettings.isGoogleLogin())
                sb.append(getString(R.string.google_plus));
            else
                sb.append(userSettings.email.get());
            sb.append(")");
            findPreference((CharSequence) "login").setSummary(sb);

            Preference shopPreference = findPreference((CharSequence) "shop");
            // The entry moves to just after the shop entry, for example shop order 7 gives login
            // order 8. If there is no shop entry, it goes last with Integer.MAX_VALUE.
            int order = Integer.MAX_VALUE;
            if (shopPreference != null)
            {
                order = shopPreference.getOrder() + 1;
            }
            findPreference((CharSequence) "login").setOrder(order);
        }
        else
        {
            // just show Login when logged out
            findPreference((CharSequence) "login").setTitle(R.string.login);
            findPreference((CharSequence) "login").setSummary("");
            // Order 0 puts the login entry first when nobody is logged in.
            findPreference((CharSequence) "login").setOrder(0);
        }
    }
}
