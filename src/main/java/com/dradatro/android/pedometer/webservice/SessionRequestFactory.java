/*
 * Builds RequestFactory objects for uploading a session, fetching session detail, listing sessions
 * to sync, and posting a session to facebook, google plus or twitter. Each factory is an anonymous
 * subclass that overrides createRequest to build the request body and parseTypedResponse to turn
 * response JSON into the matching response class through the inherited fromJson2. Captured
 * arguments such as the context, ids, dates or view model are read when createRequest runs, not
 * when the factory is built, so the values at that moment are what gets sent. The upload and
 * sync-list methods return null for bad arguments, while the post methods always return a factory
 * whose createRequest can yield null.
 */
package com.dradatro.android.pedometer.webservice;

import android.content.Context;

import at.dradatro.server.comm.resources.data.socialmedia.FacebookPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.FacebookPostSportSessionRequest;
import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.PostSportSessionRequestData;
import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostSportSessionRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.part.IncludeTraceData;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadResponse;

import com.dradatro.android.common.util.webservice.ApiRequestFactory;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;
import com.dradatro.android.webservice.RequestFactory;

import java.util.Locale;

public final class SessionRequestFactory extends ApiRequestFactory {
    /**
     * Returns null unless context is non-null and internalSessionId is not negative, so -1 gives
     * no factory and callers must check for null before using the result.
     */
    public static RequestFactory<RunSessionUploadRequest, RunSessionUploadResponse> runSessionUploadRequest(final Context context, final int internalSessionId) {
        RequestFactory<RunSessionUploadRequest, RunSessionUploadResponse> result = null;
        if (context != null && internalSessionId >= 0) { // internalSessionId 0 is a valid session...
            result = new RequestFactory<RunSessionUploadRequest, RunSessionUploadResponse>() {
                @Override
                protected RunSessionUploadResponse parseTypedResponse(String s) {
                    return fromJson2(s, RunSessionUploadResponse.class);
                }

                @Override
                protected RunSessionUploadRequest createRequest(Object... params) {
                    // The body is built from the locally stored session for this id at request
                    // time, through ContentProviderDataManager; the params argument is ignored, as
                    // in every createRequest here.
                    return ContentProviderDataManager.getInstance(context).buildUploadRequest(internalSessionId);
                }
            };
        }
        return result;
    }

    /**
     * Never returns null and takes no input, so every request it builds is identical: only the
     * step trace is requested, with trace version 1.
     */
    public static RequestFactory<RunSessionDetailRequest, RunSessionDetailResponse> runSessionDetailRequest() {
        return new RequestFactory<RunSessionDetailRequest, RunSessionDetailResponse>() {
            @Override
            protected RunSessionDetailResponse parseTypedResponse(String s) {
                return fromJson2(s, RunSessionDetailResponse.class);
            }

            @Override
            protected RunSessionDetailRequest createRequest(Object... params) {
                return createDetailRequest();
            }
        };
    }

    /**
     * Only the step trace include is set; every other field keeps what the RunSessionDetailRequest
     * constructor leaves.
     */
    private static RunSessionDetailRequest createDetailRequest() {
        RunSessionDetailRequest result = new RunSessionDetailRequest();
        result.setIncludeStepTrace(createIncludeTraceData(true, 1));
        return result;
    }

    /**
     * Pairs the include flag with a trace version; createDetailRequest passes true and 1.
     */
    private static IncludeTraceData createIncludeTraceData(final boolean isInclude, final int version) {
        IncludeTraceData result = new IncludeTraceData();
        result.setInclude(isInclude);
        result.setVersion(version);
        return result;
    }

    /**
     * Returns null if context is null or either date is negative; the order of the two dates is
     * not checked, so a range from 500 to 100 still yields a factory.
     */
    public static RequestFactory<SyncListRequest, SyncListResponse> syncListRequest(final long dateFrom, final long dateTo, final Context context) {
        return context != null && dateFrom >= 0 && dateTo >= 0 ? (new RequestFactory<SyncListRequest, SyncListResponse>() {
            @Override
            protected SyncListResponse parseTypedResponse(String s) {
                return fromJson2(s, SyncListResponse.class);
            }

            @Override
            protected SyncListRequest createRequest(Object... params) {
                SyncListRequest result = new SyncListRequest();
                result.setDateFrom(dateFrom);
                result.setDateTo(dateTo);
                // The same dateFrom and dateTo both fill the request's range fields and select the
                // locally stored sessions placed in it.
                result.setRunSessions(ContentProviderDataManager.getInstance(context).getSyncRequestItems(dateFrom, dateTo));
                return result;
            }
        }) : null;
    }


