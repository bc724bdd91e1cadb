package com.dradatro.android.common.googleplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;
import com.dradatro.android.common.tracking.TrackingEvents;
import com.dradatro.android.common.ui.activities.base.ActivityHost;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Google Plus helper class used by any Activity that wants to use Google Plus features<br>
 * <br>
 * Make sure [Activity].onActivityResult() is forwarded to handleActivityResult()<br>
 * <br>
 * Logging in the user: <code>googlePlusHelper.login(callback);</code>
 * 
 */
public class GooglePlusHelper implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {
    /**
     * handleActivityResult switches on these codes, so they must not collide with other request
     * codes of the host activity. Results with any other code are ignored.
     */
    private final static int REQUEST_CODE_AUTH = 1001;
    private final static int REQUEST_CODE_RESOLVE_ERR = 9998;
    private final static int REQUEST_CODE_AUTH_ERR = 9999;

    private Activity activity;

    private String accountName = null;
    private String userId = null;
    private String accessToken = null;
    private String birthday = null;
    private String imageUrl = null;
    private boolean authInProgress = false;

    private TokenFetchTask tokenTask;

    private final String[] scopes;
    private PlusClient plusClient;
    private GoogleApiClient apiClient = null;

    /**
     * Default scopes
     */
    public static final String[] DEFAULT_SCOPES = new String[] { "https://www.googleapis.com/auth/plus.login", "profile",
            "https://www.googleapis.com/auth/userinfo.profile", "https://www.googleapis.com/auth/userinfo.email" };

    /**
     * Callback used to retrieve data from google plus helper<br>
     * <br>
     * Provides login process results
     */
    public interface GooglePlusCallback {

        /**
         * called when we have received the OAuth token from Google<br>
         * Can be used to successfully authenticate a user
         * 
         * @param accountName
         * @param userId
         * @param token
         */
        public void onTokenReceived(String accountName, String userId, String token);

        /**
         * On successful login the profile information can be fetched.
         * 
         * @param accountName
         * @param userId
         */
        public void onProfile(String accountName, String userId);

        /**
         * Called when an error during login occurs.
         * 
         * @param error
         */
        public void onError(Exception error);

        /**
         * Called when user denies the permission request.
         */
        public void onPermissionDenied();

        /**
         * Called when user is not logged in on Google.
         */
        public void onLoggedOut();
    }

    private GooglePlusCallback listener;

    /**
     * Creates a GooglePlusHelper <code>gpHelper = new GooglePlusHelper(activity, scopes);</code>
     * 
     * @param activity
     *            the activity this helper is attached to
     * @param scopes
     */
    public GooglePlusHelper(Activity activity, List<String> scopes) {
        this.activity = activity;

        // null or an empty list falls back to DEFAULT_SCOPES. The same scopes are used for the
        // client and for the token request.
        if (scopes == null || scopes.isEmpty()) {
            this.scopes = DEFAULT_SCOPES;
        } else {
            this.scopes = scopes.toArray(new String[0]);
        }

        // create new Google Plus Client
        plusClient = new PlusClient.Builder(activity, this, this).setScopes(this.scopes).setActions("http://schemas.google.com/AddActivity").build();

        // task that fetches the OAuth token
        tokenTask = new TokenFetchTask(activity);
    }

    /**
     * Creates a GooglePlusHelper with default scopes <code> gpHelper = new GooglePlusHelper(activity);</code>
     * 
     * @param activity
     *            the activity this helper is attached to
     */
    public GooglePlusHelper(Activity activity) {
        this(activity, null);
    }

    /**
     * Starts the login process and connects with Google Plus.<br>
     * On success calls plusClient.getAccountName (), plusClient.getCurrentPerson(),
     * 
     * @param listener
     */
    public void login(GooglePlusCallback listener) {
        this.listener = listener;

        // Clearing the default account makes connect() ask the user to pick an account again,
        // instead of silently reusing the last one.
        if (plusClient.isConnected()) {
            // start from a fresh connection
            plusClient.clearDefaultAccount();
            plusClient.disconnect();
        }

        // Asynchronous; the outcome arrives in onConnected or onConnectionFailed.
        plusClient.connect();
    }

    /**
     * Removes currently stored Google Token<br>
     * Can be used for a logout use case.
     */
    public void clearToken() {
        GoogleAuthUtil.invalidateToken(activity, accessToken);
    }

    /*********************************************************************
     * 
     * ConnectionCallback implementation
     * 
     *********************************************************************/

    @Override
    public void onConnected(Bundle arg0) {
        // fetch logged in user data
        accountName = plusClient.getAccountName();
        Person person = plusClient.getCurrentPerson();
        if (person != null) {
            userId = person.getId();

            if (person.hasBirthday()) {
                birthday = person.getBirthday();
            }
            if (person.hasImage()) {
                // If the URL does not contain "sz=50", the replace below leaves it unchanged.
                imageUrl = person.getImage().getUrl();
                // set bigger image size
                imageUrl = imageUrl.replace("sz=50", "sz=480");
            }

            // The profile callback always comes before the token callback.
            notifyProfile(accountName, userId);

            // when profile is retrieved start fetching the token
            new TokenFetchTask(activity).execute();
        } else {
            // Without a person, no token is fetched.
            notifyError(new IllegalStateException("Couldn't get current person"));
        }
    }

    @Override
    public void onDisconnected() {
        // birthday and imageUrl survive a disconnect; only the identity and the token are reset.
        accessToken = null;
        accountName = null;
        userId = null;
        notifyLoggedOut();
    }

