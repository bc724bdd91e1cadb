/*
 * Puts the avatar picker fragment into the base content area and, when Done is tapped, returns the
 * cropped file's path to the caller. The fragment reports readiness through onAvatarReadyChanged,
 * and onDoneClicked asks it for the crop only once it has reported ready; a null crop leaves the
 * screen open.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.common.R;
import com.dradatro.android.common.fragments.ChangeAvatarFragment;
import com.dradatro.android.common.ui.activities.base.BaseActivity;

import java.io.File;

/**
 * Hosts the avatar picker. Done returns the cropped avatar file as extra "photoPath".
 */
public class ChangeAvatarActivity extends BaseActivity implements ChangeAvatarFragment.AvatarListener {

    private static final String FRAGMENT_TAG = "changeAvatar";

    private boolean avatarReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(null);
        // After a recreation the fragment manager restores the fragment under the same tag, so
        // adding it again would put a second picker on screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_base_fragment_content, ChangeAvatarFragment.newInstance(), FRAGMENT_TAG).commit();
        }
        showDefaultDoneButton();
    }

    @Override
    public void onAvatarReadyChanged(boolean ready) {
        avatarReady = ready;
    }

    @Override
    public void onDoneClicked() {
        if (!avatarReady) {
            return;
        }
        ChangeAvatarFragment fragment = (ChangeAvatarFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        File avatar = fragment.getCroppedAvatar();
        if (avatar != null) {
            setResult(RESULT_OK, new Intent().putExtra("photoPath", avatar.getAbsolutePath()));
            finish();
        }
    }
}
