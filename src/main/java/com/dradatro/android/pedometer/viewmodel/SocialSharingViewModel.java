package com.dradatro.android.pedometer.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadResponse;

import com.dradatro.android.pedometer.activities.base.BaseActivity;
import com.dradatro.android.pedometer.helper.SessionMailShare;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.webservice.SessionRequestFactory;
import com.dradatro.android.pedometer.webservice.SessionUploadCallback;
import com.dradatro.android.webservice.WebService;

import gueei.binding.Observable;

import java.util.ArrayList;

/**
 * Uploads one stored session to the server and, for uploadAndShare, then shares it by mail. The
 * progress container is visible while the upload runs; the screen is asked to close when done.
 */
public class SocialSharingViewModel {

    public Observable<Boolean> isContainerVisible = new Observable<Boolean>(Boolean.class, false);

    private Activity activity;
    private SessionDetailViewModel sessionModel;

    public SocialSharingViewModel(Activity activity) {
        this.activity = activity;
    }

    public void setSessionModel(SessionDetailViewModel sessionModel) {
        this.sessionModel = sessionModel;
    }

    public boolean hasSessionModel() {
        return sessionModel != null;
    }

    public void initUI(Activity activity) {
        this.activity = activity;
    }

    public void uploadAndShare() {
        upload(true);
    }

    public void uploadDradatro() {
        upload(false);
    }

    /**
     * The upload right after a session was saved.
     */
    public void autoUpload() {
        upload(false);
    }

    /**
     * The Google+ share screen returned.
     */
    public void onActivityResultGplus(int resultCode) {
        close();
    }

    private void upload(final boolean share) {
        isContainerVisible.set(true);
        final int internalId = sessionModel.Id.get().intValue();
        boolean update = sessionModel.isOnline.get() != null && sessionModel.isOnline.get() == 1;
        WebService.uploadSessionExtras(SessionRequestFactory.runSessionUploadRequest(activity, internalId), update,
                new ArrayList<GeotaggedPhotoBean>(), new SessionUploadCallback() {

                    private boolean completed = false;

                    @Override
                    protected android.content.Context getContext() {
                        return activity.getApplicationContext();
                    }

                    @Override
                    protected long getInternalId() {
                        return internalId;
                    }

                    @Override
                    protected void onServerSessionIdReceived(int sessionId) {
                    }

                    @Override
                    protected void postProcessUpload(RunSessionUploadResponse data) {
                    }

                    @Override
                    protected void onUploadComplete() {
                        // Reported once for the session and once more when its photos are done.
                        if (completed) {
                            return;
                        }
                        completed = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (share) {
                                    // reloaded, so the mail links the session's server id
                                    SessionDetailViewModel uploaded = ContentProviderDataManager.getInstance(activity)
                                            .getSessionById(internalId, false, true);
                                    SessionMailShare.shareSessionByMail(activity, uploaded != null ? uploaded : sessionModel,
                                            PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
                                }
                                close();
                            }
                        });
                    }

                    @Override
                    public void onError(int requestId, Exception e, String where) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                                close();
                            }
                        });
                    }
                });
    }

    private void close() {
        isContainerVisible.set(false);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).onCloseRequested();
        }
    }
}
