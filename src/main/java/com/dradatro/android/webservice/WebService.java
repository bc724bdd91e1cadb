package com.dradatro.android.webservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBeanResponse;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpRequest;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpResponse;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaRequest;
import at.dradatro.server.comm.resources.data.socialmedia.FacebookPostSportSessionRequest;
import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostSportSessionRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadResponse;
import at.dradatro.server.comm.resources.data.user.MeRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradatro.android.webservice.callbacks.ApiCallback;
import com.dradatro.android.webservice.callbacks.ProgressCallback;
import com.dradatro.android.webservice.callbacks.ResponseCallback;
import com.dradatro.android.webservice.callbacks.SyncCallback;
import com.dradatro.android.webservice.endpoints.ApiEndpoint;
import com.dradatro.android.webservice.util.HexUtils;
import com.dradatro.android.webservice.exceptions.DradatroFacebookException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main entry point for the WebService library.
 * <p/>
 * This class contains all methods to communicate with the API.
 * All API calls are passed to the RequestQueue, which executes them.
 * <p/>
 * Before the methods of this class can be used, you need to call WebService.init() with any application context in your app to initialize everything.
 */
public final class WebService
{
	/**
	 * Providers for login to the webservice-api
	 *
	 */
	public enum LoginProvider
	{
		Dradatro, Facebook, Google, Docomo;

		/**
		 * Returns a one-element array that fills the placeholder of the LOGIN_V2 path. Google maps
		 * to "google_plus", not "google".
		 */
		private String[] getProviderId()
		{
			String id = null;
			switch (this)
			{
				case Dradatro :
					id = "dradatro";
					break;
				case Facebook :
					id = "facebook";
					break;
				case Google :
					id = "google_plus";
					break;
				case Docomo :
					id = "docomo";
					break;
			}
			return new String[] { id };
		}

		/**
		 * Every provider uses the same endpoint and differs only in the path id.
		 */
		private ApiEndpoint getEndpoint()
		{
			return ApiEndpoint.LOGIN_V2;
		}
	}

	/**
	 * Static and shared by every call. login, logout and the setters replace them process-wide.
	 */
	private static RequestFactory<LoginUserRequest, LoginUserResponse>	accountLoginHandler	= null;
	private static RequestFactory<LoginFacebookUserRequest, LoginUserResponse>	fbLoginHandler	= null;
	private static SyncCallback													syncCallback	= null;
	private static int															syncedSessionCount;
	private static int															uploadedPhotoCount;

	/**
	 * The IDs of the promotion errors, which come from the RedeemPromoCode API call
	 */
	private static final Integer[]												promoErrorCodes	= { 1, 2, 3 };

