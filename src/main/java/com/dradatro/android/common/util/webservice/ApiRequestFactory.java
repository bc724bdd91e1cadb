/*
 * Builds one RequestFactory per server call, each an anonymous subclass that pairs a createRequest
 * body builder with a parseResponse decoder. Factory methods mostly just capture their arguments,
 * and the request object is assembled only when createRequest is called. Some builders also read
 * global state at that moment: the ApplicationStatus singleton, the default Locale and TimeZone,
 * and the WebService device token. Every decoder except the two Void ones goes through fromJson2,
 * so a missing or malformed body yields null rather than an exception. Short overloads delegate to
 * fuller ones by filling the unused parameters with null.
 */
package com.dradatro.android.common.util.webservice;

import android.content.Context;

import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2RequestConnectUser;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2RequestMe;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpRequest;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpResponse;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityParameters;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.user.MeRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.google.gson.Gson;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.data.ShareData;
import com.dradatro.android.common.util.DeviceInfo;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.webservice.RequestFactory;
import com.dradatro.android.webservice.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The class keeps no state of its own; each factory's state lives in the final values its
 * anonymous class captures.
 */
public class ApiRequestFactory {

    /**
     * Generic Gson decoder behind every parseBody. It returns null for a null or empty string or a
     * null class, and also when Gson throws, so each parseResponse result may be null and callers
     * must check it.
     */
    protected static <T> T fromJson2(String json, Class<T> clazz) {
        T obj = null;
        // An empty body short-circuits before Gson is created, so a reply with no content decodes
        // to null instead of failing.
        if (json != null && !json.equals("") && clazz != null) {
            try {
                obj = new Gson().fromJson(json, clazz);
            } catch (Exception ex) {
                // Any exception, including malformed JSON or a type mismatch, is logged and
                // swallowed, leaving obj null.
                Logger2.error("webserviceDataConverter", "unmarshall::Ex", ex);
            }
        }
        return obj;
    }

    /**
     * Passes null attributes, so the request built later carries exactly one attribute,
     * "accessToken".
     */
    public static RequestFactory<LoginUserRequest, LoginUserResponse> loginUser(final String email, final String password) {
        return loginUserWithAttributes(email, password, null);
    }

    public static RequestFactory<LoginUserRequest, LoginUserResponse> loginUserWithAttributes(final String email, final String password,
            List<String> additionalAttributes) {

        return new RequestFactory<LoginUserRequest, LoginUserResponse>() {

            @Override
            public LoginUserRequest createRequest(Object... args) {
                LoginUserRequest request = new LoginUserRequest();
                request.setEmail(email);
                request.setPassword(password);

                // The list is the caller's own object, and "accessToken" is appended to it in
                // place. Example: ["a"] becomes ["a","accessToken"]. The contains check keeps
                // repeated createRequest calls from adding duplicates. A null or empty list is
                // replaced by a fresh list holding only "accessToken", and the caller's empty list
                // is left untouched.
                List<String> attributes = additionalAttributes;
                if (attributes != null && attributes.size() != 0) {
                    if (!attributes.contains("accessToken")) {
                        attributes.add("accessToken");
                    }
                } else {
                    attributes = new ArrayList<String>();
                    attributes.add("accessToken");
                }

                request.setAdditionalAttributes(attributes);
                return request;
            }

            @Override
            public LoginUserResponse parseResponse(String response) {
                return parseBody(response);
            }

            // Not an override: parseResponse routes through it, and it simply delegates to
            // fromJson2.
            public LoginUserResponse parseBody(String response) {
                return fromJson2(response, LoginUserResponse.class);
            }
        };
    }

    /**
     * Plain credential login: no Facebook connection, and agbAccepted and birthday stay null in
     * the "me" block.
     */
    public static RequestFactory<LoginV2Request, LoginV2Response> loginV2(final Context context, final String email, final String password) {
        return loginV2Full(context, email, password, null, null, null, null);
    }

    /**
     * The user id goes into the username slot and the token into the password slot. The grant type
     * built later is still "password", so the server sees the same request shape as a credential
     * login, plus a birthday.
     */
    public static RequestFactory<LoginV2Request, LoginV2Response> loginV2WithToken(final Context context, final String userId, final String accessToken,
            final String birthday) {
        return loginV2Full(context, userId, accessToken, null, null, null, birthday);
    }

