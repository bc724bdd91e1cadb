/*
 * Reports web requests and custom events to a tracking helper, acting as the app's
 * WebServiceLogger. At construction each endpoint URL template becomes a regex mapped to an action
 * name. Request interceptors installed by setClient open the matching action through info, and
 * response interceptors from setDebugClient close it through warn. info starts the helper on first
 * use and flush shuts it down, and the started flag shared by these methods keeps startup and
 * shutdown from running twice. setClient, setDebugClient, start, flush and the logging methods
 * first check the configuration flag and do nothing when tracking is off.
 */
package com.dradatro.android.common.elnetec;

import android.content.Context;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.elnetec.ElnetecHelper;
import com.dradatro.android.interfaces.ElnetecHelperInterface;
import com.dradatro.android.webservice.WebServiceLogger;
import com.dradatro.android.webservice.endpoints.ApiEndpoint;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Tracker for elnetec data.
 *
 */
public class ElnetecTracker implements WebServiceLogger
{
    private final static String LOG_TAG = "ElnetecInterceptor";
    private final Context context;
    private final String appName;
    /**
     * Created on first use by getHelper and then reused, so every action goes to one helper
     * instance.
     */
    private ElnetecHelperInterface helper;

    /**
     * True between a successful startup in start and the shutdown in flush; info reads it to start
     * the helper on demand.
     */
    private boolean started;

    /**
     * Read once at construction, so this tracker keeps the same debug-logging choice for its whole
     * life.
     */
    private final boolean debugLogging;

    /**
     * Keys are full-URL regex patterns built by registerAction, and values are the action names
     * sent to the helper; the HashMap keeps one entry per pattern, so an endpoint registered twice
     * keeps only the last name given.
     */
    private final Map<String, String> actionNames = new HashMap<>();

    /**
     * Builds the URL patterns first so that interceptors installed later can resolve names; the
     * helper is not started here but on the first start or info call.
     */
    public ElnetecTracker(Context context, String appName)
    {
        this.context = context;
        this.appName = appName;
        registerActions();
        this.started = false;
        debugLogging = ApplicationStatus.getInstance().getProjectConfiguration().isDeveloperVersion();
    }

    public ElnetecHelperInterface getHelper()
    {
        if (this.helper == null)
        {
            this.helper = new ElnetecHelper();
        }
        return this.helper;
    }

