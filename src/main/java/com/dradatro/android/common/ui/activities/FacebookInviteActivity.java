/*
 * Shows the user's Facebook friends as a checkable list and sends one app request inviting the
 * checked ones. onResume starts a friends request once per instance. On success the contacts are
 * stored and populateContacts copies them, sorted, into the shared FacebookFriendsViewModel that
 * the layout is bound to; on failure an error dialog closes the screen. Public
 * inviteSelectedFriends collects the checked rows, trims them and sends the request, and
 * pendingInviteCount carries the batch size to onInvitesSent, which updates the invite counters in
 * GeneralSettings, reports a metric and finishes. The cancelled flag, set when the loading spinner
 * is cancelled, stops late results from filling the list.
 */
package com.dradatro.android.common.ui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.dradatro.android.common.R;
import com.dradatro.android.common.sharing.provider.FacebookProvider;
import com.dradatro.android.common.ui.activities.base.BaseActivity;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.ui.layout.PopupDialogBuilder;
import com.dradatro.android.common.util.flurry.TrackingReporters;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.viewmodel.FacebookFriendsViewModel;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookContact;
import com.dradatro.android.interfaces.FacebookFriends;

import gueei.binding.Binder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class FacebookInviteActivity extends BaseActivity
{
    /**
     * Set when the loading spinner is cancelled and cleared on each onResume; populateContacts
     * does nothing while it is true.
     */
    private boolean cancelled;
    private ProgressDialog progressDialog;
    /**
     * Friends from the last successful request; it stays null until then, and that null is what
     * makes onResume request them.
     */
    private ArrayList<FacebookContact> facebookContacts;
    private JSONObject inviteData = null;
    /**
     * Size of the batch sent by inviteSelectedFriends; onInvitesSent reads it back and adds it to
     * the invited-users total.
     */
    private int pendingInviteCount;
    private boolean loadTokenFromSettings = true;
    private boolean needsRefresh;

    /* Activity Events */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The friends view model is created first because the next call binds the layout to it.
        ViewModel.getInstance().createFacebookFriendsViewModel(this);

        Binder.setAndBindContentView(this, R.layout.activity_facebook_friends, ViewModel.getInstance().getFacebookFriendsViewModel());
        // Defaults to true when the launching intent lacks the extra.
        this.loadTokenFromSettings = this.getIntent().getBooleanExtra("LOAD_TOKEN_FROM_USER_SETTINGS", true);

        // Built here so that onResume can test and show it.
        createProgressDialog();

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayUseLogoEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setTitle(R.string.settings_invite_friends);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean superReturnValue = false;

        switch (item.getItemId())
        {
        // The up arrow enabled in onCreate finishes this screen.
        case android.R.id.home:
            finish();
            superReturnValue = true;
            break;

        default:
            superReturnValue = super.onOptionsItemSelected(item);
        }

        return superReturnValue;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        FacebookProvider.getFacebookApp(this).onResume(this);
        needsRefresh = false;
        cancelled = false;
        // Requests only while no contacts are loaded and no load is running, so coming back after
        // a successful load does not fetch again.
        if (facebookContacts == null && !progressDialog.isShowing())
        {
            progressDialog.show();
            requestFacebookFriends();
        }

    }

    private void requestFacebookFriends()
    {
        Bundle params = new Bundle();
        params.putString("fields", "name,first_name,last_name,installed,devices");
        FacebookProvider.getFacebookApp(this).requestMyFriends(this, params, new FacebookAppInterface.MyFriendsResponseListener()
        {
            @Override
            public void onSuccess(FacebookFriends friends)
            {
                // Stored before populateContacts runs, because that method reads the field.
                facebookContacts = friends.getContacts();
                populateContacts();
                dismissProgress();
            }

            @Override
            public void onError(int errorCode)
            {
                // The error code is not used; every load failure leads to the same dialog.
                handleLoadError();
                dismissProgress();
            }
        });
    }

    public void inviteSelectedFriends()
    {
        if (facebookContacts != null)
        {
            ArrayList<FacebookFriendsViewModel.FriendViewModel> inviteFriends = new ArrayList<FacebookFriendsViewModel.FriendViewModel>();
            // Reads checkbox state from the bound view model, so only rows the user ticked are
            // invited.
            for (FacebookFriendsViewModel.FriendViewModel user : ViewModel.getInstance().getFacebookFriendsViewModel().contacts)
            {
                if (user.checked.get())
                {
                    inviteFriends.add(user);
                }
            }

            // appInvitesUsers is the running total that onInvitesSent increases, and it serves as
            // the limit here. A value of zero or less disables trimming, and trimming needs at
            // least 100 checked rows.
            int maxInvites = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().appInvitesUsers.get();
            if (maxInvites > 0 && inviteFriends.size() > maxInvites && inviteFriends.size() >= 100)
            {
                int diff = inviteFriends.size() - maxInvites;
                // Removes from the front until the index meets the shrinking size. For example,
                // 120 checked with a limit of 30 gives diff 90, but removal stops after 60,
                // leaving 60; the cap of 50 below then applies.
                for (int i = 0; i < diff; i++)
                {
                    if (inviteFriends.size() > i)
                    {
                        inviteFriends.remove(0);
                    }
                }
            }

            // at most 50 friends are invited per request
            List<FacebookFriendsViewModel.FriendViewModel> invitees = inviteFriends.subList(0, Math.min(inviteFriends.size(), 50));

            // Kept for onInvitesSent, which runs only when the request succeeds.
            pendingInviteCount = invitees.size();
            Logger2.debug("FACEBOOK", "Inviting FB Users: " + invitees.size());

            Bundle params = new Bundle();
            JSONObject data = new JSONObject();
            // Any exception here only prints a trace, and whatever keys were added are still sent.
            try
            {
                data.putOpt("type", "invite");
                data.putOpt("version", "new");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            params.putString("data", data.toString());
            params.putCharSequence("message", getString(R.string.share_friends_invite));
            // Recipients are joined with commas, using each view model's string form.
            params.putString("to", TextUtils.join(",", invitees));
            FacebookProvider.getFacebookApp(this).sendAppRequest(this, params, new FacebookAppInterface.AppRequestListener()
            {
                @Override
                public void onSuccess()
                {
                    onInvitesSent();
                }

                @Override
                public void onError(Exception e)
                {
                    showInviteError();
                }
            });
        }
    }

    private void onInvitesSent()
    {
        Logger2.debug("FACEBOOK", "sharingDone");
        GeneralSettings generalSettings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
        // Read-modify-write on both counters: completed 2 and users 40 with a batch of 25 become 3
        // and 65.
        generalSettings.appInvitesCompleted.set(generalSettings.appInvitesCompleted.get() + 1);
        generalSettings.appInvitesUsers.set(generalSettings.appInvitesUsers.get() + pendingInviteCount);
        int appInvitesCompleted = generalSettings.appInvitesCompleted.get();

        TrackingReporters.getReporter().trackCustomMetric(appInvitesCompleted, pendingInviteCount);

        finish();
    }

    private void populateContacts()
    {
        if (!cancelled && facebookContacts != null)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Clearing first means a repeated populate replaces the list instead of
                    // appending duplicates.
                    ViewModel.getInstance().getFacebookFriendsViewModel().contacts.clear();
                    for (FacebookContact contact : facebookContacts)
                    {
                        // A contact with null devices counts as zero.
                        int deviceCount = contact.devices == null ? 0 : contact.devices.size();
                        ViewModel.getInstance().getFacebookFriendsViewModel().contacts.add(new FacebookFriendsViewModel.FriendViewModel(contact.getId(), contact.getFirstName(),
                                contact.getLastName(), deviceCount));
                    }
                    // The order comes from FriendViewModel's own comparison.
                    Collections.sort(ViewModel.getInstance().getFacebookFriendsViewModel().contacts);
                }
            });
        }
    }

    private void handleLoadError()
    {
        // Both this and showInviteError dismiss the spinner; dismissProgress tolerates repeated
        // calls.
        dismissProgress();
        showInviteError();
    }

    private void showInviteError()
    {
        dismissProgress();
        // The dialog is built on the UI thread, whichever thread the listener calls from.
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Dialog builder = DialogHelper.getSingleButtonDialog(FacebookInviteActivity.this, getString(R.string.share_friends_error_title), getString(R.string.share_friends_error_msg), getString(R.string.ok), new PopupDialogBuilder.PositiveListener()
                {
                    @Override
                    public void onClicked(PopupDialogBuilder dialog)
                    {
                        DialogHelper.dismissDialog(FacebookInviteActivity.this, dialog);
                        // Once the user acknowledges an error, the screen closes.
                        FacebookInviteActivity.this.finish();
                    }
                });
                DialogHelper.showDialog(FacebookInviteActivity.this, builder);
            }
        });
    }

    private void dismissProgress()
    {
        // Guards calls made before createProgressDialog has run.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    private void createProgressDialog()
    {
        progressDialog = new ProgressDialog(this);
        // Cancelable, so pressing back during loading reaches the listener below.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.share_friends_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
                // Marks the cancel so that a late success does not fill the list of a finishing
                // activity.
                cancelled = true;
                finish();
            }
        });
    }

}