    public static RequestFactory<LoginV2Request, LoginV2Response> loginV2Full(final Context context, final String email, final String password, final Integer fbId,
            final String fbToken, final Boolean agbAccepted, final String birthday) {

        // Evaluated once, when the factory is built, not on each createRequest. The Context is
        // used only here and is not captured by the anonymous class.
        final String countryCode = getCountryCode(context);
        return new RequestFactory<LoginV2Request, LoginV2Response>() {

            @Override
            public LoginV2Request createRequest(Object... args) {
                LoginV2Request request = new LoginV2Request();
                request.setUsername(email);
                request.setPassword(password);
                // Fixed for every overload, including the token variant.
                request.setGrantType("password");
                // The client id and secret come from the ApplicationStatus singleton when the
                // request is built, so they must be set up before createRequest runs.
                request.setClientId(ApplicationStatus.getInstance().getLoginClientId());
                request.setClientSecret(ApplicationStatus.getInstance().getAppSecret());

                // Locale.toString joins language and country with "_". For a locale printing as
                // "de_AT", the split gives ["de","AT"], and only "de" is sent as the locale.
                String locale = Locale.getDefault().toString();
                final String[] localeData = locale.split("_");

                LoginV2RequestMe me = new LoginV2RequestMe();
                me.setCountryCode(countryCode);
                me.setLocale(localeData[0]);
                // Sends the zone id string, not a numeric offset, so the server can resolve
                // daylight saving itself.
                me.setTimeZone(TimeZone.getDefault().getID());
                me.setAgbAccepted(agbAccepted);
                me.setBirthday(birthday);
                request.setMe(me);

                // A Facebook connection is attached only when both an id and a non-empty token
                // were given. Only loginV2Full can supply them; the other overloads pass null.
                if (fbId != null && fbToken != null && !fbToken.isEmpty()) {
                    LoginV2RequestConnectUser connectUser = new LoginV2RequestConnectUser();
                    connectUser.setId(fbId);
                    connectUser.setAccessToken(fbToken);
                    request.setConnectUser(connectUser);
                }

                return request;
            }

            @Override
            public LoginV2Response parseResponse(String response) {
                return parseBody(response);
            }

            public LoginV2Response parseBody(String str) {
                return fromJson2(str, LoginV2Response.class);
            }
        };
    }

    /**
     * Upper-cases the network country reported by DradatroUtils, using the device's default locale
     * for the case mapping.
     */
    private final static String getCountryCode(Context context) {
        final String countryCode = DradatroUtils.getNetworkCountry(context).toUpperCase(Locale.getDefault());
        return countryCode;
    }

    /**
     * The timestamp is passed through unchanged, including null.
     */
    public static RequestFactory<MeRequest, MeResponse> me(final Long routesUpdatedAt) {

        return new RequestFactory<MeRequest, MeResponse>() {

            @Override
            public MeRequest createRequest(Object... args) {
                MeRequest request = new MeRequest();
                request.setRoutesUpdatedAt(routesUpdatedAt);
                return request;
            }

            @Override
            public MeResponse parseResponse(String response) {
                return parseBody(response);
            }

            protected MeResponse parseBody(String body) {
                return fromJson2(body, MeResponse.class);
            }

        };
    }

    /**
     * Delegates with no extra attributes, so only "accessToken" is requested.
     */
    public static RequestFactory<LoginFacebookUserRequest, LoginUserResponse> loginFacebookUser(final String fbToken) {
        return loginFacebookUserWithAttributes(fbToken, (List<String>) null);
    }

