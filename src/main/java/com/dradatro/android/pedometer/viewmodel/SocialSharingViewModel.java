/*
 * Drives the upload-and-share screen from two pieces of state: the activity and the session model.
 * setSessionModel must be called before any upload or share command, because each of them
 * dereferences the model. upload sends the session's extras through WebService. On completion it
 * either reloads the model and reveals the share choices, or closes the screen. Each share command
 * posts through its helper. Its callback then marks the session shared under a network code and
 * closes, or shows a toast on error. Results can arrive off the UI thread, so observable and Toast
 * changes are posted with runOnUiThread.
 */
package com.dradatro.android.pedometer.viewmodel;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadResponse;

import com.dradatro.android.common.facebook.FacebookShareHelper;
import com.dradatro.android.common.sharing.provider.FacebookProvider;
import com.dradatro.android.common.util.webservice.ApiRequestFactory;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.pedometer.activities.base.BaseActivity;
import com.dradatro.android.pedometer.helper.SessionMailShare;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.social.SocialShareHelper;
import com.dradatro.android.pedometer.webservice.SessionRequestFactory;
import com.dradatro.android.pedometer.webservice.SessionUploadCallback;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

import gueei.binding.Command;
import gueei.binding.Observable;

import java.util.ArrayList;

/**
 * Uploads one stored session to the server; for uploadAndShare the share choices (Facebook,
 * Twitter, Google+, mail) show once it is uploaded. The progress container is visible while the
 * upload runs; the screen is asked to close when done.
 */
public class SocialSharingViewModel {

    /**
     * Set true when an upload starts. It goes back to false in close, or when the share choices
     * replace it.
     */
    public Observable<Boolean> isContainerVisible = new Observable<Boolean>(Boolean.class, false);
    /**
     * Becomes true only after a sharing upload completes. initUI resets it to false.
     */
    public Observable<Boolean> isShareVisible = new Observable<Boolean>(Boolean.class, false);
    /**
     * Reflects whether the Google+ app was installed at the last initUI call.
     */
    public Observable<Boolean> isGplusVisible = new Observable<Boolean>(Boolean.class, false);

    /**
     * initUI can replace this. Callbacks read the field when they run, so they use the latest
     * activity.
     */
    private Activity activity;
    /**
     * Null until setSessionModel is called. A sharing upload swaps in a freshly loaded copy.
     */
    private SessionDetailViewModel sessionModel;

    public SocialSharingViewModel(Activity activity) {
        this.activity = activity;
    }

    public void setSessionModel(SessionDetailViewModel sessionModel) {
        this.sessionModel = sessionModel;
    }

    public boolean hasSessionModel() {
        // Every upload and share path uses sessionModel, so callers can check this first.
        return sessionModel != null;
    }

    public void initUI(Activity activity) {
        this.activity = activity;
        isShareVisible.set(false);
        // initUI leaves isContainerVisible as it is, so a running upload's progress stays visible.
        isGplusVisible.set(SocialShareHelper.isGplusInstalled(activity));
    }

    public void uploadAndShare() {
        upload(true);
    }

    public void uploadDradatro() {
        // Like autoUpload, this closes the screen on success instead of showing share choices.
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
        // The session is marked shared on Google+ (code 3) only on RESULT_OK, but the screen
        // closes for any result, a cancel included.
        if (resultCode == Activity.RESULT_OK) {
            ContentProviderDataManager.getInstance(activity).markShared(3, sessionModel.Id.get());
        }
        close();
    }

    private boolean isMetric() {
        // Read at each share, so the current unit setting is used.
        return PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();
    }

    /**
     * Marks the session shared on the network (1 Facebook, 2 Twitter) once the post is made.
     */
    private ResponseCallback shareCallback(final int network) {
        // onSuccess marks the session on the calling thread and then closes on the UI thread, so
        // the session is marked before the screen goes.
        return new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                ContentProviderDataManager.getInstance(activity).markShared(network, sessionModel.Id.get());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }

            @Override
            public void onError(int statusCode, Exception e, String data) {
                // On error the screen stays open and the session stays unmarked, so the user can
                // try again.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
    }

