/*
 * Collects the registration form's input and either creates an account through RegistrationHelper
 * or writes the changes into the stored user and uploads them. onCreate creates the form fragment
 * once and passes the intent extras to it. onDoneClicked validates the form and picks a path from
 * the "updateOnly" extra. Both paths show progress and end in finishWithResult, which hides the
 * progress and closes with RESULT_OK on the UI thread.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.activities.base.BaseActivity;
import com.dradatro.android.common.ui.fragments.RegistrationFragment;
import com.dradatro.android.common.ui.helper.RegistrationHelper;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.webservice.ApiRequestFactory;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

import java.util.Locale;

/**
 * Hosts the registration form. Done registers the user (or, with "updateOnly", stores and uploads
 * the changed profile) and returns RESULT_OK.
 */
public class RegistrationActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "registration";

    /**
     * Set in onCreate from either the restored or a new fragment; onDoneClicked and both paths
     * read the form through it.
     */
    private RegistrationFragment fragment;

    /**
     * The US, Liberia and Myanmar use imperial units.
     */
    public static boolean usesMetricSystem(String countryCode) {
        // Any other code counts as metric, including null and unknown countries: with null all
        // three equalsIgnoreCase calls are false, so the result is true.
        return !("US".equalsIgnoreCase(countryCode) || "LR".equalsIgnoreCase(countryCode) || "MM".equalsIgnoreCase(countryCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(null);

        // A fragment kept across recreation is looked up first, so the form and its input are not
        // replaced.
        fragment = (RegistrationFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = RegistrationFragment.newInstance();
            // updateOnly, facebookRequest, avatarUrl and lastScreenShown reach the form as arguments
            if (getIntent().getExtras() != null) {
                // Copies the extras into the fragment's arguments, which requires newInstance to
                // have given the fragment an arguments bundle.
                fragment.getArguments().putAll(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction().add(R.id.activity_base_fragment_content, fragment, FRAGMENT_TAG).commit();
        }
        showDefaultDoneButton();
    }

    @Override
    public void onDoneClicked() {
        if (!fragment.validateInput()) {
            return;
        }
        if (getIntent().getBooleanExtra("updateOnly", false)) {
            updateUser();
        } else {
            register();
        }
    }

    private void register() {
        RegisterUserRequest request = fragment.getRegisterUserRequest();
        // A request already prepared by the form is reused and keeps what it holds; otherwise an
        // empty one is filled in here.
        if (request == null) {
            request = new RegisterUserRequest();
        }
        String countryCode = DradatroUtils.getNetworkCountry(this);
        UserData data = new UserData();
        data.setFirstName(fragment.getFirstName2());
        data.setLastName(fragment.getLastName2());
        data.setGender(fragment.getGender2());
        data.setBirthday(fragment.getBirthday2());
        data.setLocale(Locale.getDefault().toString());
        data.setCountryCode(countryCode);
        // Unit 0 is metric and 1 is imperial, so a network country of "US" gives 1 and "AT" gives
        // 0.
        data.setUnit((byte) (usesMetricSystem(countryCode) ? 0 : 1));
        data.setAgbAccepted(true);
        request.setUserData(data);
        request.setEmail(fragment.getEmail());
        // An empty password leaves the request's password unset.
        if (!TextUtils.isEmpty(fragment.getPassword())) {
            request.setPassword(fragment.getPassword());
        }

        RegistrationHelper helper = new RegistrationHelper(this);
        helper.setRegisterUserRequest(request);
        if (!TextUtils.isEmpty(fragment.getAvatarFilePath())) {
            helper.setAvatarPath(fragment.getAvatarFilePath());
        }
        helper.setListener(new RegistrationHelper.RegistrationListener() {
            @Override
            public void onFinished() {
                finishWithResult();
            }

            @Override
            public void onError2(int errorCode) {
                // On error only the progress is hidden, so the form stays open for another try.
                hideProgress();
            }
        });
        showProgress();
        helper.onFinished();
    }

    private void updateUser() {
        // Writes the form values directly into the shared user settings object, so that object
        // keeps them whatever the upload's outcome.
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        user.firstName.set(fragment.getFirstName2());
        user.lastName.set(fragment.getLastName2());
        user.gender.set(fragment.getGender2());
        user.email.set(fragment.getEmail());
        user.setBirthday(fragment.getBirthday2());
        user.agbAccepted.set(true);
        showProgress();
        WebService.uploadUserData(ApiRequestFactory.syncUser(user), new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                finishWithResult();
            }

            @Override
            public void onError(int statusCode, Exception e, String body) {
                // the changed profile is stored locally and uploaded with the next sync
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        // The web service and helper callbacks can arrive off the UI thread, so the view and
        // finish calls run through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