    public static RequestFactory<LoginFacebookUserRequest, LoginUserResponse> loginFacebookUserWithAttributes(final String fbToken,
            final List<String> additionalAttributes) {

        return new RequestFactory<LoginFacebookUserRequest, LoginUserResponse>() {

            @Override
            public LoginFacebookUserRequest createRequest(Object... args) {
                LoginFacebookUserRequest request = new LoginFacebookUserRequest();
                request.setAccessToken(fbToken);
                // The token type is a fixed string; only the token itself varies.
                request.setTokenType("OAuth2.0");

                // Same attribute rule as loginUserWithAttributes: the caller's non-empty list is
                // extended in place, and otherwise a new list holding only "accessToken" is used.
                List<String> attributes = additionalAttributes;
                if (attributes != null && attributes.size() != 0) {
                    if (!attributes.contains("accessToken")) {
                        attributes.add("accessToken");
                    }
                } else {
                    attributes = new ArrayList<String>();
                    attributes.add("accessToken");
                }
                request.setAdditionalAttributes(attributes);

                return request;
            }

            @Override
            public LoginUserResponse parseResponse(String response) {
                return parseBody(response);
            }

            public LoginUserResponse parseBody(String body) {
                return fromJson2(body, LoginUserResponse.class);
            }

        };
    }

    /**
     * Fire-and-forget style: the response body is never decoded.
     */
    public static RequestFactory<ResetPasswordRequest, Void> resetPassword(final String email) {

        return new RequestFactory<ResetPasswordRequest, Void>() {

            @Override
            public ResetPasswordRequest createRequest(Object... args) {
                ResetPasswordRequest request = new ResetPasswordRequest();
                request.setEmail(email);
                return request;
            }

            @Override
            public Void parseResponse(String response) {
                return parseBody(response);
            }

            // Ignores the body and returns null, so a caller gets no data back from this call.
            public Void parseBody(String body) {
                return null;
            }
        };
    }

    /**
     * The Context is captured for the screen-resolution lookup when the request is built.
     */
    public static RequestFactory<RedeemPromoCodeRequest, RedeemPromoCodeResponse> redeemPromoCode(final String promoCode, final Context context) {

        return new RequestFactory<RedeemPromoCodeRequest, RedeemPromoCodeResponse>() {

            @Override
            public RedeemPromoCodeRequest createRequest(Object... args) {
                RedeemPromoCodeRequest request = new RedeemPromoCodeRequest();
                request.setCode(promoCode);
                // Language, device token and screen size are read inside createRequest, so they
                // reflect device state when the request is built, not when the factory was made.
                request.setLanguage(Locale.getDefault().getLanguage());
                request.setUdid(WebService.getDeviceToken());
                request.setScreenSize(DeviceInfo.getScreenResolution(context));
                return request;
            }

            @Override
            public RedeemPromoCodeResponse parseResponse(String response) {
                return parseBody(response);
            }

            public RedeemPromoCodeResponse parseBody(String body) {
                return fromJson2(body, RedeemPromoCodeResponse.class);
            }
        };
    }

    /**
     * Returns a null factory, not one that builds a null request, when given no request, so
     * callers must null-check the factory itself.
     */
    public static RequestFactory<RegisterUserRequest, RegisterUserResponse> registerUser(final RegisterUserRequest registerUserRequest) {
        return registerUserRequest == null ? null : new RequestFactory<RegisterUserRequest, RegisterUserResponse>() {

            @Override
            public RegisterUserRequest createRequest(Object... args) {
                // Hands back the caller's own object on every call, so changes the caller makes
                // before sending appear in the request.
                return registerUserRequest;
            }

            @Override
            public RegisterUserResponse parseResponse(String response) {
                return parseBody(response);
            }

            public RegisterUserResponse parseBody(String body) {
                return fromJson2(body, RegisterUserResponse.class);
            }
        };
    }

    /**
     * toUserData runs inside createRequest, so the body reflects the User's fields at build time,
     * not at factory creation.
     */
    public static RequestFactory<UserData, Void> syncUser(final User user) {

        return new RequestFactory<UserData, Void>() {
            @Override
            public UserData createRequest(Object... args) {
                return toUserData(user);
            }

            @Override
            public Void parseResponse(String response) {
                return parseBody(response);
            }

            // The server's reply is discarded; parseResponse always yields null.
            public Void parseBody(String response) {
                return null;
            }
        };
    }

