// Stand-in for the maker's Twitter sign-in wrapper com.dradatro.android.twitter.TwitterAppImpl (it
// only talks to Twitter, which is not rebuilt): authorize() signs in at once as a stand-in user and
// reports it complete.
package com.dradatro.android.twitter;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.interfaces.TwDialogListener;
import com.dradatro.android.interfaces.TwitterAppInterface;

public class TwitterAppImpl implements TwitterAppInterface {

    private TwDialogListener listener;
    private String username;

    @Override
    public void initialize(Context context, String consumerKey, String consumerSecret) {
    }

    @Override
    public void setResources(int iconId, int loadingId, String finalizingText, int initializingId) {
    }

    @Override
    public void setListener(TwDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasAccessToken() {
        return username != null;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void authorize(Activity activity) {
        username = "twitter_user";
        if (listener != null) {
            listener.onComplete(username);
        }
    }
}
