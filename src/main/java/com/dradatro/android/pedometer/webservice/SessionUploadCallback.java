/*
 * Handles the success callbacks of a session upload: a RunSessionUploadResponse on request id -1
 * passes the server session id to the subclass, updates the local online status and runs
 * postProcessUpload, and a later success on any other id calls onUploadComplete once an upload
 * response has been seen. Progress, status text and error callbacks are left empty.
 */
package com.dradatro.android.pedometer.webservice;

import android.content.Context;

import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadResponse;

import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.webservice.callbacks.ProgressCallback;

/**
 * a callback for the upload of a activity session
 */
public abstract class SessionUploadCallback implements ProgressCallback {

    /**
     * Set only after an upload response has been stored; until then successes on other request ids
     * do nothing, for example after a null response.
     */
    private boolean sessionUploaded = false;

    @Override
    public void updateStatusText(int requestId, String statusText) {
        // intentionally not handled here
    }

    @Override
    public void updateProgress(int current, int max) {
        // intentionally not handled here
    }

    @Override
    public void updateProgress(int percentage) {
        // intentionally not handled here
    }

    @Override
    public void onError(int statusCode, Exception e, String data) {
        // intentionally not handled here
    }

    @Override
    public void onSuccess(int requestId, Object response) {
        switch (requestId) {
            case -1:
                if (response == null) {
                    // A null response reports -1 as the server id and skips the status update, so
                    // sessionUploaded stays false.
                    onServerSessionIdReceived(-1);
                    break;
                }
                if (response instanceof RunSessionUploadResponse) {
                    RunSessionUploadResponse data = (RunSessionUploadResponse) response;
                    // The subclass gets the server id before the local record is updated and
                    // before postProcessUpload runs.
                    onServerSessionIdReceived(data.getRunSessionId());
                    ContentProviderDataManager.getInstance(getContext()).updateOnlineStatus(data.getRunSessionId(), data
                            .getUpdatedAt(), getInternalId(), data.getCheeringSummary());
                    sessionUploaded = true;
                    postProcessUpload(data);
                }

                // onUploadComplete runs once, from the -3 that WebService sends when the upload
                // is done. A response of another type only logs.
                Logger2.debug("dradatro.pedometer", "uploadSessionListener::upload successfull!");
                break;
            default:
                if (sessionUploaded) {
                    onUploadComplete();
                }
        }
    }

    protected abstract Context getContext();
    protected abstract long getInternalId();
    protected abstract void onUploadComplete();
    protected abstract void onServerSessionIdReceived(int sessionId);

    protected abstract void postProcessUpload(RunSessionUploadResponse data);
}