    /*********************************************************************
     * 
     * ConnectionFailedListener
     * 
     *********************************************************************/

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                // The user's answer comes back through handleActivityResult with
                // REQUEST_CODE_RESOLVE_ERR.
                result.startResolutionForResult(activity, REQUEST_CODE_RESOLVE_ERR);
            } catch (IntentSender.SendIntentException e) {
                plusClient.disconnect();
                plusClient.connect();
            }
        } else {
            // A failure without a resolution is reported as logged out, not as an error.
            notifyLoggedOut();
        }
    }

    /**
     * Reinitialize connection after google asked for permissions
     * 
     * @param requestCode
     * @param responseCode
     * @param intent
     */
    public void handleActivityResult(int requestCode, int responseCode, Intent intent) {
        switch (requestCode) {

            case REQUEST_CODE_AUTH:
                authInProgress = false;
                if (responseCode == Activity.RESULT_OK) {
                    // activity resolves error now - connect again
                    if (apiClient != null && !apiClient.isConnecting() && !apiClient.isConnected()) {
                        apiClient.connect();
                    }
                }
                break;

            case REQUEST_CODE_RESOLVE_ERR:
                Log.d("GoogleApp", "onActivityResult, REQUEST_CODE_RESOLVE_ERR " + responseCode);
                if (responseCode == Activity.RESULT_OK) {
                    // activity resolves error
                    plusClient.disconnect();
                    plusClient.connect();
                } else {
                    // activity did not resolve the error - treat it as a cancelled permission request
                    notifyCancelled();
                    ((ActivityHost) activity).getEventInterceptor().tagEvent(
                            new TrackingEvents.SignInSummaryEvent("Google+", activity, "Login Permission Request Cancelled"));
                }
                break;

            case REQUEST_CODE_AUTH_ERR:
                Log.d("GoogleApp", "onActivityResult, REQUEST_CODE_AUTH_ERR " + responseCode);

                if (responseCode == Activity.RESULT_OK) {
                    // Retries the token fetch with a fresh task.
                    tokenTask = new TokenFetchTask(activity);
                    tokenTask.execute();
                } else {
                    notifyCancelled();
                }
                break;
        }
    }

    /*********************************************************************
     * 
     * Getter
     * 
     *********************************************************************/

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean hasBirthday() {
        return !TextUtils.isEmpty(birthday);
    }

    /**
     * Checks if the user has set their birthday in google
     * 
     * @return true if birthday not empty and does not start with 0000- (this usually means the user didnt set their year of birth)
     */
    public boolean hasBirthdayWithYear() {
        // A "0000-" prefix means the birthday was set without a year.
        return !TextUtils.isEmpty(birthday) && !birthday.startsWith("0000-");
    }

    /**
     * Tries to parse fetched birthday from G+ and returns it in millis, or 0 if there is none or parsing failed<br>
     * A missing year is replaced by the given year.
     * 
     * @param currentYear
     * @return
     */
    public long getBirthdayMillis(int currentYear) {
        long ret = 0;
        String date;

        if (hasBirthday()) {
            try {
                date = getBirthday();
                // Fills in a missing year. For example, with currentYear 2020, "0000-MM-dd"
                // becomes "2020-MM-dd".
                date = date.replace("0000-", currentYear + "-");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // Parsed as midnight in the device's default time zone.
                ret = sdf.parse(date).getTime();
            } catch (Exception e) {
                Log.w("GoogleApp", "Failed to parse G+ birthday: " + getBirthday());
            }
        }

        return ret;
    }

    /*********************************************************************
     * 
     * Notify listener
     * 
     *********************************************************************/

    private void notifyProfile(String accountName, String userId) {
        if (listener != null) {
            listener.onProfile(accountName, userId);
        }
    }

    private void notifyTokenReceived(String accountName, String userId, String token) {
        if (listener != null) {
            listener.onTokenReceived(accountName, userId, token);
        }
    }

    private void notifyLoggedOut() {
        if (listener != null) {
            listener.onLoggedOut();
        }
    }

    private void notifyCancelled() {
        if (listener != null) {
            listener.onPermissionDenied();
        }
    }

    private void notifyError(Exception e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    /*********************************************************************
     * 
     * TaskDefinitions
     * 
     *********************************************************************/


    private class TokenFetchTask extends AsyncTask<Object, Object, String> {
        private Exception error;

        public TokenFetchTask(Context ctx) {
        }

        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(Object... input) {
            String token = null;
            Bundle bundle = new Bundle();
            // Asks GoogleAuthUtil not to show its own progress screen.
            bundle.putBoolean("suppressProgressScreen", true);

            try {
                // The scope string is "oauth2:" followed by the scopes joined with single spaces,
                // for example "oauth2:profile email". getToken blocks, which is why it runs in the
                // background.
                token = GoogleAuthUtil.getToken(activity, accountName, "oauth2:" + TextUtils.join(" ", scopes), bundle);
            } catch (UserRecoverableAuthException e) {
                // A consent screen is started, and null is returned with no error, so deliverToken
                // notifies nobody. The flow continues through REQUEST_CODE_AUTH_ERR.
                activity.startActivityForResult(e.getIntent(), REQUEST_CODE_AUTH_ERR);

            } catch (IOException e) {
                // Unable to authenticate, such as when the device has
                // no network connectivity. Cannot proceed.
                error = e;
            } catch (GoogleAuthException e) {
                // Unrecoverable authentication exception.
                error = e;
            } catch (Exception e) {
                error = e;
            }

            return token;
        }

        /**
         * Runs on the main thread, so the listener callbacks arrive on the UI thread.
         */
        protected void onPostExecute(String token) {
            super.onPostExecute(token);

            deliverToken(token);
        }

        protected void deliverToken(String token) {
            accessToken = token;

            // When both the token and the error are null, no callback is made.
            if (token != null) {
                notifyTokenReceived(accountName, userId, accessToken);
            } else if (error != null) {
                notifyError(error);
            }
        }
    }
}
