/*
 * Settings screen that links the user's account to MyFitnessPal. The connect button routes by
 * state: a logged-out user is sent to the login activity, a connected user is disconnected through
 * the web service, and anyone else goes through the MyFitnessPal SDK authorize flow, whose access
 * token is then sent to the server. The connection flag is kept in the shared view model's user
 * settings. markConnected and markDisconnected write it, and updateConnectionState draws the
 * button and detail text from it. Callback results reach the views through runOnUiThread, guarded
 * by checks on the attached activity.
 */
package com.dradatro.android.pedometer.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.myfitnesspal.android.sdk.MfpAuthError;
import com.myfitnesspal.android.sdk.MfpAuthListener;
import com.myfitnesspal.android.sdk.MfpWebError;
import com.myfitnesspal.android.sdk.MyFitnessPal;
import com.myfitnesspal.android.sdk.ResponseType;
import com.myfitnesspal.android.sdk.Scope;
import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.util.flurry.TrackingReporters;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.webservice.ApiRequestFactory;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.pedometer.ads.AdFragment;
import com.dradatro.android.pedometer.helper.ReporterProvider;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

public class PartnerSettingsFragment extends AdFragment {

    private View contentView;
    private final String logTag;

    private Button connectButton;
    private TextView detailText;
    private ProgressBar progressBar;

    private MyFitnessPal myFitnessPal;
    /**
     * Whether MyFitnessPal was installed when the fragment was first created. It survives
     * recreation through saved instance state.
     */
    private boolean mfpInstalled;