    /**
     * creates a {@link RequestFactory} to post a dradatro session to facebook
     */
    public static RequestFactory<FacebookPostSportSessionRequest, FacebookPostResponse> facebookPostRequest( final SessionDetailViewModel model, final boolean isMetric, final boolean showMapOnPost ) {
        // Always returns a factory; the checks run inside createRequest, which returns null
        // instead of a request when the session cannot be posted.
        return new RequestFactory<FacebookPostSportSessionRequest, FacebookPostResponse>() {
            @Override
            protected FacebookPostResponse parseTypedResponse( String json ) {
                return fromJson2( json, FacebookPostResponse.class );
            }

            @Override
            protected FacebookPostSportSessionRequest createRequest( Object... params ) {
                FacebookPostSportSessionRequest request = new FacebookPostSportSessionRequest();

                // check for valid and uploaded sessions
                if( model == null || model.isOnline.get() == 0 || model.serverSessionId.get() <= 0 ) {
                    // A request is built only when the model exists, isOnline is non-zero and
                    // serverSessionId is positive; for example isOnline 1 with serverSessionId 0
                    // still gives null.
                    request = null;
                }
                else {
                    PostSportSessionRequestData sessionData = createPostSessionData( model );
                    if( sessionData == null ) {
                        request = null;
                    }
                    else {
                        request.setData( sessionData );
                        // The request carries the server id rather than the local one, narrowed
                        // with intValue to the int the request takes.
                        request.setGlobalSessionId( model.serverSessionId.get().intValue() );
                        // Read when createRequest runs, so it follows the device locale at that
                        // moment, e.g. "de" for a German locale.
                        request.setLanguage( Locale.getDefault().getLanguage() );
                        request.setMetric( isMetric );
                        request.setShowMapOnPost( showMapOnPost );
                    }
                }

                return request;
            }
        };
    }


    /**
     * creates a {@link RequestFactory} to post a dradatro session to google plus
     */
    public static RequestFactory<FacebookPostSportSessionRequest, GplusPostResponse> gplusPostRequest( final SessionDetailViewModel model, final boolean isMetric, final boolean showMapOnPost ) {
        // Follows the facebook factory step for step and reuses FacebookPostSportSessionRequest as
        // its body; only the response type, GplusPostResponse, differs.
        return new RequestFactory<FacebookPostSportSessionRequest, GplusPostResponse>() {
            @Override
            protected GplusPostResponse parseTypedResponse( String json ) {
                return fromJson2( json, GplusPostResponse.class );
            }

            @Override
            protected FacebookPostSportSessionRequest createRequest( Object... params ) {
                FacebookPostSportSessionRequest request = new FacebookPostSportSessionRequest();

                // check for valid and uploaded sessions
                if( model == null || model.isOnline.get() == 0 || model.serverSessionId.get() <= 0 ) {
                    // Same rule as the facebook factory: a missing model, isOnline 0 or a server
                    // id of 0 or less gives a null request.
                    request = null;
                }
                else {
                    PostSportSessionRequestData sessionData = createPostSessionData( model );
                    if( sessionData == null ) {
                        request = null;
                    }
                    else {
                        request.setData( sessionData );
                        request.setGlobalSessionId( model.serverSessionId.get().intValue() );
                        request.setLanguage( Locale.getDefault().getLanguage() );
                        request.setMetric( isMetric );
                        request.setShowMapOnPost( showMapOnPost );
                    }
                }

                return request;
            }
        };
    }


    /**
     * creates a {@link RequestFactory} to post a dradatro session to twitter
     */
    public static RequestFactory<TwitterPostSportSessionRequest, TwitterPostResponse> twitterPostRequest( final SessionDetailViewModel model, final boolean isMetric ) {
        // Same checks and fields as the other post factories, except there is no showMapOnPost
        // flag, so the twitter request never sets one.
        return new RequestFactory<TwitterPostSportSessionRequest, TwitterPostResponse>() {
            @Override
            protected TwitterPostResponse parseTypedResponse( String json ) {
                return fromJson2( json, TwitterPostResponse.class );
            }

            @Override
            protected TwitterPostSportSessionRequest createRequest( Object... params ) {
                TwitterPostSportSessionRequest request = new TwitterPostSportSessionRequest();

                // check for valid and uploaded sessions
                if( model == null || model.isOnline.get() == 0 || model.serverSessionId.get() <= 0 ) {
                    request = null;
                }
                else {
                    PostSportSessionRequestData sessionData = createPostSessionData( model );
                    if( sessionData == null ) {
                        request = null;
                    }
                    else {
                        request.setData( sessionData );
                        request.setGlobalSessionId( model.serverSessionId.get().intValue() );
                        request.setLanguage( Locale.getDefault().getLanguage() );
                        request.setMetric( isMetric );
                    }
                }

                return request;
            }
        };
    }


    /**
     * Copies the view model's current values one by one into the post data shared by all three
     * post factories; duration is narrowed with intValue and the rest pass through as read. A null
     * model gives null.
     */
    private static PostSportSessionRequestData createPostSessionData( SessionDetailViewModel viewModel ) {
        PostSportSessionRequestData result;
        if( viewModel == null ) {
            result = null;
        }
        else {
            result = new PostSportSessionRequestData();
            result.setCalories( viewModel.calories.get() );
            result.setDistance( viewModel.distance.get() );
            result.setDuration( viewModel.duration.get().intValue() );
            result.setEndTime( viewModel.endTime.get() );
            result.setMaxSpeed( viewModel.maxSpeed.get() );
            result.setPause( viewModel.pause.get() );
            result.setSportTypeId( viewModel.sportType.get() );
            result.setStartTime( viewModel.startTime.get() );
            result.setTotalSteps( viewModel.stepTraceCount.get() );
        }

        return result;
    }
}
