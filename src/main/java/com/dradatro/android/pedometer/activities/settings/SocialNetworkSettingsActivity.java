/*
 * Keeps one text and one button in step with whether the user settings hold a Facebook access
 * token. The button toggles. Without a token it starts Facebook authorization, and with one it
 * logs out and resets the stored token. Both paths end in updateState, which reads the stored
 * token again instead of using the callback's arguments. onActivityResult hands every result to
 * the Facebook app so that a login started here can complete.
 */
package com.dradatro.android.pedometer.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradatro.android.common.sharing.provider.FacebookProvider;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.pedometer.activities.base.BaseActivity;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

/**
 * Shows whether a Facebook account is connected and lets the user connect or disconnect it.
 */
public class SocialNetworkSettingsActivity extends BaseActivity {

    private TextView facebookState;
    private Button facebookButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_social_network_settings, null);
        initContentView(view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        facebookState = (TextView) view.findViewById(R.id.social_network_settings_facebook_state);
        facebookButton = (Button) view.findViewById(R.id.social_network_settings_facebook_button);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at click time rather than taken from the label, so a token
                // added or removed elsewhere still selects the right action.
                if (!PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().hasFacebookAccessToken()) {
                    // The Facebook app keeps the new token in the user settings.
                    FacebookProvider.getFacebookApp(SocialNetworkSettingsActivity.this).authorize(SocialNetworkSettingsActivity.this, new FacebookLoginListener() {
                        @Override
                        public void onLoginSucceeded(String accessToken, long accessTokenExpirationTime) {
                            // Refreshes from the stored token rather than from the accessToken
                            // argument.
                            updateState();
                        }

                        @Override
                        public void onLoginFailed(boolean canceled, Exception exception) {
                            // A user cancel shows nothing; only other failures open the error
                            // dialog.
                            if (!canceled) {
                                DialogHelper.showFacebookError(SocialNetworkSettingsActivity.this);
                            }
                        }
                    });
                    // Returns here so that the disconnect steps below run only when a token was
                    // present.
                    return;
                }
                FacebookProvider.getFacebookApp(SocialNetworkSettingsActivity.this).logout();
                // This code leaves the stored token to be reset separately after logout, before
                // the state is refreshed.
                PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().fbAccessToken.set("");
                updateState();
            }
        });
        // Sets the initial text once the views are found; until then the layout's own text shows.
        updateState();
    }

    private void updateState() {
        User user = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings();
        boolean connected = user.hasFacebookAccessToken();
        facebookState.setText(connected ? R.string.connected : R.string.not_connected);
        facebookButton.setText(connected ? R.string.disconnect : R.string.connect);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on every request code, unlike SettingsActivity, and leaves it to the Facebook app
        // to pick out its own result.
        FacebookProvider.getFacebookApp(this).onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