    private void registerActions()
    {
        registerAction(ApiEndpoint.APP_EVENT_REPORT, "WebRequestAppEventReport");
        registerAction(ApiEndpoint.APP_ME, "WebRequestAppMe");
        registerAction(ApiEndpoint.AUTH_LOGIN_EMAIL, "WebRequestAuthLoginEmail");
        registerAction(ApiEndpoint.SETTINGS_APP, "WebRequestSettingsApp");
        registerAction(ApiEndpoint.ASSET_UPLOAD, "WebRequestAssetUpload");
        registerAction(ApiEndpoint.AUTH_CHECK_USER_EXISTS, "WebRequestAuthCheckUserExists");
        registerAction(ApiEndpoint.AUTH_LOGIN_EMAIL, "WebRequestAuthLoginEmail");
        registerAction(ApiEndpoint.AUTH_LOGIN_FACEBOOK, "WebRequestAuthLoginFacebook");
        registerAction(ApiEndpoint.AUTH_LOGOUT, "WebRequestAuthLogout");
        registerAction(ApiEndpoint.AUTH_REGISTER_USER, "WebRequestAuthRegisterUser");
        registerAction(ApiEndpoint.AUTH_RESET_PASSWORD, "WebRequestAuthResetPassword");
        registerAction(ApiEndpoint.EXTERNAL_MY_FITNESS_PAL_CONNECT, "WebRequestExternalMyFitnessPalConnect");
        registerAction(ApiEndpoint.EXTERNAL_MY_FITNESS_PAL_DISCONNECT, "WebRequestExternalMyFitnessPalDisconnect");
        registerAction(ApiEndpoint.GEOLOCATION_SEARCH_BY_NAME, "WebRequestGeolocationSearchByName");
        registerAction(ApiEndpoint.PROMO_CODE_REDEEM, "WebRequestPromoCodeRedeem");
        registerAction(ApiEndpoint.ROUTE_RATE, "WebRequestRouteRate");
        registerAction(ApiEndpoint.ROUTE_SEARCH, "WebRequestRouteSearch");
        registerAction(ApiEndpoint.ROUTE_SYNC, "WebRequestRouteSync");
        registerAction(ApiEndpoint.ROUTE_TRACE, "WebRequestRouteTrace");
        registerAction(ApiEndpoint.ROUTE_FLAG, "WebRequestRouteFlag");
        registerAction(ApiEndpoint.SESSION_ADDITIONAL_INFORMATION, "WebRequestSessionAdditionalInformation");
        registerAction(ApiEndpoint.SESSION_DETAILS, "WebRequestSessionDetails");
        // Several alternate endpoints share one action name, so requests to either URL are
        // reported under the same action.
        registerAction(ApiEndpoint.SESSION_DETAILS_ALTERNATE, "WebRequestSessionDetails");
        registerAction(ApiEndpoint.SESSION_END, "WebRequestSessionEnd");
        registerAction(ApiEndpoint.SESSION_START, "WebRequestSessionStart");
        registerAction(ApiEndpoint.SESSION_SYNC_LIST, "WebRequestSessionSyncList");
        registerAction(ApiEndpoint.SESSION_UPDATE_LIVE_LOCATION, "WebRequestSessionUpdateLiveLocation");
        registerAction(ApiEndpoint.SESSION_UPDATE, "WebRequestSessionUpdateLiveLocation");
        registerAction(ApiEndpoint.SESSION_LIVE_LOCATION, "WebRequestSessionUpdateLiveLocation");
        registerAction(ApiEndpoint.SESSION_UPLOAD, "WebRequestSessionUpload");
        registerAction(ApiEndpoint.SESSION_UPLOAD_ALTERNATE, "WebRequestSessionUpload");
        registerAction(ApiEndpoint.SESSION_UPLOAD_MANUAL, "WebRequestSessionUploadManual");
        registerAction(ApiEndpoint.SETTINGS_APP, "WebRequestSettingsApp");
        registerAction(ApiEndpoint.SOCIAL_MEDIA_FB_SESSION_POST_CONTENT, "WebRequestSocialMediaFBSessionPostContent");
        registerAction(ApiEndpoint.SOCIAL_MEDIA_FB_SESSION_POST_CONTENT_ALTERNATE, "WebRequestSocialMediaFBSessionPostContent");
        registerAction(ApiEndpoint.SOCIAL_MEDIA_TWITTER_SESSION_POST_CONTENT, "WebRequestSocialMediaTwitterSessionPostContent");
        registerAction(ApiEndpoint.SOCIAL_MEDIA_TWITTER_SESSION_POST_CONTENT_ALTERNATE, "WebRequestSocialMediaTwitterSessionPostContent");
        registerAction(ApiEndpoint.USER_ME, "WebRequestUserMe");
        registerAction(ApiEndpoint.SYNC_V2, "WebRequestSyncV2");
        registerAction(ApiEndpoint.SYNC_V3, "WebRequestSyncV3");
        // The placeholders of this endpoint accept digits only, while every other registration
        // uses the default pattern of lowercase letters and digits.
        registerAction(ApiEndpoint.USER_UPDATE_INFO, "WebRequestUserUpdateInfo", "([0-9]*)");
    }

    private void registerAction(ApiEndpoint apiEndpoint, String actionName)
    {
        registerAction(apiEndpoint, actionName, "([a-z0-9]*)");
    }

    private void registerAction(ApiEndpoint apiEndpoint, String actionName, String regex)
    {
        String url = ".*" + apiEndpoint.getUrl().replaceAll("\\{(\\d+)\\}", regex);
        actionNames.put(url, actionName);
    }

