package com.dradatro.android.pedometer.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ShareCompat;

import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;

import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;
import com.dradatro.android.pedometer.webservice.SessionRequestFactory;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

/**
 * Holds only static helpers for sharing a session through Google+.
 */
public abstract class SocialShareHelper {

    /**
     * posts the session to the server to share it on google plus
     */
    public static void postToGplus( SessionDetailViewModel viewModel, boolean isMetric, boolean showMapOnPost, ResponseCallback resultCallback ) {
        // The factory builds no request (null) unless the session is online and has a positive
        // server session id.
        WebService.postSessionToGooglePlus( SessionRequestFactory.gplusPostRequest( viewModel, isMetric, showMapOnPost ), resultCallback );
    }


    /**
     * builds a share intent to google plus and starts it for result
     * @param activity activity to start the intent from
     * @param response response from the server
     * @return true if activity was found, else false
     */
    public static boolean shareToGplusApp(Activity activity, GplusPostResponse response) {
        boolean result = true;
        // The shared text is the server's message, a blank line, then the link. setPackage limits
        // the share to the Google+ app, so no chooser is shown.
        Intent intent = ShareCompat.IntentBuilder.from( activity ).setText( response.getPost().getMessage() + "\n\n" + response.getPost().getLink() ).setType( "text/plain" ).getIntent().setPackage( "com.google.android.apps.plus" );
        try {
            // 101 is the request code the calling activity gets back in onActivityResult.
            activity.startActivityForResult( intent, 101 );
        }
        catch( ActivityNotFoundException ignored ) {
            // No activity in the Google+ package handles the share, so report false instead of
            // crashing.
            result = false;
        }

        return result;
    }


    /**
     * checks if google plus is installed on the device
     * @param context any context
     * @return true if installed, else false
     */
    public static boolean isGplusInstalled( Context context ) {
        // Assumed installed; only a failed lookup below turns it false.
        boolean gplusInstalled = true;
        try {
            context.getPackageManager().getPackageInfo( "com.google.android.apps.plus", PackageManager.GET_META_DATA );   // will throw a NameNotFoundException if not installed
        }
        catch( PackageManager.NameNotFoundException e ) {
            gplusInstalled = false;
        }
        return gplusInstalled;
    }
}
