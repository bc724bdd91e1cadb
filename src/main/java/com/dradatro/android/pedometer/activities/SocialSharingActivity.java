/*
 * Hosts the sharing and upload screen for one session, driven by the intent extras
 * socialSharingSessionId and socialSharingUploadType. onCreate creates a fresh
 * SocialSharingViewModel and binds the layout to it. onStart loads the session by id and hands it
 * to that model, and onPostCreate, which Android calls after onStart, then starts the upload the
 * type selects. Activity results go first to the Facebook helper and, for some request codes, to
 * the model's Gplus handler or to closing the screen.
 */
package com.dradatro.android.pedometer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dradatro.android.common.sharing.provider.FacebookProvider;
import com.dradatro.android.common.util.ToolbarUtil;
import com.dradatro.android.pedometer.activities.base.BaseActivity;
import com.dradatro.android.pedometer.helper.ReporterProvider;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;
import com.dradatro.android.pedometer.viewmodel.SocialSharingViewModel;

import gueei.binding.Binder;

public class SocialSharingActivity extends BaseActivity {

    /**
     * Remembers the session already loaded so a later onStart with the same id doesn't reload and
     * re-init the model; -1 means none yet.
     */
    private long lastSessionId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model is created before binding because the binder reads it to fill the layout.
        PedometerViewModel.getInstance().createSocialSharingViewModel(this);

        SocialSharingViewModel viewModel = PedometerViewModel.getInstance().getSocialSharingViewModel();
        View view = Binder.inflateView(this, R.layout.activity_social_sharing, null, false);
        view = Binder.bindView(this, view, viewModel);
        initContentView(view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ReporterProvider.getReporter().trackScreen(this, "session_upload");

        ToolbarUtil.setup(this);

        initActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean res;
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onCloseRequested() {
        super.onCloseRequested();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        final Intent intent = getIntent();

        if (null != intent) {
            final int sessionId = intent.getIntExtra("socialSharingSessionId", -1);
            // -1 is the default when the extra is missing; that case only shows an error toast and
            // keeps the screen open.
            if (sessionId == -1) {
                Toast.makeText(getApplicationContext(), R.string.app_internal_error, Toast.LENGTH_SHORT).show();
            } else if (sessionId != lastSessionId) {
                ContentProviderDataManager provider = ContentProviderDataManager.getInstance(getApplicationContext());
                SessionDetailViewModel model = provider.getSessionById(sessionId, false, false);
                // An unknown id closes the screen without a message.
                if (model == null) {
                    finish();
                } else {
                    SocialSharingViewModel viewModel = PedometerViewModel.getInstance().getSocialSharingViewModel();
                    viewModel.setSessionModel(model);
                    viewModel.isContainerVisible.set(false);
                    viewModel.initUI(this);
                    lastSessionId = sessionId;
                }
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Without a loaded session model no upload starts; types 1, 2 and 3 pick uploadAndShare,
        // uploadDradatro and autoUpload, and -1 or any other value starts none.
        int uploadType = getIntent().getIntExtra("socialSharingUploadType", -1);
        SocialSharingViewModel viewModel = PedometerViewModel.getInstance().getSocialSharingViewModel();
        if (viewModel.hasSessionModel()) {
            switch (uploadType) {
            case 1:
                viewModel.uploadAndShare();
                break;

            case 2:
                viewModel.uploadDradatro();
                break;

            case 3:
                viewModel.autoUpload();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook helper first, whatever its request code.
        FacebookProvider.getFacebookApp(this).onActivityResult(this, requestCode, resultCode, data);
        switch (requestCode) {
        case 101:
            PedometerViewModel.getInstance().getSocialSharingViewModel().onActivityResultGplus(resultCode);
            break;
        }
        // Request code 4 closes this screen once the result has been handled.
        if (requestCode == 4) {
            finish();
        }
    }
}