    private void postToFacebook() {
        SessionDetailViewModel s = sessionModel;
        // serverSessionId and duration are unboxed and must be non-null. A null maxSpeed is sent
        // as 0.
        FacebookShareHelper.getInstance(activity).shareActivity(activity, ApiRequestFactory.socialMediaPostActivity(
                s.serverSessionId.get().intValue(), isMetric(), null, s.startTime.get(), s.endTime.get(), s.duration.get().intValue(),
                s.pause.get(), s.maxSpeed.get() != null ? s.maxSpeed.get() : 0f, s.distance.get(), s.calories.get(), 0, 0), shareCallback(1));
    }

    public Command shareFacebook = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            FacebookAppInterface facebook = FacebookProvider.getFacebookApp(activity);
            // With a valid session the post goes out at once. Otherwise it is sent after a
            // successful login. A failed or cancelled login does nothing and leaves the screen
            // open.
            if (facebook.hasValidSession(activity)) {
                postToFacebook();
            } else {
                facebook.authorize(activity, new FacebookLoginListener() {
                    @Override
                    public void onLoginSucceeded(String fbAccessToken, long expireDate) {
                        postToFacebook();
                    }

                    @Override
                    public void onLoginFailed(boolean isCancel, Exception exception) {
                    }
                });
            }
        }
    };

    public Command shareTwitter = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            WebService.postSessionToTwitter(null, SessionRequestFactory.twitterPostRequest(sessionModel, isMetric()), shareCallback(2));
        }
    };

    public Command shareGplus = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // Google+ takes two steps. The server creates the post, then its response is handed to
            // the Google+ app on the UI thread. The outcome returns through onActivityResultGplus.
            SocialShareHelper.postToGplus(sessionModel, isMetric(), false, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, final Object response) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SocialShareHelper.shareToGplusApp(activity, (GplusPostResponse) response);
                        }
                    });
                }

                @Override
                public void onError(int statusCode, Exception e, String data) {
                    // shareCallback is reused only for its error toast; onError ignores the
                    // network code.
                    shareCallback(3).onError(statusCode, e, data);
                }
            });
        }
    };

    public Command shareMail = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // Mail sharing closes right away and never marks the session shared.
            SessionMailShare.shareSessionByMail(activity, sessionModel,
                    PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
            close();
        }
    };

    private void upload(final boolean share) {
        isContainerVisible.set(true);
        // Captured once, so the callbacks keep the right id even after sessionModel is replaced.
        final int internalId = sessionModel.Id.get().intValue();
        // Only an isOnline value of exactly 1 makes this an update. For example, null, 0 or 2 all
        // send a fresh upload.
        boolean update = sessionModel.isOnline.get() != null && sessionModel.isOnline.get() == 1;
        // The upload is sent with an empty photo list.
        WebService.uploadSessionExtras(SessionRequestFactory.runSessionUploadRequest(activity, internalId), update,
                new ArrayList<GeotaggedPhotoBean>(), new SessionUploadCallback() {

                    @Override
                    protected android.content.Context getContext() {
                        return activity.getApplicationContext();
                    }

                    @Override
                    protected long getInternalId() {
                        return internalId;
                    }

                    // Empty: this model uses neither the server id nor the upload response.
                    @Override
                    protected void onServerSessionIdReceived(int sessionId) {
                    }

                    @Override
                    protected void postProcessUpload(RunSessionUploadResponse data) {
                    }

                    @Override
                    protected void onUploadComplete() {
                        // The callback may run off the UI thread, so the model swap and the
                        // observable changes happen on it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (share) {
                                    // reloaded, so the posts and the mail carry the session's server id
                                    sessionModel = ContentProviderDataManager.getInstance(activity).getSessionById(internalId, false, true);
                                    // The container is hidden and the share choices are shown in
                                    // its place, so the screen stays open.
                                    isContainerVisible.set(false);
                                    isShareVisible.set(true);
                                } else {
                                    close();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int requestId, Exception e, String where) {
                        // An upload error shows a toast and closes, even when sharing was asked
                        // for.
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

    /**
     * Closing always hides the container. Only a BaseActivity is asked to close; any other
     * activity just loses the container.
     */
    private void close() {
        isContainerVisible.set(false);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).onCloseRequested();
        }
    }
}