    @Override
    public synchronized void setClient(DefaultHttpClient client)
    {
        try
        {
            // When tracking is off the client is left untouched, so requests get no extra work.
            if (isTrackingEnabled())
            {
                client.addRequestInterceptor(new HttpRequestInterceptor()
                {
                    public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException
                    {
                        if (request != null)
                        {
                            // The request-line URI may be a bare path or an absolute URL; the .*
                            // prefix of each pattern lets both match.
                            final String url = request.getRequestLine().getUri();
                            String actionName = resolveActionName(url);
                            if (actionName != null)
                            {
                                // Opens the action before the helper handles the request; the
                                // matching warn comes from the response interceptor added by
                                // setDebugClient.
                                ElnetecTracker.this.info(actionName);

                                final String headers = getHelper().requestInterception(request, url);
                                // The header text from the helper, when not null, is only written
                                // to the log in developer builds.
                                if (headers != null && debugLogging)
                                {
                                    Logger2.debug(LOG_TAG, "url: " + url + ", headers: " + headers);
                                }
                            }
                        }
                    }
                });
            }
        }
        catch (@SuppressWarnings("UnusedParameters") Exception e)
        {
            // Failures while installing the interceptor are logged and swallowed, so the client
            // still works without tracking.
            Logger2.error(LOG_TAG, null, e);
        }
    }

    /**
     * Starts the helper
     */
    public synchronized void start()
    {
        try
        {
            // The started check makes repeated calls harmless: only the first call after
            // construction or after flush starts the helper.
            if (isTrackingEnabled() && !started)
            {
                // The collector address depends on whether the project is configured for the
                // production or the staging environment.
                String getMash = ApplicationStatus.getInstance().getProjectConfiguration().useProductionEnvironment() ? "https://uem-cw.fitness.example" : "https://staging-gf.fitness.example:8082";
                getHelper().startup(context, this.appName, getMash,
                        false,
                        null);
                getHelper().enableCrashReporting(true);
                // Set only after startup and crash reporting both succeed; if either throws,
                // started stays false and the next info call tries again.
                started = true;
            }
        }
        catch (@SuppressWarnings("UnusedParameters") Exception e)
        {
            Logger2.error(LOG_TAG, null, e);
        }
    }

    /**
     * stop helper and tracker
     */
    @Override
    public synchronized void flush()
    {
        try
        {
            // Shutdown runs only after an earlier successful startup, and clearing the flag lets a
            // later info call restart the helper.
            if (isTrackingEnabled() && started)
            {
                getHelper().shutdown();
                started = false;
            }
        }
        catch (@SuppressWarnings("UnusedParameters") Exception e)
        {
            Logger2.error(LOG_TAG, null, e);
        }
    }

