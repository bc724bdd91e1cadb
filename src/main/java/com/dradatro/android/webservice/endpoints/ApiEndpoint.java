/*
 * Names the web service's API paths and fills in their path parameters. Each enum value holds one
 * path relative to the base URL, and both getPath and getUrl return that same string. buildPath
 * swaps each "{i}" placeholder for the caller's i-th argument. The static constants after the
 * values are extra names for some of the same instances, so callers can use either name.
 */
package com.dradatro.android.webservice.endpoints;

/**
 * Paths of the web service API, relative to the base URL. "{0}", "{1}", ... stand for path
 * parameters. The constants below the enum values are the names the tracking code uses for the
 * same endpoints.
 */
public enum ApiEndpoint
{
	/**
	 * Each value's string is the whole path segment after the base URL. Placeholders are replaced
	 * only by buildPath; getPath returns them unchanged.
	 */
	LOGIN("/v1/auth/login"),
	LOGIN_FACEBOOK("/v1/auth/login/facebook"),
	LOGIN_V2("/v2/auth/login/{0}"),
	REGISTER_USER("/v1/auth/register"),
	CHECK_USER_EXISTS("/v1/auth/exists"),
	RESET_PASSWORD("/v1/auth/password/reset"),
	LOGOUT("/v1/auth/logout"),
	ME("/v1/user/me"),
	APPS_ME("/v1/app/me"),
	APP_SETTINGS("/v1/app/settings"),
	UPLOAD_USER_DATA("/v1/user/{0}/info"),
	UPLOAD_AVATAR("/v1/user/{0}/avatar"),
	/**
	 * The placeholder follows "sync" with no slash, so whatever the caller passes is appended
	 * directly, and the caller must supply any separator itself.
	 */
	SYNC_SESSIONS("/v1/sessions/sync{0}"),
	SESSION_DETAIL("/v1/sessions/{0}/details"),
	UPLOAD_SESSION("/v1/sessions/upload"),
	UPDATE_SESSION("/v1/sessions/update"),
	UPLOAD_PHOTO("/v1/assets/upload"),
	REDEEM_PROMO_CODE("/v1/promo/redeem"),
	FACEBOOK_POST("/v1/social/facebook/session"),
	TWITTER_POST("/v1/social/twitter/session"),
	GPLUS_POST("/v1/social/gplus/session"),
	CONNECT_MFP("/v1/ext/mfp/connect"),
	POST_WITHOUT_BODY("/v1/ext/mfp/disconnect"),
	APP_EVENT_REPORT("/v1/app/events"),
	GEOLOCATION_SEARCH_BY_NAME("/v1/geolocation/search"),
	ROUTE_RATE("/v1/routes/{0}/rate"),
	ROUTE_SEARCH("/v1/routes/search"),
	ROUTE_SYNC("/v1/routes/sync"),
	ROUTE_TRACE("/v1/routes/{0}/trace"),
	ROUTE_FLAG("/v1/routes/{0}/flag"),
	SESSION_ADDITIONAL_INFORMATION("/v1/sessions/{0}/additional"),
	SESSION_DETAILS_ALTERNATE("/v2/sessions/{0}/details"),
	SESSION_START("/v1/sessions/live/start"),
	SESSION_END("/v1/sessions/live/{0}/end"),
	SESSION_UPDATE_LIVE_LOCATION("/v1/sessions/live/{0}/location"),
	SESSION_LIVE_LOCATION("/v1/sessions/live/{0}"),
	SESSION_UPLOAD_ALTERNATE("/v2/sessions/upload"),
	SESSION_UPLOAD_MANUAL("/v1/sessions/upload/manual"),
	SOCIAL_MEDIA_FB_SESSION_POST_CONTENT_ALTERNATE("/v2/social/facebook/session"),
	SOCIAL_MEDIA_TWITTER_SESSION_POST_CONTENT_ALTERNATE("/v2/social/twitter/session"),
	SYNC_V2("/v2/sync"),
	SYNC_V3("/v3/sync");

	/**
	 * These aliases are plain static fields that point at existing instances, so AUTH_LOGIN_EMAIL
	 * == LOGIN holds. They are not enum constants: values() does not list them, and
	 * valueOf("AUTH_LOGIN_EMAIL") throws IllegalArgumentException.
	 */
	public static final ApiEndpoint AUTH_LOGIN_EMAIL = LOGIN;
	public static final ApiEndpoint AUTH_LOGIN_FACEBOOK = LOGIN_FACEBOOK;
	public static final ApiEndpoint AUTH_LOGOUT = LOGOUT;
	public static final ApiEndpoint AUTH_REGISTER_USER = REGISTER_USER;
	public static final ApiEndpoint AUTH_RESET_PASSWORD = RESET_PASSWORD;
	public static final ApiEndpoint AUTH_CHECK_USER_EXISTS = CHECK_USER_EXISTS;
	public static final ApiEndpoint SETTINGS_APP = APP_SETTINGS;
	public static final ApiEndpoint APP_ME = APPS_ME;
	public static final ApiEndpoint USER_ME = ME;
	public static final ApiEndpoint USER_UPDATE_INFO = UPLOAD_USER_DATA;
	public static final ApiEndpoint ASSET_UPLOAD = UPLOAD_PHOTO;
	public static final ApiEndpoint PROMO_CODE_REDEEM = REDEEM_PROMO_CODE;
	public static final ApiEndpoint EXTERNAL_MY_FITNESS_PAL_CONNECT = CONNECT_MFP;
	public static final ApiEndpoint EXTERNAL_MY_FITNESS_PAL_DISCONNECT = POST_WITHOUT_BODY;
	public static final ApiEndpoint SESSION_SYNC_LIST = SYNC_SESSIONS;
	public static final ApiEndpoint SESSION_DETAILS = SESSION_DETAIL;
	public static final ApiEndpoint SESSION_UPLOAD = UPLOAD_SESSION;
	public static final ApiEndpoint SESSION_UPDATE = UPDATE_SESSION;
	public static final ApiEndpoint SOCIAL_MEDIA_FB_SESSION_POST_CONTENT = FACEBOOK_POST;
	public static final ApiEndpoint SOCIAL_MEDIA_TWITTER_SESSION_POST_CONTENT = TWITTER_POST;

	/**
	 * Set once by the constructor and never changed.
	 */
	private final String path;

	private ApiEndpoint(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	/**
	 * Returns the relative path, exactly as getPath does, not an absolute URL.
	 */
	public String getUrl()
	{
		return path;
	}

	/**
	 * Replaces "{i}" with params[i]. Null params give the raw path.
	 */
	public static String buildPath(ApiEndpoint endpoint, String[] params)
	{
		// The loop matches only placeholders "{0}" up to "{params.length - 1}". Any higher
		// placeholder stays in the result literally, and extra params are ignored. For example,
		// ROUTE_RATE with {"42"} gives "/v1/routes/42/rate".
		String result = endpoint.getPath();
		if (params != null)
		{
			for (int i = 0; i < params.length; i++)
			{
				// String.replace replaces every occurrence, so a placeholder that appears twice
				// gets the same value both times. Each element must be non-null, because replace
				// throws on a null replacement.
				result = result.replace("{" + i + "}", params[i]);
			}
		}
		return result;
	}
}