	/**
	 * DateFormat object for dotted dates, in UTC after init like the dashed one
	 */
	private static final DateFormat												dotDateFormat	= new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);

	/**
	 * DateFormat object for UTC date operations
	 */
	private static final DateFormat												dashDateFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/**
	 * the listener given on init
	 */
	public static WebServiceLogger													webServiceLogger	= null;
	
	/**
	 * enables/disables logging
	 */
	private static boolean														loggingEnabled	= true;
	
	/**
	 * enables or disables the X-App-Info header
	 */
	private static boolean														appInfoEnabled	= false;

	/**
	 * hides the X-App-Info header value (does nothing if appInfoEnabled == false)
	 */
	private static boolean														appInfoHidden	= true;
	/**
	 * WebService SHA1 MessageDigest object
	 */
	private static MessageDigest												sha1Digest		= null;

	/**
	 * API app key
	 */
	private static String														appKey			= "";

	/**
	 * API username
	 */
	private static String														userName		= "";

	/**
	 * API deviceToken
	 */
	private static String														deviceToken		= "";

	/**
	 * Google advertising id, set by AdvertisingIdFetcher
	 */
	private static String														advertisingId	= null;

	/**
	 * API deviceVendor
	 */
	private static String														deviceVendor	= "";

	/**
	 * API deviceName
	 */
	private static String														deviceName		= "";

	/**
	 * API deviceFirmware
	 */
	private static String														deviceFirmware	= "";

	/**
	 * API appVersion
	 */
	private static String														appVersion		= "";

	/**
	 * API screenPixels
	 */
	private static String														screenPixels	= "";

	/**
	 * API carrierInfo
	 * index 0 = Carrier Tag
	 * index 1 = MCC (Mobile Country Code)
	 * index 2 = MNC (Mobile Network Code)
	 */
	private static String[]														carrierInfo		= new String[0];
	
	/**
	 * API baseUrl
	 */
	private static String														baseUrl			= "";

	/**
	 * API customizationToken
	 */
	private static String														customizationToken	= null;

	/**
	 * also used to check the login status:
	 * null -> not logged in,
	 * any other -> is logged in
	 */
	private static String														sessionToken		= null;
	
	/**
	 * detects whether the whole sync process was cancelled
	 */
	private static boolean														syncCancelled		= false;
	/**
	 * single listener for ALL sync requests
	 */
	private static final RequestQueue.QueueIdleListener	syncCancelListener	= new RequestQueue.QueueIdleListener()
																					{

																						@Override
																						public void onIdle()
																						{
																							// This listener is shared by all syncs, and the
																							// callback may already have been cleared by a
																							// finished sync.
																							if (syncCallback != null)
																							{
																								syncCallback.cancel();
																								syncCallback = null;
																							}
																						}
																					};

	private static boolean														enabled				= true;
	
	private static int															requestCounter		= 0;
	
	private static AtomicBoolean												loginInProgress		= new AtomicBoolean(false);
	
	private static AtomicBoolean												syncInProgress		= new AtomicBoolean(false);
	
	private static AtomicBoolean												uploadInProgress	= new AtomicBoolean(false);
	
	/**
	 * initializes the WebService helper class with all important values for the API
	 * also inits the RequestQueue for handling API calls
	 * 
	 * @param applicationContext
	 *            the context of the application
	 * @param baseUrl
	 *            the base URL to prefix all api urls with
	 * @param userName
	 *            the username for the API
	 * @param accountLoginHandler
	 *            {@link RequestFactory} for an account login request
	 * @param fbLoginHandler
	 *            {@link RequestFactory} for a Facebook login request
	 * @param deviceVendor
	 *            the device vendor for the API
	 * @param deviceName
	 *            the device name for the API
	 * @param deviceFirmware
	 *            the device firmware for the API
	 * @param carrierInfo
	 * 			  the carrier information String array for the API
	 * @param listener
	 *            the {@link WebServiceLogger} listener
	 * @param screenPixels
	 * 			  screen resolution for the API
	 * @param deviceToken
	 *            the device token for the API, if null the device id is used
	 **/
	public static void init(Context applicationContext, String baseUrl, String userName, RequestFactory<LoginUserRequest, LoginUserResponse> accountLoginHandler,
			RequestFactory<LoginFacebookUserRequest, LoginUserResponse> fbLoginHandler,
			String deviceVendor, String deviceName, String deviceFirmware, String[] carrierInfo, WebServiceLogger listener, String screenPixels, String deviceToken)
	{
		// Passes a null customization token, which keeps whatever token is already set.
		init(applicationContext, baseUrl, userName, accountLoginHandler, fbLoginHandler, deviceVendor, deviceName, deviceFirmware, carrierInfo,
				null, listener, screenPixels, deviceToken);
	}


	/**
	 * initializes the WebService helper class with all important values for the API
	 * also inits the RequestQueue for handling API calls
	 * 
	 * @param applicationContext
	 *            the context of the application
	 * @param baseUrl
	 *            the base URL to prefix all api urls with
	 * @param userName
	 *            the username for the API
	 * @param accountLoginHandler
	 *            {@link RequestFactory} for an account login request
	 * @param fbLoginHandler
	 *            {@link RequestFactory} for a Facebook login request
	 * @param deviceVendor
	 *            the device vendor for the API
	 * @param deviceName
	 *            the device name for the API
	 * @param deviceFirmware
	 *            the device firmware for the API
	 * @param carrierInfo
	 * 			  the carrier information String array for the API
	 * @param customizationToken
	 * 			  customization token
	 * @param listener
	 *            the {@link WebServiceLogger} listener
	 * @param screenPixels
	 * 			  screen resolution for the API
	 * @param deviceToken
	 *            the device token for the API, if null the device id is used
	 **/
	public static void init(Context applicationContext, String baseUrl, String userName, RequestFactory<LoginUserRequest, LoginUserResponse> accountLoginHandler,
			RequestFactory<LoginFacebookUserRequest, LoginUserResponse> fbLoginHandler, String deviceVendor, String deviceName, String deviceFirmware,
			String[] carrierInfo, String customizationToken, WebServiceLogger listener, String screenPixels, String deviceToken)
	{
		RequestQueue.init(applicationContext);
		try
		{
			WebService.appKey = applicationContext.getApplicationInfo().packageName;
			WebService.appVersion = applicationContext.getPackageManager().getPackageInfo(WebService.appKey, PackageManager.GET_META_DATA).versionName;

			// Anything from "@" on is cut off the version name, so "3.2@beta" is sent as "3.2".
			if (WebService.appVersion.contains("@"))
			{
				WebService.appVersion = WebService.appVersion.substring(0, WebService.appVersion.indexOf("@"));
			}
			Bundle metaData = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// An APP_KEY entry in the manifest meta-data replaces the package name as the app key.
			String appKeyOverride = (metaData == null) ? null : metaData.getString("APP_KEY");
			if (appKeyOverride != null)
			{
				WebService.appKey = appKeyOverride;
			}
			// Set only if the package lookups succeed. If one throws, userName keeps its previous
			// value, and so does the auth token input.
			WebService.userName = userName;
		}
		catch (IndexOutOfBoundsException e)
		{
			WsLogger.error("WebService", "WebService, initWs, indexoutOfBoundsEx", e);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			WsLogger.error("WebService", "WebService, initWs, nameNotFoundEx", e);
		}
		// With no token given, the device id is read only if READ_PHONE_STATE is granted.
		// Otherwise the earlier value stays (initially "").
		if (deviceToken == null)
		{
			if (applicationContext.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
			{
				TelephonyManager manager = (TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
				WebService.deviceToken = manager.getDeviceId();
			}
		} else {
			WebService.deviceToken = deviceToken;
		}
		WebService.deviceVendor = deviceVendor;
		WebService.deviceName = deviceName;
		WebService.deviceFirmware = deviceFirmware;
		WebService.carrierInfo = carrierInfo;
		WebService.screenPixels = screenPixels;
		WebService.baseUrl = baseUrl;
		// A null token leaves any token set earlier. Use setCustomizationToken to change or clear
		// it.
		if (customizationToken != null){
			WebService.customizationToken = customizationToken;
		}
		WebService.accountLoginHandler = accountLoginHandler;
		WebService.fbLoginHandler = fbLoginHandler;

		WebService.webServiceLogger = listener;

		// Both shared formatters are switched to UTC here. Before init they format in the device's
		// default zone, so headers built earlier carry local time.
		WebService.dotDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		WebService.dashDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * creates the headers for the API requests
	 * 
	 * @return {@link java.util.Hashtable} of {@link java.lang.String} for the headers
	 */
	public static Hashtable<String, String> buildHeaders()
	{
		// One Date is taken and used for both X-Date and X-Auth-Token. Two separate new Date()
		// calls could fall on different seconds, and then the header and the hash would not match.
		final Date now = new Date();
		final Hashtable<String, String> headers = new Hashtable<String, String>();
		headers.put("X-App-Key", WebService.appKey);
		headers.put("X-App-Version", WebService.appVersion);
		headers.put("X-Date", WebService.formatHeaderDate(now));
		headers.put("X-Auth-Token", WebService.createAuthToken(now));
		headers.put("X-Device-Vendor", WebService.deviceVendor);
		headers.put("X-Device-Name", WebService.deviceName);
		headers.put("X-Device-Firmware", WebService.deviceFirmware);
		headers.put("X-Carrier", WebService.buildCarrierString(WebService.carrierInfo));
		headers.put("X-Screen-Pixels", WebService.screenPixels);
		// Built as lowercase language, "-", uppercase country, e.g. "de-AT". With no country set
		// it ends in "-", e.g. "en-".
		headers.put("X-Locale", Locale.getDefault().getLanguage().toLowerCase(Locale.US) + "-" + Locale.getDefault().getCountry().toUpperCase(Locale.US));

		// Sent only when enabled and not hidden. Both defaults keep it off.
		if (appInfoEnabled && !appInfoHidden)
		{
			headers.put("X-App-Info", "Cr4cked");
		}

		// Hashtable rejects null values, so headers that can be null are added only when set.
		if (deviceToken != null)
		{
			headers.put("X-Device-Token", WebService.deviceToken);
		}
		if (customizationToken != null)
		{
			headers.put("X-Customization-Token", WebService.customizationToken);
		}
		return headers;
	}

	/**
	 * creates the headers for auth purposes
	 * 
	 * @return {@link java.util.Hashtable} of {@link java.lang.String} for the headers
	 */
	public static Hashtable<String, String> buildBasicHeaders()
	{
		// Same date rule as buildHeaders, but in the dash format with a trailing " UTC". Only the
		// four app and auth headers are sent.
		final Date now = new Date();
		final Hashtable<String, String> headers = new Hashtable<String, String>();
		headers.put("X-App-Key", WebService.appKey);
		headers.put("X-App-Version", WebService.appVersion);
		headers.put("X-Date", WebService.formatUtcDate(now));
		headers.put("X-Auth-Token", WebService.createUtcAuthToken(now));
		return headers;
	}

	/**
	 * getter Method for the API baseUrl
	 * 
	 * @return the Base URL
	 */
	private static String getBaseUrl()
	{
		return WebService.baseUrl;
	}

	/**
	 * formats a given date into the API date format
	 * 
	 * @param inputDate
	 *            a {@link Date} to format
	 * @return the formatted date String
	 */
	public static String formatHeaderDate(final Date inputDate)
	{
		// Gives "yyyy.MM.dd HH:mm:ss", in UTC after init. Returns null for a null date, and the
		// auth token would then hash the text "null".
		return inputDate == null ? null : WebService.dotDateFormat.format(inputDate);
	}

	/**
	 * formats a given date into the API utc date format
	 * 
	 * @param inputDate
	 *            a {@link Date} to format
	 * @return the formatted date String
	 */
	public static String formatUtcDate(final Date inputDate)
	{
		// Gives "yyyy-MM-dd HH:mm:ss UTC". The zone is only really UTC once init has set it on the
		// formatter.
		return inputDate == null ? null : WebService.dashDateFormat.format(inputDate) + " UTC";
	}

	/**
	 * getter Method for the session token
	 * 
	 * @return the session token String
	 */
	public static String getSessionToken()
	{
		return WebService.sessionToken;
	}

	/**
	 * setter Method for the session token
	 * 
	 * @param sessionToken
	 *            the session token to set
	 */
	public static void setSessionToken(final String sessionToken)
	{
		// An empty string is stored as null, because null is what means "logged out" everywhere
		// else.
		if ((sessionToken == null) || sessionToken.equals(""))
		{
			WebService.sessionToken = null;
		}
		else
		{
			WebService.sessionToken = sessionToken;
		}
	}

	/**
	 * creates a hashed String
	 * 
	 * @param inputDate
	 *            the date to hash
	 * @return the hashed String
	 */
	private static String createAuthToken(final Date inputDate)
	{
		// The token is the SHA-1 hex of "--" + appKey + "--" + userName + "--" + X-Date + "--". It
		// uses the same formatted date as the X-Date header, so both sides hash identical text.
		// With appKey "a", userName "u" and date D, the hashed text is "--a--u--D--".
		return WebService.hashString("--" + WebService.appKey + "--" + WebService.userName + "--" + WebService.formatHeaderDate(inputDate) + "--");
	}

	/**
	 * creates a hashed String with the according UTC date
	 * 
	 * @param inputDate
	 *            the date to hash
	 * @return the hashed String
	 */
	private static String createUtcAuthToken(final Date inputDate)
	{
		return WebService.hashString("--" + WebService.appKey + "--" + WebService.userName + "--" + WebService.formatUtcDate(inputDate) + "--");
	}

	/**
	 * creates a hashed String / hash stuff
	 * 
	 * @param inputValue
	 *            the value to hash
	 * @return the hashed String
	 */
	private static synchronized String hashString(final String inputValue)
	{
		String authToken = "";
		byte[] inputBytes;
		try
		{
			inputBytes = inputValue.getBytes("UTF8");
			// Reset first so bytes left from any earlier, unfinished use of the shared digest
			// don't go into this hash.
			WebService.getDigest().reset();
			WebService.getDigest().update(inputBytes);
			final byte[] outputDigest = WebService.getDigest().digest();
			authToken = HexUtils.toHexString(outputDigest);
		}
		catch (final UnsupportedEncodingException e)
		{
			WsLogger.error("WebService", "WebService::authToken, unsupportedEncodingEx", e);
		}
		// Returns "" if the UTF-8 encoding is rejected. The header then carries an empty token.
		return authToken;
	}

	/**
	 * registers a new user at the API
	 * 
	 * @param req
	 *            {@link RegisterUserRequest} for sending the User Information
	 * @param cb
	 *            {@link ResponseCallback} for the response callback
	 */
	public static void registerUser(final RequestFactory<RegisterUserRequest, RegisterUserResponse> req, final ResponseCallback cb)
	{
		// A missing request or callback sends nothing, and no error is reported.
		if ((req != null) && (cb != null))
		{
			final Hashtable<String, String> headers = WebService.buildHeaders();

			headers.put("content-type", "application/json");

			final WebRequest request = WebService.buildRequest(req.buildRequest(), ApiEndpoint.REGISTER_USER, null, "POST", headers, new ApiCallback()
			{
				@Override
				public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
				{
					WsLogger.debug("WebService", "registerUser::onSuccess");
					RegisterUserResponse response = req.parseResponse(result);
					if (response == null)
					{
						cb.onError(-9, new Exception("response is null or empty, or unmarshalling exception"),
								"response is null or empty, or unmarshalling exception");
					}
					else
					{
						cb.onSuccess(statusCode, response);
					}
				}

				@Override
				public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
				{
					WsLogger.error("WebService", "registerUser::onError", e);
					cb.onError(statusCode, e, result);
				}
			});

			RequestQueue.add(request);
		}
	}

	/**
	 * does a login to the API for the user
	 * if a user is already logged in, it will reuse the login params from the last login automatically
	 * 
	 * @param accountRequest
	 *            the {@link RequestFactory} for an account login request. can be null, in this case the given fbRequest is used
	 * @param fbRequest
	 *            the {@link RequestFactory} for a Facebook login request. can be null, in this case the given accountRequest is used
	 * @param cb
	 *            the {@link ResponseCallback} for the response callback
	 */
	public static void login(RequestFactory<LoginUserRequest, LoginUserResponse> accountRequest, RequestFactory<LoginFacebookUserRequest, LoginUserResponse> fbRequest,
			final ResponseCallback cb)
	{
		// Stored handlers are replaced only if at least one handler is given. Passing one clears
		// the other, and passing both null reuses the handlers stored before.
		if ((accountRequest != null) || (fbRequest != null))
		{
			WebService.accountLoginHandler = accountRequest;
			WebService.fbLoginHandler = fbRequest;
		}
		// Fails with 402 only when there is no handler and no session token at all.
		if ((WebService.accountLoginHandler == null) && (WebService.fbLoginHandler == null) && (WebService.getSessionToken() == null))
		{
			cb.onError(402, null, "rt and fb login credentials are null!");
		}
		else
		{
			final WebRequest request = WebService.buildLoginCall(new ApiCallback()
			{

				@Override
				public void onError(int statusCode, Exception e, String responseString, Hashtable<String, String> headers)
				{
					WsLogger.error("WebService", "Login Failed!", e);
					cb.onError(statusCode, e, responseString);
				}

				@Override
				public void onSuccess(int statusCode, String responseString, Hashtable<String, String> headers)
				{
					WsLogger.debug("WebService", "Login Succeed!");
					LoginUserResponse response;
					// Same precedence as buildLoginCall: the account handler wins over the
					// Facebook one. The handlers are read when the response arrives, not when the
					// call was made.
					if (WebService.accountLoginHandler != null)
					{
						response = WebService.accountLoginHandler.parseResponse(responseString);
					}
					else if (WebService.fbLoginHandler != null)
					{
						response = WebService.fbLoginHandler.parseResponse(responseString);
					}
					else
					{
						cb.onError(-9, new Exception("facebookLogin and rtLogin are null, unable to parse response."),
								"facebookLogin and rtLogin are null, unable to parse response.");
						return;
					}
					if (response == null)
					{
						cb.onError(-9,
								new Exception("response is null or empty, or unmarshalling exception"),
								"response is null or empty, or unmarshalling exception");
					}
					else
					{
						cb.onSuccess(statusCode, response);
					}
				}
			});

			if (request == null)
			{
				cb.onError(402, null, "rt and fb login credentials are null!");
			}
			else
			{
				RequestQueue.add(request);
			}
		}
	}

	/**
	 * does a login to the API v2 for the user
	 *
	 * @param provider
	 * 					the {@link LoginProvider} used to authenticate the user
	 * @param req
	 *            the {@link RequestFactory} for the login request.
	 * @param cb
	 *            the {@link ResponseCallback} for the response callback
	 */
	public static void loginV2(LoginProvider provider, final RequestFactory<LoginV2Request, LoginV2Response> req, final ResponseCallback cb)
	{
		if ((req != null) && (cb != null))
		{
			final Hashtable<String, String> headers = WebService.buildHeaders();

			headers.put("content-type", "application/json");

			// The provider id becomes the path parameter, and the request body comes from req.
			final WebRequest request = WebService.buildRequest(req.buildRequest(), provider.getEndpoint(), provider.getProviderId(), "POST",  headers, new ApiCallback()
			{
				@Override
				public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
				{
					WsLogger.debug("WebService", "loginV2::onSuccess");
					LoginV2Response response = req.parseResponse(result);
					if (response == null)
					{
						cb.onError(-9, new Exception("response is null or empty, or unmarshalling exception"),
								"response is null or empty, or unmarshalling exception");
					}
					else
					{
						cb.onSuccess(statusCode, response);
					}
				}

				@Override
				public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
				{
					WsLogger.error("WebService", "loginV2::onError", e);
					cb.onError(statusCode, e, result);
				}
			});

			RequestQueue.add(request);
		}
	}

	/**
	 * requests the data of the logged in user
	 * 
	 * @param req
	 *            {@link RequestFactory} for a {@link MeRequest}
	 * @param cb
	 *            {@link ResponseCallback}
	 */
	public static void getMe(final RequestFactory<MeRequest, MeResponse> req, final ResponseCallback cb)
	{
		final Hashtable<String, String> headers = WebService.buildHeaders();

		headers.put("content-type", "application/json");

		final WebRequest request = WebService.buildRequest(req.buildRequest(), ApiEndpoint.ME, null, "POST", headers, new ApiCallback()
		{
			@Override
			public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
			{

				WsLogger.debug("WebService", "Login Succeed, get ME succeed");

				// The parsed result is passed on even when it is null. There is no -9 check here.
				cb.onSuccess(statusCode, req.parseResponse(result));
			}

			@Override
			public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
			{
				WsLogger.error("WebService", "Login Succeed, get ME failed", e);
				cb.onError(statusCode, e, result);
			}
		});

		RequestQueue.add(request);
	}

	/**
	 * does the specific login call to the API
	 * 
	 * @param callback
	 *            {@link ApiCallback}
	 * @return {@link WebRequest}, or null if no login handler is set
	 */
	static WebRequest buildLoginCall(final ApiCallback callback)
	{
		// When both handlers are set, the account login is used and the Facebook handler is
		// ignored.
		final boolean useAccountLogin = WebService.accountLoginHandler != null;
		if (useAccountLogin || (WebService.fbLoginHandler != null))
		{
			ApiEndpoint endpoint = useAccountLogin ? ApiEndpoint.LOGIN : ApiEndpoint.LOGIN_FACEBOOK;

			final Hashtable<String, String> headers = WebService.buildHeaders();
			headers.put("content-type", "application/json");
			return WebService.buildRequest(useAccountLogin ? WebService.accountLoginHandler.buildRequest() : WebService.fbLoginHandler.buildRequest(),
					endpoint, null, "POST", headers, callback);
		}
		else
		{
			// A null return means no handler is set. Callers have to check for it before queuing.
			return null;
		}
	}

	/**
	 * Sends a reset password request
	 * 
	 * @param req
	 *            {@link RequestFactory}
	 * @param cb
	 *            {@link ResponseCallback}
	 */
	public static void resetPassword(final RequestFactory<ResetPasswordRequest, Void> req, final ResponseCallback cb)
	{
		ApiEndpoint endpoint = ApiEndpoint.RESET_PASSWORD;

		final Hashtable<String, String> headers = WebService.buildHeaders();
		headers.put("content-type", "application/json");
		final WebRequest request = WebService.buildRequest(req.buildRequest(), endpoint, null, "POST", headers, new ApiCallback()
		{

			@Override
			public void onError(int statusCode, Exception e, String responseString, Hashtable<String, String> headers)
			{
				WsLogger.error("WebService", "Reset Password Failed!", e);
				cb.onError(statusCode, e, responseString);
			}

			@Override
			public void onSuccess(int statusCode, String responseString, Hashtable<String, String> headers)
			{
				WsLogger.debug("WebService", "Reset Password Succeed!");
				cb.onSuccess(statusCode, null);
			}
		});

		RequestQueue.add(request);
	}

	/**
	 * uploads user data to the API
	 * 
	 * @param req
	 *            {@link RequestFactory} Request for a {@link UserData} object
	 * @param cb
	 *            {@link ResponseCallback}
	 */
	public static void uploadUserData(final RequestFactory<UserData, Void> req, final ResponseCallback cb)
	{
		if (req != null)
		{
			// With a session token the upload goes out directly. Without one, a login runs first
			// and the upload is queued from its success callback.
			if (WebService.getSessionToken() != null)
			{
				final Hashtable<String, String> headers = WebService.buildHeaders();
				headers.put("content-type", "application/json");

				// buildRequest is called twice, once for the body and once for the id in the path.
				final WebRequest uploadUserdataRequest = WebService.buildRequest(req.buildRequest(), ApiEndpoint.UPLOAD_USER_DATA, new String[] { String.valueOf(req.buildRequest().getId()) }, "POST", headers,
						new ApiCallback()
						{
							@Override
							public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
							{
								WsLogger.debug("WebService", "uploadUserData, userData upload successfull");
								cb.onSuccess(statusCode, null);
							}

							@Override
							public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
							{
								WsLogger.error("WebService", "uploadUserData, userData upload error", e);
								cb.onError(statusCode, e, result);
							}

						});
				RequestQueue.add(uploadUserdataRequest);
			}
			else
			{
				final WebRequest loginRequest = WebService.buildLoginCall(new ApiCallback()
				{
					@Override
					public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
					{
						WsLogger.debug("WebService", "uploadUserData, login successfull");
						// Parsed with Gson into LoginUserResponse rather than through the login
						// handler. Only a null result counts as an error.
						final LoginUserResponse response = WebService.parseJson(result, LoginUserResponse.class);

						if (response == null)
						{
							cb.onError(-9, new Exception("response is null or empty, or unmarshalling exception"),
									"response is null or empty, or unmarshalling exception");
						}
						else
						{
							// Headers are built when the login succeeds, so X-Date and the token
							// match the moment the upload is sent.
							final Hashtable<String, String> headers2 = WebService.buildHeaders();

							headers2.put("content-type", "application/json");

							final WebRequest uploadUserdataRequest2 = WebService.buildRequest(req.buildRequest(), ApiEndpoint.UPLOAD_USER_DATA, new String[] { String.valueOf(req.buildRequest().getId()) },
									"POST", headers2, new ApiCallback()
									{
										@Override
										public void onSuccess(final int statusCode2, final String result2, Hashtable<String, String> headers2)
										{
											WsLogger.debug("WebService", "uploadUserData, userData upload successfull");
											cb.onSuccess(statusCode2, null);
										}

										@Override
										public void onError(final int statusCode2, final Exception e, final String result2, Hashtable<String, String> headers2)
										{
											WsLogger.error("WebService", "uploadUserData, userData upload error", e);
											cb.onError(statusCode2, e, result2);
										}

									});
							RequestQueue.add(uploadUserdataRequest2);
						}
					}

					@Override
					public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
					{
						WsLogger.error("WebService", "uploadUserData::login onError", e);
						cb.onError(statusCode, e, result);
					}
				});
				RequestQueue.add(loginRequest);
			}
		}
	}

	/**
	 * gets the app settings for current user
	 * 
	 * @param req
	 *            {@link RequestFactory} Request for an {@link AppSettings} object
	 * @param cb
	 *            {@link ResponseCallback}
	 */
	public static void getAppSettings(final RequestFactory<Void, AppSettings> req, final ResponseCallback cb)
	{
		if (req != null)
		{
			final Hashtable<String, String> headers = WebService.buildHeaders();
			headers.put("content-type", "application/json");

			// Built directly as a GET with a null body instead of through buildRequest, which
			// would send "".
			WebRequest appSettingsRequest = new WebRequest(getBaseUrl() + ApiEndpoint.buildPath(ApiEndpoint.APP_SETTINGS, null), "GET", headers, null, new ApiCallback()
			{
				@Override
				public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
				{
					WsLogger.debug("WebService", "getAppSettings::onSuccess");
					final AppSettings response = req.parseResponse(result);
					if (response == null)
					{
						cb.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
					}
					else
					{
						cb.onSuccess(statusCode, req.parseResponse(result));
					}
				}

				@Override
				public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
				{
					WsLogger.error("WebService", "getAppSettings::onError", e);
					cb.onError(statusCode, e, result);
				}

			});
			RequestQueue.add(appSettingsRequest);

		}
	}

	/**
	 * checks whether the given url points to one of the login endpoints
	 */
	public static boolean isLoginUrl(String url) {
		// The LOGIN_V2 path has its "{0}" placeholder removed, so any provider id that follows
		// still matches.
		return url.endsWith(ApiEndpoint.LOGIN.getPath()) ||
				url.endsWith(ApiEndpoint.LOGIN_FACEBOOK.getPath()) ||
				url.contains(ApiEndpoint.LOGIN_V2.getPath().replace("{0}", ""));
	}

	/**
	 * does logout from currently logged in user, should also be called whenever the user decides to logout
	 */
	public static void logout(final ResponseCallback cb)
	{
		final Hashtable<String, String> headers = WebService.buildHeaders();
		// Sent with no body. The local session is cleared only on success, so after an error the
		// session token and handlers stay in place.
		WebRequest logoutCall = WebService.buildRequest(null, ApiEndpoint.LOGOUT, null, "POST", headers, new ApiCallback()
		{
			@Override
			public void onSuccess(int statusCode, String responseString, Hashtable<String, String> headers)
			{
				WsLogger.error("LUG", "logout: onsuccess: " + statusCode + ", resp: " + responseString);
				WebService.setAccountLoginHandler(null);
				WebService.setFbLoginHandler(null);
				WebService.setSessionToken(null);
				// Cleared together with the token and handlers, so no later call can log in again
				// silently.
				SessionStore.clear();
			}

			@Override
			public void onError(int statusCode, Exception e, String responseString, Hashtable<String, String> headers)
			{
				WsLogger.error("LUG", "logout: onError: " + statusCode + ", resp: " + responseString, e);
			}
		});
		RequestQueue.add(logoutCall);
	}

	/**
	 * syncs all current sessions with the backend and requests the detailed infos for each session on an individual request in a queue
	 * 
	 * @param syncReq
	 *            {@link RequestFactory} Request for a {@link SyncListRequest} object
	 * @param syncDetailReq
	 *            {@link RequestFactory} Request for a {@link RunSessionDetailResponse} object
	 * @param cb
	 *            {@link SyncCallback} for firing events when something on the callback takes place
	 */
	public static void syncSessions(final RequestFactory<SyncListRequest, SyncListResponse> syncReq, final RequestFactory<RunSessionDetailRequest, RunSessionDetailResponse> syncDetailReq,
			final SyncCallback cb)
	{

		if ((syncReq != null) && (syncDetailReq != null))
		{
			// Kept in a static field so syncCancelListener can cancel it. Every terminal path (no
			// sessions, list error, login error, last detail) sets it back to null.
			WebService.syncCallback = cb;
			final WebRequest loginCall = WebService.buildLoginCall(new ApiCallback()
			{
				@Override
				public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
				{
					WsLogger.debug("WebService", "Login succeed (syncSessions)!");
					// Progress plan: 20 after login, 30 after the session list, then the details
					// take it up to 100.
					cb.updateProgress(20);
				}

				@Override
				public void onError(int statusCode, Exception e, String responseString, Hashtable<String, String> headers)
				{
					WsLogger.error("WebService", "Login Failed (syncSessions!", e);
					cb.onError(statusCode, e, responseString);
					WebService.syncCallback = null;
				}

			});

			if (loginCall != null)
			{
				final Hashtable<String, String> headers = WebService.buildHeaders();
				headers.put("content-type", "application/json");
				// The session list is posted with one empty path parameter.
				final WebRequest syncTask = WebService.buildRequest(syncReq.buildRequest(), ApiEndpoint.SYNC_SESSIONS, new String[] { "" }, "POST", headers, new ApiCallback()
				{
					@Override
					public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
					{
						// 204 means the user has no sessions. The caller gets -5 and no detail
						// requests are made.
						if (statusCode == 204)
						{
							// the user just has no sessions -> no need to sync
							cb.onSuccess(-5, null);
							WebService.syncCallback = null;
						}
						else
						{
							WsLogger.debug("WebService", "syncsessions, syncTask getSessions succeed");
							cb.updateProgress(30);
							// Built once and shared by all detail requests, so they all carry the
							// X-Date and auth token of this moment.
							final Hashtable<String, String> headers2 = WebService.buildHeaders();
							headers2.put("content-type", "application/json");
							final SyncListResponse response = syncReq.parseResponse(result);
							if (response == null)
							{
								cb.onError(-9, new Exception("response is null or empty, or unmarshalling exception"),
										"response is null or empty, or unmarshalling exception");
							}
							else
							{
								// The list response goes to the caller with the real status before
								// any detail request is queued.
								cb.onSuccess(statusCode, response);
								final List<Integer> sessionIds = response.getRunSessions();
								if (sessionIds != null)
								{
									final int length = sessionIds.size();
									// Starts at 1 and is compared before it is incremented, so the
									// response for the last session is the one that fires -4. The
									// counter is static and shared, so only one sync should be
									// running at a time.
									WebService.syncedSessionCount = 1;
									cb.updateProgress(1, length);
									// Detail responses fill progress from 30 to 100. With 4
									// sessions the step is 17.5, so progress is 47, 65, 82 and
									// then 100. An empty list queues nothing, and -4 is never
									// sent.
									final float step = 70f / length;
									final List<WebRequest> requestList = new LinkedList<WebRequest>();

									for (Integer sessionId : sessionIds)
									{
										// The same detail body is built for every session. Only
										// the id in the path differs.
										final WebRequest sessionRequest = WebService.buildRequest(syncDetailReq.buildRequest(), ApiEndpoint.SESSION_DETAIL, new String[] { String.valueOf(sessionId) }, "POST", headers2, new ApiCallback()
										{
											@Override
											public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
											{
												WsLogger.debug("WebService", "getSession succeed (syncSessions!)");

												final RunSessionDetailResponse response = syncDetailReq.parseResponse(result);

												if (response == null)
												{
													cb.onError(-9, new Exception("response is null or empty, or unmarshalling exception"),
															"sync_single_session_invalid");
													// A detail that can't be parsed still moves progress
													// and the counter forward, so the sync can reach -4.
													cb.updateProgress((int)(((WebService.syncedSessionCount * step)) + 30));
													cb.updateProgress(WebService.syncedSessionCount, length);
													if (WebService.syncedSessionCount == length)
													{
														cb.onSuccess(-4, null);
														WebService.syncCallback = null;
													}
													WebService.syncedSessionCount++;
												}
												else
												{
													cb.updateProgress((int)(((WebService.syncedSessionCount * step)) + 30));
													cb.updateProgress(WebService.syncedSessionCount, length);
													cb.onSuccess(statusCode, response);
													if (WebService.syncedSessionCount == length)
													{
														cb.onSuccess(-4, null);
														WebService.syncCallback = null;
													}
													WebService.syncedSessionCount++;
												}
											}

											@Override
											public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
											{
												WsLogger.error("WebService", "getSession failed (syncSessions!)", e);
												cb.onError(statusCode, e, "sync_single_session_invalid");
												// A failed detail request counts toward completion
												// just like a successful one.
												cb.updateProgress((int)((WebService.syncedSessionCount * step) + 30));
												cb.updateProgress(WebService.syncedSessionCount, length);
												if (WebService.syncedSessionCount == length)
												{
													cb.onSuccess(-4, null);
													WebService.syncCallback = null;
												}
												WebService.syncedSessionCount++;
											}

										});
										requestList.add(sessionRequest);
									}
									RequestQueue.addAll(requestList);
								}
							}
						}
					}

					@Override
					public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
					{
						WsLogger.error("WebService", "syncSessions failed!", e);
						cb.onError(statusCode, e, result);
						WebService.syncCallback = null;
					}

				});
				// Once setSyncCancelled(true) has been called, every later syncSessions call only
				// cancels, until setSyncCancelled(false) resets the flag.
				if (!WebService.syncCancelled)
				{
					// syncTask is never queued on its own. It only runs through this link to the
					// login call, so the session list is requested after login.
					loginCall.parentRequest = syncTask;
					RequestQueue.add(loginCall);
				}
				else
				{
					cb.cancel();
					WebService.syncCallback = null;
				}
			}
		}
	}

	/**
	 * sends a promo code to the server, which checks if the code is valid
	 * 
	 * @param promoReq
	 *            {@link RequestFactory} for a {@link RedeemPromoCodeRequest}
	 * @param performLogin
	 *            if false, a login call is sent before the promocode
	 * @param cb
	 *            {@link ResponseCallback}
	 */
	public static void redeemPromoCode(final RequestFactory<RedeemPromoCodeRequest, RedeemPromoCodeResponse> promoReq, final boolean performLogin, final ResponseCallback cb)
	{
		// Stays null when no login is requested. The promo request is then queued directly below.
		WebRequest loginCall = null;
		if (promoReq != null)
		{
			final RedeemPromoCodeRequest content = promoReq.buildRequest();
			final Hashtable<String, String> headers2 = WebService.buildHeaders();
			headers2.put("content-type", "application/json");
			final WebRequest promoRequest2 = WebService.buildRequest(content, ApiEndpoint.REDEEM_PROMO_CODE, null, "POST", headers2, new ApiCallback()
			{

				@Override
				public void onSuccess(int statusCode, String responseString, Hashtable<String, String> headers)
				{
					WsLogger.debug("WebService", "redeemPromo succeed");
					final RedeemPromoCodeResponse resp = promoReq.parseResponse(responseString);
					if (resp == null)
					{
						cb.onError(-9, new Exception("response is null or empty, or unmarshalling exception"),
								"response is null or empty, or unmarshalling exception");
					}
					else
					{
						final Integer responseCode = resp.getStatusCode();
						if (responseCode != null)
						{
							// A body status of 1, 2 or 3 is reported through onError with that
							// value as the code, with no exception and no text.
							for (Integer errorCode : WebService.promoErrorCodes)
							{
								if (responseCode == errorCode)
								{
									cb.onError(errorCode, null, null);
									return;
								}
							}
						}
						// Any other body status, including none, counts as success.
						cb.onSuccess(statusCode, resp);
					}
				}

				@Override
				public void onError(int statusCode, Exception e, String responseString, Hashtable<String, String> headers)
				{
					WsLogger.error("WebService", "redeemPromo onError", e);
					cb.onError(statusCode, e, responseString);
				}
			});

			if (!performLogin)
			{
				// With performLogin false, the promo request is queued only from the login's
				// onSuccess, so it is sent after the login.
				loginCall = WebService.buildLoginCall(new ApiCallback()
				{
					@Override
					public void onSuccess(int statusCode, String result, Hashtable<String, String> headers)
					{
						WsLogger.debug("WebService", "redeemPromo login succeed");
						RequestQueue.add(promoRequest2);
					}

					@Override
					public void onError(int statusCode, Exception e, String responseString, Hashtable<String, String> headers)
					{
						WsLogger.error("WebService", "redeemPromo login failed", e);
						cb.onError(statusCode, e, responseString);
					}

				});
				RequestQueue.add(loginCall);
			}
			if (loginCall == null)
			{
				RequestQueue.add(promoRequest2);
			}
		}
	}

	/**
	 * uploads two infos to the backend:
	 * <p/>
	 * sending the additional info for the given session
	 * sending the geotagged photos to the backend
	 * 
	 * @param req
	 *            {@link RequestFactory} for a {@link RunSessionUploadRequest}
	 * @param update
	 *            whether to use the "update" endpoint
	 * @param postActionData
	 *            a list of GeotaggedPhotoBean. if no photos are known, provide an empty list here
	 * @param progressCallback
	 *            {@link ProgressCallback}
	 */
	public static void uploadSessionExtras(final RequestFactory<RunSessionUploadRequest, RunSessionUploadResponse> req, final boolean update, final List<GeotaggedPhotoBean> postActionData,
			final ProgressCallback progressCallback)
	{
		if (req != null)
		{
			final WebRequest loginRequest = WebService.buildLoginCall(new ApiCallback()
			{

				@Override
				public void onError(int statusCode, Exception e, String responseString, Hashtable<String, String> headers)
				{
					WsLogger.error("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, login error", e);
					progressCallback.onError(statusCode, e, responseString);
				}

				@Override
				public void onSuccess(int statusCode, String responseString, Hashtable<String, String> headers)
				{
					WsLogger.debug("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, login succeed");
					// Progress plan: 20 after login, 40 after the session, and the rest through
					// the photo uploads up to 100.
					progressCallback.updateProgress(20);
				}
			});
			// if loginRequest is null, loginHandler is null
			if (loginRequest == null)
			{
				// -7 means no login handler is set, so nothing is sent.
				progressCallback.onError(-7, null, null);
			}
			else
			{
				final Hashtable<String, String> headers2 = WebService.buildHeaders();
				headers2.put("content-type", "application/json");
				// update picks the update endpoint instead of the upload endpoint. Both share the
				// same body and callback.
				final ApiEndpoint endpoint = update ? ApiEndpoint.UPDATE_SESSION : ApiEndpoint.UPLOAD_SESSION;
				loginRequest.parentRequest = WebService.buildRequest(req.buildRequest(), endpoint, null, "POST", headers2, new ApiCallback()
				{
					@Override
					public void onError(int statusCode, Exception e, String responseString, Hashtable<String, String> headers)
					{
						WsLogger.error("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, session upload error", e);
						progressCallback.onError(statusCode, e, responseString);
					}

					@Override
					public void onSuccess(int statusCode, String responseString, Hashtable<String, String> headers)
					{
						WsLogger.debug("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, session upload succeed");
						progressCallback.updateProgress(40);

						final RunSessionUploadResponse resp = req.parseResponse(responseString);
						if (resp == null)
						{
							progressCallback.onError(-9,
									new Exception("response is null or empty, or unmarshalling exception"),
									"response is null or empty, or unmarshalling exception");
						}
						else
						{
							final int sessionId = resp.getRunSessionId();
							// -1 reports the uploaded session. -2 follows for each photo, and -3
							// when all photos are done (or right away if there are none).
							progressCallback.onSuccess(-1, resp);
							if ((postActionData != null) && !postActionData.isEmpty())
							{
								final int uploadCount = postActionData.size();
								// Integer share of the 60 points for photos: 3 photos give 20, and
								// 7 give 8.
								final int progressSteps = 60 / uploadCount;
								// A static counter shared across calls, reset for each upload
								// batch.
								WebService.uploadedPhotoCount = 0;
								final List<UploadRequest> imageUploads = new LinkedList<UploadRequest>();
								// Shows "1" before the first upload. After each upload except the
								// last, it shows how many are done.
								progressCallback.updateStatusText(-1, "1");
								for (GeotaggedPhotoBean photo : postActionData)
								{
									// Set before buildPhotoUpload, because the runSessionId form
									// field is read from the photo when the request is built.
									photo.setServerSessionId(sessionId);
									final UploadRequest upload = WebService.buildPhotoUpload(photo, new ApiCallback()
									{
										@Override
										public void onError(int statusCode, Exception e, String responseString, Hashtable<String, String> headers)
										{
											WsLogger.error("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, photo upload error", e);
											progressCallback.onError(statusCode, e, responseString);
										}

										@Override
										public void onSuccess(int statusCode, String responseString, Hashtable<String, String> headers)
										{
											WsLogger.debug("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, photo upload succeed");
											final GeotaggedPhotoBeanResponse assetResp = WebService.parseJson(responseString, GeotaggedPhotoBeanResponse.class);
											if (assetResp != null)
											{
												photo.setAssetId(assetResp.getAssetId().intValue());
											}
											progressCallback.updateProgress(progressSteps + 40);
											progressCallback.onSuccess(-2, photo);
											WebService.uploadedPhotoCount++;
											if (WebService.uploadedPhotoCount == uploadCount)
											{
												progressCallback.onSuccess(-3, photo);
												progressCallback.updateProgress(100);
											}
											else
											{
												progressCallback.updateStatusText(-1, String.valueOf(WebService.uploadedPhotoCount));
											}
										}

									});
									imageUploads.add(upload);
								}
								RequestQueue.addAll(imageUploads);
							}
							else
							{
								progressCallback.onSuccess(-3, null);
							}
						}

					}

				});
				RequestQueue.add(loginRequest);
			}
		}
	}

	/**
	 * creates a {@link UploadRequest} for the given {@link GeotaggedPhotoBean}, which will upload the image to the server. handles multipart stuff.
	 * 
	 * @param data
	 *            the data to upload
	 * @param cb
	 *            {@link ApiCallback} for the fired events
	 * @return created {@link UploadRequest}
	 */
	private static UploadRequest buildPhotoUpload(final GeotaggedPhotoBean data, final ApiCallback cb)
	{
		final Hashtable<String, String> headers = WebService.buildHeaders();
		UploadRequest request = null;

		// A null photo gives a null request.
		if (data != null)
		{
			final String filepart = "asset";
			final String mime = "image/jpeg";
			final String contentType = "image/jpeg";
			final String url = WebService.getBaseUrl() + ApiEndpoint.buildPath(ApiEndpoint.UPLOAD_PHOTO, null);
			final Hashtable<String, String> nameValuePairs = new Hashtable<String, String>();
			nameValuePairs.put("runSessionId", String.valueOf(data.getServerSessionId()));
			nameValuePairs.put("longitude", String.valueOf(data.getLongitude()));
			nameValuePairs.put("latitude", String.valueOf(data.getLatitude()));
			nameValuePairs.put("recordingTimestamp", String.valueOf(data.getTimestamp()));
			nameValuePairs.put("sessionDistance", String.valueOf(data.getDistance()));
			nameValuePairs.put("sessionDuration", String.valueOf(data.getDuration()));
			// The note is optional, and Hashtable would reject a null value.
			if (data.getNote() != null)
			{
				nameValuePairs.put("description", data.getNote());
			}
			nameValuePairs.put("width", String.valueOf(data.getPhotoWidth()));
			nameValuePairs.put("height", String.valueOf(data.getPhotoHeight()));
			nameValuePairs.put("contentType", contentType);
			// The file length is read now, when the request is built. A file that doesn't exist
			// gives 0.
			nameValuePairs.put("assetSize", String.valueOf(data.getPhotoFile().length()));

			request = new UploadRequest(url, filepart, mime, headers, nameValuePairs, cb, data.getPhotoFile());
		}

		return request;
	}

	/**
	 * Uploads the avatar image of the given user to the server
	 * 
	 * @param userId
	 *            the userId
	 * @param req
	 *            {@link RequestFactory} to be used
	 * @param callback
	 *            {@link ResponseCallback} to be used
	 */
	public static void uploadAvatar(final long userId, final RequestFactory<UploadAvatarRequest, UploadAvatarResponse> req, final ResponseCallback callback)
	{
		final Hashtable<String, String> headers = WebService.buildHeaders();
		if (req != null)
		{
			final String filepart = "avatar";
			final String mime = "image/jpeg";
			// The user id fills the avatar path. The form has no fields, only the file part
			// "avatar".
			final String url = WebService.getBaseUrl() + ApiEndpoint.buildPath(ApiEndpoint.UPLOAD_AVATAR, new String[] { String.valueOf(userId) });
			final Hashtable<String, String> nameValuePairs = new Hashtable<String, String>();

			final UploadRequest avatarUpload = new UploadRequest(url, filepart, mime, headers, nameValuePairs, new ApiCallback()
			{
				@Override
				public void onError(int statusCode, Exception e, String responseString, Hashtable<String, String> headers)
				{
					callback.onError(statusCode, e, responseString);
				}

				@Override
				public void onSuccess(int statusCode, String responseString, Hashtable<String, String> headers)
				{
					callback.onSuccess(statusCode, req.parseResponse(responseString));
				}

			}, req.buildRequest().getFile());
			RequestQueue.add(avatarUpload);
		}
	}

	/**
	 * Helper mehod to create a {@link WebRequest}
	 * 
	 * @param obj
	 *            null for emtpy body or must be a serializable object (e.g. RegisterUserRequest)
	 * @param endpoint
	 *            {@link ApiEndpoint} for the specific method
	 * @param pathParams
	 *            parameters being appended to the endpoint url
	 * @param method
	 *            the {@link "java.lang.String" type of the http method}
	 * @param cb
	 *            {@link ApiCallback} ApiCallbk listener which will fires different events depending on the result of the operation.
	 * @param headers
	 *            {@link "java.util.Hashtable" Hash table of the headers being added on the request}
	 * @return {@link WebRequest}
	 */
	private static WebRequest buildRequest(Object obj, ApiEndpoint endpoint, String[] pathParams, String method, Hashtable<String, String> headers, ApiCallback cb)
	{
		// build json body
		String jsonBody = "";
		// A null object gives an empty body "", not "null".
		if (obj != null)
		{
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.disableHtmlEscaping();
			Gson gson = gsonBuilder.create();
			jsonBody = gson.toJson(obj).toString();
		}

	    String url = getBaseUrl() + ApiEndpoint.buildPath(endpoint, pathParams);

		return new WebRequest(url, method, headers, jsonBody, cb);
	}

	/**
	 * sets whether the whole sync process is cancelled
	 */
	public static void setSyncCancelled(final boolean isCancelled)
	{
		// The flag is set before the queue is stopped, so a syncSessions call made while stopping
		// is already refused.
		WebService.syncCancelled = isCancelled;
		if (isCancelled)
		{
			// the listener cancels the pending sync callback
			RequestQueue.stop(WebService.syncCancelListener);
		}
	}
	
	/**
	 * tries to parse the json data to the given class using google gson
	 * 
	 * @param json
	 *            the data as json string
	 * @param clazz
	 *            the class to parse the data to
	 * @return the object or null, if parsing failed
	 */
	private static <T> T parseJson(String json, Class<T> clazz)
	{
		T result = null;
		// Null or empty input returns null without calling Gson. Any parse exception is logged and
		// also gives null.
		if ((json != null) && !json.equals(""))
		{
			try
			{
				final Gson gson = new Gson();
				result = gson.fromJson(json, clazz);
			}
			catch (Exception e)
			{
				WsLogger.error("WebService", "registerUser::onSuccess::JsonSyntaxEx", e);
			}
		}
		return result;
	}

	/**
	 * Setter for the account login handler
	 * @param accountLoginHandler
	 */
	public static void setAccountLoginHandler(RequestFactory<LoginUserRequest, LoginUserResponse> accountLoginHandler){
		WebService.accountLoginHandler = accountLoginHandler;
	}

	/**
	 * Setter for the fb handler
	 * @param fbLoginHandler
	 */
	public static void setFbLoginHandler(final RequestFactory<LoginFacebookUserRequest, LoginUserResponse> fbLoginHandler){
		WebService.fbLoginHandler = fbLoginHandler;
	}

	/**
	 * sends the twitter post request for a sport session
	 * 
	 * @param message
	 *            not used
	 * @param postTwitterReq
	 *            the {@link RequestFactory}
	 * @param callback
	 *            {@link ResponseCallback}
	 */
	public static void postSessionToTwitter(String message, final RequestFactory<TwitterPostSportSessionRequest, TwitterPostResponse> postTwitterReq,
			final ResponseCallback callback)
	{

		if (postTwitterReq != null)
		{
			final Hashtable<String, String> headers = WebService.buildHeaders();

			headers.put("content-type", "application/json");

			final WebRequest request = WebService.buildRequest(postTwitterReq.buildRequest(), ApiEndpoint.TWITTER_POST, null, "POST", headers, new ApiCallback()
			{
				@Override
				public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
				{
					WsLogger.debug("WebService", "create twitterPost onSuccess");
					// An empty body counts as an error before parsing is tried.
					if ((result == null) || result.equals(""))
					{
						callback.onError(-9, new Exception("response is null or empty, or unmarshalling exception"),
								"response is null or empty, or unmarshalling exception");
						return;
					}
					callback.onSuccess(statusCode, postTwitterReq.parseResponse(result));
				}

				@Override
				public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
				{
					WsLogger.error("WebService", "webService::createTwitterPost::onError");
					// Every failure is reported as 500, so the real status is lost.
					callback.onError(500, e, result);
				}

			});
			RequestQueue.add(request);
		}
	}

	/**
	 * posts the given user data to the given request and waits for the callback
	 * 
	 * @param checkUserExistReq the request bean
	 * @param callback {@link ResponseCallback} for the callback
	 */
	public static void checkUserExists(final RequestFactory<CheckUserExistRequest, CheckUserExistResponse> checkUserExistReq, final ResponseCallback callback)
	{
		if (checkUserExistReq != null)
		{
			final Hashtable<String, String> headers = WebService.buildHeaders();

			headers.put("content-type", "application/json");

			final WebRequest request = WebService.buildRequest(checkUserExistReq.buildRequest(), ApiEndpoint.CHECK_USER_EXISTS, null, "POST", headers, new ApiCallback()
			{
				@Override
				public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
				{
					WsLogger.debug("WebService", "checkUserExists::onSuccess!");
					CheckUserExistResponse response = checkUserExistReq.parseResponse(result);

					if (response == null)
					{
						callback.onError(-9, new Exception("response is null or empty, or unmarshalling exception"),
								"response is null or empty, or unmarshalling exception");
					}
					else
					{
						callback.onSuccess(statusCode, response);
					}
				}

				@Override
				public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
				{
					WsLogger.error("WebService", "checkUserExists::onError!", e);
					callback.onError(statusCode, e, result);
				}

			});
			RequestQueue.add(request);
		}
	}

	/**
	 * sets a boolean representing whether the X-App-Info Header should be enabled for all future http requests
	 * @param enabled
	 */
	public static void setAppInfoEnabled(boolean enabled)
	{
		appInfoEnabled = enabled;
	}

	/**
	 * sets a boolean representing whether the X-App-Info Header should be hidden for all future http requests, if the header is
	 * enabled via setAppInfoEnabled(true)
	 * @param hidden
	 */
	public static void setAppInfoHidden(boolean hidden)
	{
		appInfoHidden = hidden;
	}

	/**
	 * concatenates the carrier array to a carrier string
	 * @param carrier the carrier string array to concatenate
	 * @return the concatenated carrier string
	 */
	private static String buildCarrierString(String[] carrier)
	{
		String carrierString;
		// Needs at least three entries: tag, MCC, MNC. {"Tag","232","01"} gives
		// "Tag;MCC=232;MNC=01". An empty MCC or MNC drops its part, and shorter arrays give "".
		if (carrier != null && carrier.length >= 3)
		{
			StringBuilder builder = new StringBuilder();
			builder.append(carrier[0]);
			if (carrier[1].length() > 0)
			{
				builder.append(";MCC=");
				builder.append(carrier[1]);
			}
			if (carrier[2].length() > 0)
			{
				builder.append(";MNC=");
				builder.append(carrier[2]);
			}
			carrierString = builder.toString();
		}
		else
		{
			carrierString = "";
		}
		return carrierString;
	}

	/**
	 * gets the apps of the logged in user
	 *
	 * @param appsMeReq {@link RequestFactory} Request for a {@link at.dradatro.server.comm.resources.data.apps.MeResponse} object
	 * @param cb {@link ResponseCallback}
	 */
	public static void getAppsMe(final RequestFactory<Void, at.dradatro.server.comm.resources.data.apps.MeResponse> appsMeReq, final ResponseCallback cb)
	{
		if (appsMeReq != null)
		{
			final Hashtable<String, String> headers = WebService.buildHeaders();
			headers.put("content-type", "application/json");

			// Same pattern as getAppSettings: a GET with no body.
			WebRequest appsMeRequest = new WebRequest(getBaseUrl() + ApiEndpoint.buildPath(ApiEndpoint.APPS_ME, null), "GET", headers, null, new ApiCallback()
			{
				@Override
				public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
				{
					WsLogger.debug("WebService", "getAppSettings::onSuccess");
					final at.dradatro.server.comm.resources.data.apps.MeResponse response = appsMeReq.parseResponse(result);
					if (response == null)
					{
						cb.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
					}
					else
					{
						cb.onSuccess(statusCode, appsMeReq.parseResponse(result));
					}
				}

				@Override
				public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
				{
					WsLogger.error("WebService", "getAppSettings::onError", e);
					cb.onError(statusCode, e, result);
				}

			});
			RequestQueue.add(appsMeRequest);
		}
	}

	/**
	 * Applies from the next built header set on. Null drops X-Customization-Token.
	 */
	public static void setCustomizationToken(String customizationToken){
		WebService.customizationToken = customizationToken;
	}



	/** enables / disables logging */
	public static void setLoggingEnabled(boolean enabled){
		loggingEnabled = enabled;
	}

	/**
	 * posts the given activity to Google Plus
	 *
	 * @param activityReq  the request to send
	 * @param cb {@link ResponseCallback}
	 */
	public static void postSessionToGooglePlus(final RequestFactory<FacebookPostSportSessionRequest, GplusPostResponse> activityReq, final ResponseCallback cb)
	{
		if (activityReq != null)
		{
			final Hashtable<String, String> headers = WebService.buildHeaders();
			headers.put("content-type", "application/json");
			WebRequest request = WebService.buildRequest(activityReq.buildRequest(), ApiEndpoint.GPLUS_POST, null, "POST", headers, new ApiCallback()
			{
				@Override
				public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
				{
					WsLogger.debug("WebService", "webService::getSportSessionPostForGooglePlus::onSuccess");
					GplusPostResponse resp = activityReq.parseResponse(result);

					if (resp == null)
					{
						cb.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
					}
					else
					{
						cb.onSuccess(statusCode, resp);
					}
				}

				@Override
				public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
				{
					WsLogger.error("WebService", "webService::getSportSessionPostForGooglePlus::onError");
					// Every failure is reported as 500, as for the Twitter post.
					cb.onError(500, e, result);
				}

			});
			RequestQueue.add(request);
		}
	}

	/**
	 * connects the user with the MFP user
	 *
	 * @param connectMfpReq  the request to send
	 * @param cb {@link ResponseCallback}
	 */
	public static void connectMfp(RequestFactory<ConnectMfpRequest, ConnectMfpResponse> connectMfpReq, final ResponseCallback cb){
		if (connectMfpReq != null)
		{
			final Hashtable<String, String> headers = WebService.buildHeaders();
			headers.put("content-type", "application/json");
			WebRequest request = WebService.buildRequest(connectMfpReq.buildRequest(), ApiEndpoint.CONNECT_MFP, null, "POST", headers, new ApiCallback()
			{
				@Override
				public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
				{
					cb.onSuccess(statusCode, connectMfpReq.parseResponse(result));
				}

				@Override
				public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
				{
					cb.onError(statusCode, e, result);
				}

			});
			RequestQueue.add(request);
		}
	}

	/**
	 * disconnects the MyFitnessPal account: a POST without a body to its fixed endpoint
	 *
	 * @param cb {@link ResponseCallback}
	 */
	public static void disconnectMfp(final ResponseCallback cb){
		final Hashtable<String, String> headers = WebService.buildHeaders();
		headers.put("content-type", "application/json");
		WebRequest request = WebService.buildRequest(null, ApiEndpoint.POST_WITHOUT_BODY, null, "POST", headers, new ApiCallback()
		{
			@Override
			public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
			{
				cb.onSuccess(statusCode, null);
			}

			@Override
			public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
			{
				cb.onError(statusCode, e, result);
			}

		});
		RequestQueue.add(request);
	}

	/**
	 * posts the activity to facebook
	 *
	 * @param accessToken the facebook access token
	 * @param postFacebookReq the request object
	 * @param callback the result callback
	 *
	 */
	public static void postToFacebook(final String accessToken,
			final RequestFactory<SocialMediaPostActivityRequest, SocialMediaPostResponse> postFacebookReq, final ResponseCallback callback){

		// Missing request or token returns at once, and the callback is never called.
		if (postFacebookReq == null || accessToken == null || accessToken.length() == 0){
			return;
		}

		ApiCallback apiCallbackRegular = new ApiCallback(){
			@Override
			public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers) {
				WsLogger.debug("WebService", "create facebook v2 post onSuccess");
				if ((result == null) || result.equals("")) {
					callback.onError(-9, new Exception("response is null or empty, or unmarshalling exception"),
							"response is null or empty, or unmarshalling exception");
					return;
				}

				// Step two: the server's answer holds the URL and fields, and the post itself goes
				// straight to that URL.
				String facebookUrl = buildFacebookPostUrl(result, accessToken);
				// If no URL can be built, the call ends without any callback.
				if (facebookUrl == null || facebookUrl.equals("")) {
					return;
				}

				ApiCallback apiCallbackFacebook = new ApiCallback(){
					@Override
					public void onSuccess(int statusCode, String result, Hashtable<String, String> headers) {
						WsLogger.debug("WebService", "facebook post v2 successfull!");
						callback.onSuccess(statusCode, result);
					}

					@Override
					public void onError(int statusCode, final Exception e, String result, Hashtable<String, String>headers) {
						// Any failure of the direct post is reported as -8, with the real status
						// kept inside the exception.
						callback.onError(-8, new DradatroFacebookException("status: "+statusCode+", response: "+result, statusCode, e), result);
						WsLogger.error("WebService", "facebook post v2 error!");
					}
				};
				// Carries none of the API headers, so the app key, auth token and device data are
				// not sent to this URL.
				WebRequest facebookPost = new WebRequest(facebookUrl, "POST", new Hashtable<String, String>(), "", apiCallbackFacebook);
				RequestQueue.add(facebookPost);
			}
			@Override
			public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers) {
				WsLogger.error("WebService", "webService::createFacebookPost::onError");
				callback.onError(500, e, result);
			}
		};

		postSocialRequest(postFacebookReq, callback, ApiEndpoint.FACEBOOK_POST, apiCallbackRegular);
	}

	/**
	 * helper method for sending a social media post request to the given endpoint
	 *
	 * @param postSocialReq {@link RequestFactory<SocialMediaPostActivityRequest>} which holds the bean for the request
	 * @param cb {@link ResponseCallback} the callback
	 */
	private static void postSocialRequest(final RequestFactory<SocialMediaPostActivityRequest,
			SocialMediaPostResponse> postSocialReq, final ResponseCallback cb, final ApiEndpoint targetApi, final ApiCallback apiCallback)
	{
		if (postSocialReq != null)
		{
			final Hashtable<String, String> headers = WebService.buildHeaders();

			headers.put("content-type", "application/json");

			// headers and apiCallback belong to the caller. The passed cb is not used here.
			final WebRequest request = WebService.buildRequest(postSocialReq.buildRequest(), targetApi, null, "POST", headers, apiCallback);
			RequestQueue.add(request);
		}
	}

	/**
	 * helper method for formating the URL
	 *
	 * @param result JsonString returned by serverside encoding
	 *
	 * @param accessToken access Token which has to be added to URL
	 *
	 * @return string which can be used for facebook request
	 */
	private static String buildFacebookPostUrl(final String result, final String accessToken)
	{
		String fb = null;

		try
		{
			final JSONObject jsonResult = new JSONObject(result);
			final StringBuilder fbUrl = new StringBuilder();
			// From {"url":U,"post":{"message":"a b"}} and token T this builds
			// "U?access_token=T&message=a+b&format=json". Only the post values are URL-encoded,
			// and the order follows the JSON key iteration.
			fbUrl.append(jsonResult.getString("url"))
				.append("?access_token=").append(accessToken);
			JSONObject postValues = jsonResult.getJSONObject("post");

			Iterator<String> keys = postValues.keys();
			while (keys.hasNext()){
				String key = keys.next();
				fbUrl.append("&" + key+"=" + URLEncoder.encode(postValues.get(key).toString(), "UTF-8"));
			}
			fbUrl.append("&format=json");
			fb = fbUrl.toString();
		}
		catch (JSONException e)
		{
		}
		catch (UnsupportedEncodingException e)
		{
		}

		// Null when the JSON lacks "url" or "post" or can't be parsed.
		return fb;
	}

	/**
	 * posts the given content data to the given endpoint
	 *
	 * @param endpoint the {@link ApiEndpoint} to post to
	 * @param postContentReq {@link RequestFactory} for a {@link CombinedSocialMediaRequest}
	 * @param cb the callback
	 */
	public static void postCombinedSocialMedia(ApiEndpoint endpoint, final RequestFactory<CombinedSocialMediaRequest, CombinedSocialMediaPostResponse> postContentReq, final ResponseCallback cb)
	{
		if ((postContentReq != null) && (cb != null))
		{
			final Hashtable<String, String> headers = WebService.buildHeaders();

			headers.put("content-type", "application/json");
			final WebRequest request = WebService.buildRequest(postContentReq.buildRequest(), endpoint, null, "POST", headers, new ApiCallback()
			{
				@Override
				public void onSuccess(final int statusCode, final String result, Hashtable<String, String> headers)
				{
					// cb was already checked for null above, so these checks never change the
					// outcome.
					if (cb != null)
						cb.onSuccess(statusCode, postContentReq.parseResponse(result));
				}

				@Override
				public void onError(final int statusCode, final Exception e, final String result, Hashtable<String, String> headers)
				{
					if (cb != null)
						cb.onError(statusCode, e, result);
				}
			});

			RequestQueue.add(request);
		}
	}


	/**
	 * posts the "facebook" part of the given json to facebook
	 *
	 * @param postSocialJson holds the bean for the request
	 * @param accessToken access Token which has to be added to URL
	 * @param cb the callback
	 */
	public static void postFacebookV2(final String postSocialJson, final String accessToken, final ResponseCallback cb)
	{
		String facebookUrl = null;
		try{
			// Expects the JSON to hold a "facebook" string, which is itself the JSON that
			// buildFacebookPostUrl reads.
			JSONObject jsonResponse = new JSONObject(postSocialJson);
			String response = jsonResponse.getString("facebook");
			facebookUrl = buildFacebookPostUrl(response, accessToken);
		} catch (JSONException e) {
			// Malformed input returns without calling cb, as does the empty-URL check below.
			return;
		}

		if (facebookUrl == null || facebookUrl.equals("")){
			return;
		}

		ApiCallback apiCallbackFacebook = new ApiCallback(){
			@Override
			public void onSuccess(int statusCode, String result, Hashtable<String, String> headers) {
				WsLogger.debug("WebService", "facebook post v2 successfull!");
				cb.onSuccess(statusCode, result);
			}

			@Override
			public void onError(int statusCode, Exception e, String result, Hashtable<String, String>headers) {
				// The status is folded into the message, and cb always receives -8.
				cb.onError(-8, new Exception("status: "+statusCode+", response: "+result, e), result);
				WsLogger.error("WebService", "facebook post v2 error!");
			}
		};

		Hashtable<String, String> headers = new Hashtable<String, String>();
		// Only this header is sent. The API headers are left out on purpose for the third-party
		// URL.
		headers.put("User-Agent", "FBAndroidSDK.3.7.0");

		WebRequest facebookPost = new WebRequest(facebookUrl, "POST", headers, "", apiCallbackFacebook);
		RequestQueue.add(facebookPost);
	}

	/**
	 * helper method to upload photos to facebook
	 *
	 * @param postSocialJson holds the bean for the request
	 * @param pathToPhoto local path of the photo, may be null
	 * @param accessToken access Token which has to be added to URL
	 * @param cb the callback
	 */
	public static void postFacebookWithPhoto(final String postSocialJson, final String pathToPhoto, final String accessToken, final ResponseCallback cb){

		// no photo to post
		if (pathToPhoto == null) {
			// Without a photo this falls back to the plain post.
			postFacebookV2(postSocialJson, accessToken, cb);
		} else {
			// check if photo exists
			File file = new File(pathToPhoto);
			// A missing path or a path to a directory also falls back to the plain post.
			if (!file.exists() || !file.isFile()) {
				postFacebookV2(postSocialJson, accessToken, cb);
			} else {

				String facebookUrl = null;
				try {
					JSONObject jsonResponse = new JSONObject(postSocialJson);
					String response = jsonResponse.getString("facebook");
					facebookUrl = buildFacebookPostUrl(response, accessToken);
				} catch (JSONException e) {
					return;
				}

				if (facebookUrl == null || facebookUrl.equals("")){
					return;
				}

				//init callback
				ApiCallback apiCallbackFacebook = new ApiCallback(){
					@Override
					public void onSuccess(int statusCode, String result, Hashtable<String, String> headers) {
						WsLogger.debug("WebService", "facebook post v2 successfull!");
						cb.onSuccess(statusCode, result);
					}

					@Override
					public void onError(int statusCode, Exception e, String result, Hashtable<String, String>headers) {
						cb.onError(-8, new Exception("status: "+statusCode+", response: "+result, e), result);
						WsLogger.error("WebService", "facebook post v2 error!");
					}
				};

				Hashtable<String, String> headers = new Hashtable<String, String>();
				headers.put("User-Agent", "FBAndroidSDK.3.7.0");
				// upload photo to facebook
				UploadRequest photoUpload = new UploadRequest(facebookUrl, "source", "multipart/form-data", headers, new Hashtable<String, String>(), apiCallbackFacebook, new File(pathToPhoto));
				RequestQueue.add(photoUpload);
			}
		}
	}

	/**
	 * Returns a SHA1 MessageDigest which is used to hash the auth
	 * token with SHA1.
	 *
	 * @return MessageDigest for SHA1
	 */
	private static MessageDigest getDigest()
	{
		// Created lazily on first use and reused after that. Callers always reach it through
		// hashString, which holds the lock.
		if (WebService.sha1Digest == null)
		{
			try
			{
				WebService.sha1Digest = MessageDigest.getInstance("SHA1");
			}
			catch (final NoSuchAlgorithmException e)
			{
				WsLogger.error("WebService", "webservice::static, noSuchAlgorithmEx", e);
			}
		}
		return WebService.sha1Digest;
	}

	public static void setDeviceToken(String deviceToken){
		WebService.deviceToken = deviceToken;
	}

	public static String getDeviceToken(){
		return deviceToken;
	}

	/**
	 * Kept for the API; no request sends it yet.
	 */
	public static void setAdvertisingId(String advertisingId){
		WebService.advertisingId = advertisingId;
	}

	public static boolean containsBaseUrl(String url) {
		return ((WebService.baseUrl != null) && (url.contains(WebService.baseUrl)));
	}

	/**
	 * A wrapper WebService class for {@link android.util.Log},
	 * which only logs if logging is enabled
	 */
	public static class WsLogger
	{

		/**
		 * {@link android.util.Log#e(java.lang.String, java.lang.String)}
		 */
		public static void error(final String tag, final String msg, final Throwable tr)
		{
			// Every WsLogger method checks the static loggingEnabled flag, so
			// setLoggingEnabled(false) silences all of them.
			if (loggingEnabled) Log.e(tag, msg, tr);
		}

		/**
		 * {@link android.util.Log#e(java.lang.String, java.lang.String)}
		 */
		public static void error(final String tag, final String msg)
		{
			if (loggingEnabled) Log.e(tag, msg);
		}

		/**
		 * {@link android.util.Log#d(java.lang.String, java.lang.String)}
		 */
		public static void debug(final String tag, final String msg)
		{
			if (loggingEnabled) Log.d(tag, msg);
		}
		/**
		 * {@link android.util.Log#i(java.lang.String, java.lang.String)}
		 */
		public static void info(final String tag, final String msg)
		{
			if (loggingEnabled) Log.i(tag, msg);
		}
	}
}