    /**
     * enter action with name.
     *
     * @param actionName the name of the action.
     */
    @Override
    public synchronized void info(String actionName)
    {
        try
        {
            if (isTrackingEnabled())
            {
                // Tracking starts lazily here, so callers need not call start before logging an
                // action.
                if (!started)
                {
                    this.start();
                }

                if (debugLogging)
                {
                    Logger2.verbose(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), "Elnetec: enterAction: " + actionName + ", Thread ID: " + android.os.Process.myTid());
                }
                // Marks the start of the named action; warn with the same name marks its end.
                getHelper().beforeInvocation(actionName);
            }
        }
        catch (@SuppressWarnings("UnusedParameters") Exception e)
        {
            Logger2.error(LOG_TAG, null, e);
        }
    }

    /**
     * leave action with name.
     *
     * @param actionName the name of the action.
     */
    @Override
    public synchronized void warn(String actionName)
    {
        try
        {
            if (isTrackingEnabled())
            {
                if (debugLogging)
                {
                    Logger2.verbose(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), "Elnetec: leaveAction: " + actionName + ", Thread ID: " + android.os.Process.myTid());
                }
                // Closes the action opened by info; the response interceptor also reaches this for
                // each registered URL.
                getHelper().afterInvocation(actionName);
            }
        }
        catch (@SuppressWarnings("UnusedParameters") Exception e)
        {
            Logger2.error(LOG_TAG, null, e);
        }
    }

    @Override
    public synchronized void error(String errorMessage, Throwable e)
    {
        try
        {
            if (isTrackingEnabled())
            {
                if (debugLogging)
                {
                    Logger2.warn(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(),
                            "Elnetec: reportError: " + errorMessage, e);
                }
                // The message and throwable go to the helper as given; developer builds also write
                // them to the log as a warning.
                getHelper().reportError(errorMessage, e);
            }
        }
        catch (@SuppressWarnings("UnusedParameters") Exception e1)
        {
            Logger2.error(LOG_TAG, null, e1);
        }
    }

    public synchronized boolean isTrackingEnabled()
    {
        // Read from the project configuration on each call, unlike debugLogging, which is cached.
        return ApplicationStatus.getInstance().getProjectConfiguration().isElnetecTrackingEnabled();
    }

    @Override
    public synchronized void logWithParams(String actionName, NameValue... nameValuePairs)
    {
        if (isTrackingEnabled())
        {
            // Wraps the values in their own action: info opens it and starts the helper if needed,
            // reportValues sends each pair, and warn closes it, so the values belong to that
            // action.
            this.info(actionName);

            reportValues(nameValuePairs);

            this.warn(actionName);

            if (debugLogging)
            {
                // The debug text is null when no pairs were given; otherwise it is the string
                // forms of the pairs, separated by a comma and a space.
                String eventsString = "null";

                if (nameValuePairs != null && nameValuePairs.length > 0)
                {
                    boolean first = true;
                    eventsString = "";
                    for (NameValue pair : nameValuePairs)
                    {
                        if (first)
                        {
                            first = false;
                        }
                        else
                        {
                            eventsString += ", ";
                        }

                        eventsString += pair;
                    }
                }
                Logger2.verbose(LOG_TAG, "reporting event: " + actionName + ", events: " + eventsString);
            }
        }
    }

    private final void reportValues(NameValue... nameValuePairs)
    {
        if (nameValuePairs != null && nameValuePairs.length != 0)
        {
            for (NameValue nameValue : nameValuePairs)
            {
                if (nameValue != null)
                {
                    Object value = nameValue.getValue();
                    String name = nameValue.getName();

                    // Pairs with a null value, a null name or an empty name are skipped one at a
                    // time without stopping the rest.
                    if (value != null && name != null && name.length() != 0)
                    {
                        getHelper().reportValue(name, value);
                    }
                }
            }
        }
    }

    @Override
    public void setDebugClient(DefaultHttpClient client)
    {
        try
        {
            if (isTrackingEnabled())
            {
                // Unlike setClient, this installs a response interceptor, which closes the action
                // for each response to a registered URL.
                client.addResponseInterceptor(new HttpResponseInterceptor()
                {
                    @Override
                    public void process(HttpResponse response, HttpContext context) throws HttpException, IOException
                    {
                        // The response has no request line, so the URL is rebuilt from the HTTP
                        // context.
                        String url = getRequestUrl(context);
                        String actionName = resolveActionName(url);
                        if (actionName != null)
                        {
                            ElnetecTracker.this.warn(actionName);
                        }
                    }
                });
            }
        }
        catch (@SuppressWarnings("UnusedParameters") Exception e)
        {
            Logger2.error(LOG_TAG, null, e);
        }
    }

    public String resolveActionName(String url)
    {
        // HashMap order is unspecified, so when several patterns match one URL, the name returned
        // is whichever matching key the iteration reaches first.
        for (String key : actionNames.keySet())
        {
            // String.matches needs the whole URL to fit the pattern, so extra segments after a
            // registered path prevent a match.
            if (url.matches(key))
            {
                return actionNames.get(key);
            }
        }
        // Null makes both interceptors skip the URL.
        return null;
    }

    private String getRequestUrl(HttpContext context)
    {
        // A URL stored under last_redirect_url in the context is used before the request itself.
        String requestUrl = (String) context.getAttribute("last_redirect_url");
        if (requestUrl == null)
        {
            HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            HttpHost currentHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

            if (currentReq.getURI().isAbsolute())
            {
                requestUrl = currentReq.getURI().toString();
            }
            else
            {
                requestUrl = currentHost.toURI() + currentReq.getURI();
            }
        }
        return requestUrl;
    }

}