    /**
     * Copies the view-model User into the wire type, reading each field through get() and
     * narrowing the id with intValue().
     */
    private static UserData toUserData(User user) {
        UserData userData = new UserData();
        userData.setId(user.id.get().intValue());
        // Adds the default zone's offset at that instant to the epoch millis. Example: local
        // midnight in a UTC+2 zone is 22:00 UTC the day before; adding 7,200,000 ms moves the
        // value to midnight UTC of the local calendar date, so the date survives a UTC reading.
        userData.setBirthday(user.birthday.get().getTimeInMillis() + TimeZone.getDefault().getOffset(user.birthday.get().getTimeInMillis()));

        userData.setCountryCode(user.countryCode.get());
        // The locale sent is the device default, not a value stored on the User.
        userData.setLocale(Locale.getDefault().toString());
        userData.setFirstName(user.firstName.get());
        userData.setLastName(user.lastName.get());
        userData.setGender(user.gender.get());
        userData.setMembershipStatus(user.membershipStatus.get());
        // Encodes the unit system as a byte: 0 when metric, 1 otherwise.
        userData.setUnit(user.isMetric() ? (byte) 0 : (byte) 1);
        userData.setTemperatureUnit(user.getUnitSystemTemperature());
        userData.setWeightUnit(user.getUnitSystemWeight());

        // do not send default values to server
        if (!user.isDefaultHeight.get()) {
            // The value and its false flag are set together. When the user still has the default,
            // neither is written, so both keep whatever UserData starts with.
            userData.setHeight(user.height.get());
            userData.setIsDefaultHeight(false);
        }

        // do not send default values to server
        if (!user.isDefaultWeight.get()) {
            // Same pairing rule as height: weight and its flag are set only for a user-chosen
            // weight.
            userData.setWeight(user.weight.get());
            userData.setIsDefaultWeight(false);
        }

        // do not send default values to server
        if (!user.isDefaultActivityLevel.get()) {
            // Same pairing rule as height and weight, applied to the activity level.
            userData.setActivityLevel(user.activityLevel.get());
            userData.setIsDefaultActivityLevel(false);
        }

        // send agbAccepted
        userData.setAgbAccepted(user.agbAccepted.get());
        return userData;
    }

    /**
     * GET-style call with no body: createRequest returns null, and only the response is decoded.
     */
    public static RequestFactory<Void, AppSettings> appSettings() {
        return new RequestFactory<Void, AppSettings>() {
            @Override
            public Void createRequest(Object... args) {
                return null;
            }

            @Override
            public AppSettings parseResponse(String response) {
                return parseBody(response);
            }

            public AppSettings parseBody(String body) {
                return fromJson2(body, AppSettings.class);
            }

        };
    }

    /**
     * fbUserId is a primitive long, so it is always set on the request; there is no null to mark
     * it as absent.
     */
    public static RequestFactory<CheckUserExistRequest, CheckUserExistResponse> checkUserExist(final String email, final long fbUserId) {

        return new RequestFactory<CheckUserExistRequest, CheckUserExistResponse>() {

            @Override
            public CheckUserExistRequest createRequest(Object... args) {
                CheckUserExistRequest request = new CheckUserExistRequest();
                request.setEmail(email);
                request.setFbUserId(fbUserId);
                return request;
            }

            @Override
            public CheckUserExistResponse parseResponse(String response) {
                return parseBody(response);
            }

            protected CheckUserExistResponse parseBody(String body) {
                return fromJson2(body, CheckUserExistResponse.class);
            }

        };
    }

    /**
     * Returns the apps-package MeResponse, a different type from the user MeResponse imported
     * above, which is why it is spelled out in full.
     */
    public static RequestFactory<Void, at.dradatro.server.comm.resources.data.apps.MeResponse> meApps() {

        return new RequestFactory<Void, at.dradatro.server.comm.resources.data.apps.MeResponse>() {

            @Override
            public Void createRequest(Object... args) {
                return null;
            }

            @Override
            public at.dradatro.server.comm.resources.data.apps.MeResponse parseResponse(String response) {
                return parseBody(response);
            }

            protected at.dradatro.server.comm.resources.data.apps.MeResponse parseBody(String body) {
                return fromJson2(body, at.dradatro.server.comm.resources.data.apps.MeResponse.class);
            }

        };
    }