    public PartnerSettingsFragment() {
        super();
        logTag = ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation asks the package manager. A recreated fragment restores the earlier value
        // instead, so it keeps the state from startup.
        if (savedInstanceState == null) {
            mfpInstalled = isMfpInstalled();
        } else {
            mfpInstalled = savedInstanceState.getBoolean("mfpInstalledOnStartup");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mfpInstalledOnStartup", mfpInstalled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        myFitnessPal = new MyFitnessPal("dradatro");
        // findViews must run before setupConnectButton and updateConnectionState, because both use
        // the view fields it fills.
        contentView = inflater.inflate(R.layout.settings_partners, container, false);
        findViews();
        setupConnectButton();
        updateConnectionState();
        TrackingReporters.getReporter().trackPause();
        ReporterProvider.getReporter().trackScreen(getActivity(), "settings_myfitnesspal");
        return contentView;
    }

    private void findViews() {
        connectButton = (Button) contentView.findViewById(R.id.settings_partners_btn_my_fitness_pal_connect);
        progressBar = (ProgressBar) contentView.findViewById(R.id.settings_partners_mfp_progress_bar);
        detailText = (TextView) contentView.findViewById(R.id.settings_partners_tv_detail_my_fitness_pal);
    }

    /**
     * Returns early if the bar is already in the requested state: VISIBLE for true, GONE for
     * false. An INVISIBLE bar never matches, so a change is always posted for it. For example,
     * visible=false while VISIBLE posts a switch to GONE.
     */
    private void setProgressVisible(final ProgressBar progressBar, final boolean visible) {
        final int visibility = progressBar.getVisibility();

        if ((visible && visibility == View.VISIBLE) || (!visible && visibility == View.GONE)) {
            return;
        }

        final Activity activity = getActivity();

        if (activity != null && !activity.isFinishing())
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable, because the activity can start finishing
                    // between posting and running.
                    if (activity == null || activity.isFinishing())
                        return;
                    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
    }

    /**
     * The login activity class is loaded by name from the app start configuration. The extras tell
     * it not to start the main activity afterwards and not to offer trying the app. Passing 1 also
     * reports a tracking event.
     */
    private void startLoginActivity(int genericActionName) {
        AppStartConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();

        Class<?> loginActivityClass = null;
        try {
            loginActivityClass = Class.forName(configuration.getLoginActivityClassName());
        } catch (ClassNotFoundException e) {
            Logger2.error(
                    ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(),
                    "PartnerSettingsActivity::setupEventHandlers, cannot find login activity class " +
                            configuration.getLoginActivityClassName()
            );
        }
        Intent intent = new Intent(getActivity().getApplicationContext(),
                loginActivityClass);
        intent.putExtra("startMainActivityAfterLoginProcess", false);
        intent.putExtra("allowTryApp", false);
        startActivity(intent);
        if (genericActionName == 1) {
            TrackingReporters.getReporter().trackError();
        }
    }

    private void setupConnectButton() {
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check returns before the button is disabled, so the button stays
                // usable after the toast.
                if (!DradatroUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Disabled to block repeated taps while a request runs. updateConnectionState is
                // what enables it again.
                connectButton.setEnabled(false);
                if (ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
                    if (isConnected()) {
                        // mfp is connected, let's disconnect
                        setProgressVisible(progressBar, true);
                        disconnectMfp();
                        TrackingReporters.getReporter().trackSessionEnd();
                    } else {
                        // mfp is disconnected, let's see if mfp is installed or not.
                        // if it is installed, display the progressbar. otherwise don't do it
                        setProgressVisible(progressBar, isMfpInstalled());
                        connectMfp();
                        TrackingReporters.getReporter().trackSync();
                    }
                } else {
                    startLoginActivity(1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateConnectionState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only acts when MyFitnessPal was not installed at startup and the views exist. It hides a
        // progress bar that may have been left showing.
        if (!mfpInstalled && progressBar != null) {
            setProgressVisible(progressBar, false);
        }
    }

    /**
     * Returns true unless the package manager throws NameNotFoundException for the MyFitnessPal
     * package. It needs an attached activity.
     */
    private boolean isMfpInstalled() {
        boolean installed = true;
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo("com.myfitnesspal.android", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * There are three states. Logged out shows "login"; logged in and connected shows
     * "disconnect"; logged in and not connected shows "connect". It touches views directly, so
     * callbacks reach it through refreshUi, and it always re-enables the button.
     */
    public void updateConnectionState() {
        if (ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
            if (isConnected()) {
                connectButton.setText(R.string.disconnect);
                detailText.setText(R.string.partner_my_fitness_pal_detail_connected);
            } else {
                connectButton.setText(R.string.connect);
                detailText.setText(R.string.partner_my_fitness_pal_detail_disconnected);
            }
        } else {
            connectButton.setText(R.string.login);
            detailText.setText(R.string.partner_my_fitness_pal_detail_disconnected);
        }

        connectButton.setEnabled(true);
    }

    private void connectMfp() {
        // Request code 13564 must match the check in onActivityResult, which passes the result
        // back to the SDK and so triggers one of these callbacks.
        myFitnessPal.authorize(this, 13564, Scope.Diary, ResponseType.Token, new MfpAuthListener() {
            @Override
            public void onMfpError(MfpAuthError authError) {
                // In each failure callback, the finally block runs even after the return in catch.
                // So progress is always hidden and the dialog is always shown. Because tokenError
                // is true, the Integer.MIN_VALUE code is ignored and the "cannot connect" message
                // is chosen.
                try {
                    markDisconnected();
                    updateConnectionState();
                } catch (Exception e) {
                    Logger2.error(logTag, null, e);
                    return;
                } finally {
                    setProgressVisible(progressBar, false);
                    showErrorDialog(Integer.MIN_VALUE, true, true);
                }
            }

            @Override
            public void onError(MfpWebError webError) {
                try {
                    markDisconnected();
                    updateConnectionState();
                } catch (Exception e) {
                    Logger2.error(logTag, null, e);
                    return;
                } finally {
                    setProgressVisible(progressBar, false);
                    showErrorDialog(Integer.MIN_VALUE, true, true);
                }
            }

            @Override
            public void onComplete(Bundle values) {
                try {
                    // The token comes from the bundle's "access_token" entry. Only the server's
                    // answer decides the stored connection flag.
                    final String accessToken = values.getString("access_token");
                    setProgressVisible(progressBar, true);
                    WebService.connectMfp(ApiRequestFactory.connectMfp(null, accessToken), new ResponseCallback() {
                        @Override
                        public void onSuccess(int returnCode, Object returnObject) {
                            markConnected();
                            // refreshUi posts the redraw to the UI thread and skips it if the
                            // activity is gone.
                            refreshUi();
                            setProgressVisible(progressBar, false);
                            TrackingReporters.getReporter().trackSessionStart();
                        }

                        @Override
                        public void onError(int errorCode, Exception exception, String rawData) {
                            markDisconnected();
                            refreshUi();
                            setProgressVisible(progressBar, false);
                            // tokenError is false here, so the server's errorCode selects the
                            // message in showErrorDialog.
                            showErrorDialog(errorCode, false, true);
                        }
                    });
                } catch (Exception e) {
                    Logger2.error(logTag, null, e);
                    setProgressVisible(progressBar, false);
                    // 500 is not one of the listed codes (only -500 is), so it falls to the
                    // default and shows the server-error message.
                    showErrorDialog(500, false, true);
                }
            }

            @Override
            public void onCancel(Bundle values) {
                try {
                    markDisconnected();
                    updateConnectionState();
                } catch (Exception e) {
                    Logger2.error(logTag, null, e);
                    return;
                } finally {
                    setProgressVisible(progressBar, false);
                    showErrorDialog(Integer.MIN_VALUE, true, true);
                }
            }
        });
    }

    /**
     * Checks the activity before posting, then reads getActivity again inside the runnable. A
     * fragment that has been detached or is finishing by then skips the update.
     */
    private void refreshUi() {
        final Activity activity = getActivity();

        if (activity != null && !activity.isFinishing())
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity currActivity = getActivity();

                    if (currActivity != null && !currActivity.isFinishing()) {
                        updateConnectionState();
                    }
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code used by connectMfp is passed to the SDK. Other results are left to
        // the superclass.
        if (requestCode == 13564) {
            myFitnessPal.authorizeCallback(requestCode, resultCode, data);
        }
    }

    private void disconnectMfp() {
        // On success the flag is cleared and the screen redrawn. On error the stored flag is left
        // unchanged, and tokenError=false lets the server code choose the message.
        WebService.disconnectMfp(new ResponseCallback() {
            @Override
            public void onSuccess(int returnCode, Object returnObject) {
                markDisconnected();
                refreshUi();
                setProgressVisible(progressBar, false);
            }

            @Override
            public void onError(int errorCode, Exception exception, String rawData) {
                Logger2.error(logTag, null, exception);
                setProgressVisible(progressBar, false);
                showErrorDialog(errorCode, false, false);
            }
        });
    }

    /**
     * With tokenError true, errorCode is ignored and connectTokenError picks the "cannot connect"
     * or "cannot disconnect" message. Otherwise the code is mapped: -500 gives network_error; -7
     * and 402 ask the user to log in again; 400 keeps the "cannot disconnect" default; anything
     * else gives the server-error message. For example, a failed disconnect with code 400 shows
     * "cannot disconnect".
     */
    private void showErrorDialog(final int errorCode, boolean tokenError, boolean connectTokenError) {
        int errorMessageResourceID = R.string.settings_partner_accounts_mfp_error_cannot_disconnect;

        if (!tokenError) {
            switch (errorCode) {
                case -500:
                    errorMessageResourceID = R.string.network_error;
                    break;
                case -7:
                case 402:
                    errorMessageResourceID = R.string.error_invalid_user_or_password_relogin;
                    break;
                case 400:
                    break;
                default:
                    errorMessageResourceID = R.string.network_error_server;
                    break;
            }
        } else {
            if (connectTokenError) {
                errorMessageResourceID = R.string.settings_partner_accounts_mfp_error_cannot_connect;
            } else {
                errorMessageResourceID = R.string.settings_partner_accounts_mfp_error_cannot_disconnect;
            }
        }

        final int messageId = errorMessageResourceID;

        final Activity activity = getActivity();

        // The dialog is shown only while an activity is attached, and it is posted to that
        // activity's UI thread.
        if (messageId != Integer.MIN_VALUE && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showDialog(activity, DialogHelper.getSingleButtonDialog(activity, R.string.settings_partner_accounts_title, messageId, R.string.ok));
                }
            });
        }
    }

    /**
     * Writes the same user-settings flag that isConnected reads and that updateConnectionState
     * renders.
     */
    private void markConnected() {
        ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMyFitnessPalConnected.set(true);
    }

    private void markDisconnected() {
        ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMyFitnessPalConnected.set(false);
    }

    private boolean isConnected() {
        return ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMyFitnessPalConnected.get();
    }
}
