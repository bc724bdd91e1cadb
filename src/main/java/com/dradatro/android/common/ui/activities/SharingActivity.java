package com.dradatro.android.common.ui.activities;

import android.os.Bundle;

import com.dradatro.android.common.R;
import com.dradatro.android.common.fragments.SharingFragment;
import com.dradatro.android.common.ui.activities.base.BaseActivity;

/**
 * Hosts the sharing screen; the intent extras ("sharingInfo", "sharingOptions") are its arguments.
 */
public class SharingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(null);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_base_fragment_content, SharingFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

    /** The user message field was tapped: the keyboard opens on it, nothing else to do here. */
    public void onUserMessageClicked() {
    }

    /** An app was chosen: the fragment shares with it once the message is ready, the screen stays. */
    public void onShareAppSelected() {
    }
}