    /**
     * Both the authorization code and the access token are copied unchanged into the request.
     */
    public static RequestFactory<ConnectMfpRequest, ConnectMfpResponse> connectMfp(final String authorizationCode, final String accessToken) {

        return new RequestFactory<ConnectMfpRequest, ConnectMfpResponse>() {

            @Override
            public ConnectMfpRequest createRequest(Object... args) {
                ConnectMfpRequest request = new ConnectMfpRequest();
                request.setAuthorizationCode(authorizationCode);
                request.setAccessToken(accessToken);
                return request;
            }

            @Override
            public ConnectMfpResponse parseResponse(String response) {
                return parseBody(response);
            }

            protected ConnectMfpResponse parseBody(String body) {
                return fromJson2(body, ConnectMfpResponse.class);
            }

        };
    }

    /**
     * The request holds only the File reference; nothing here reads the file's contents.
     */
    public static RequestFactory<UploadAvatarRequest, UploadAvatarResponse> uploadAvatar(final File file) {

        return new RequestFactory<UploadAvatarRequest, UploadAvatarResponse>() {

            @Override
            public UploadAvatarRequest createRequest(Object... args) {
                UploadAvatarRequest request = new UploadAvatarRequest();
                request.setFile(file);
                return request;
            }

            @Override
            public UploadAvatarResponse parseResponse(String response) {
                return parseBody(response);
            }

            protected UploadAvatarResponse parseBody(String body) {
                return fromJson2(body, UploadAvatarResponse.class);
            }
        };
    };

    /**
     * All session figures are passed through unchanged. The metric flag travels with them, but no
     * conversion is applied here.
     */
    public static RequestFactory<SocialMediaPostActivityRequest, SocialMediaPostResponse> socialMediaPostActivity(final int sportSessionId,
            final boolean metric, final String message, final long startTime, final long endTime, final int duration, final int pause, final float maxSpeed,
            final int distance, final int calories, final int elevationGain, final int elevationLoss) {

        return new RequestFactory<SocialMediaPostActivityRequest, SocialMediaPostResponse>() {

            @Override
            public SocialMediaPostActivityRequest createRequest(Object... args) {
                SocialMediaPostActivityRequest request = new SocialMediaPostActivityRequest();

                // The post key is fixed, so every post built here is the completed-session type
                // whatever the parameters.
                request.setPostKey("SportSession.completed");

                SocialMediaPostActivityParameters parameters = new SocialMediaPostActivityParameters();

                parameters.setSportSessionId(sportSessionId);
                parameters.setMetric(metric);
                parameters.setMessage(message);
                parameters.setStartTime(startTime);
                parameters.setEndTime(endTime);
                parameters.setDuration(duration);
                parameters.setPause(pause);
                parameters.setMaxSpeed(maxSpeed);
                parameters.setDistance(distance);
                parameters.setCalories(calories);
                parameters.setElevationGain(elevationGain);
                parameters.setElevationLoss(elevationLoss);

                request.setParameters(parameters);

                return request;
            }

            @Override
            public SocialMediaPostResponse parseResponse(String response) {
                return parseBody(response);
            }

            protected SocialMediaPostResponse parseBody(String body) {
                return fromJson2(body, SocialMediaPostResponse.class);
            }

        };
    }

    /**
     * The share title becomes the post key and its extras become the parameters. Both are read
     * when createRequest runs, so later changes to shareData are picked up.
     */
    public static RequestFactory<CombinedSocialMediaRequest, CombinedSocialMediaPostResponse> combinedSocialMediaPost(final ShareData shareData) {

        return new RequestFactory<CombinedSocialMediaRequest, CombinedSocialMediaPostResponse>() {

            @Override
            public CombinedSocialMediaRequest createRequest(Object... objects) {

                CombinedSocialMediaRequest request = new CombinedSocialMediaRequest();
                request.setPostKey(shareData.getTitle());
                request.setParameters(shareData.getExtras());

                return request;
            }

            @Override
            public CombinedSocialMediaPostResponse parseResponse(String response) {
                return parseBody(response);
            }

            // Keeps the unparsed response string on the decoded object next to the mapped fields.
            // This is skipped when fromJson2 returned null, so a failed parse still yields null.
            private CombinedSocialMediaPostResponse parseBody(String response) {
                CombinedSocialMediaPostResponse responseContent = fromJson2(response, CombinedSocialMediaPostResponse.class);
                if (responseContent != null) {
                    responseContent.setRawResponse(response);
                }
                return responseContent;
            }
        };
    }
}
