/*
 * Stands in for the app's own web service (the remote API that com.dradatro.android.webservice.WebService
 * calls): a local HTTP server on 127.0.0.1 with a free port. It keeps users, their access tokens (one per
 * user, stable across logins), profiles, avatars, sessions (with step traces and zone statistics), the
 * MyFitnessPal partner link and redeemed promotions in memory, and answers at the paths of ApiEndpoint with
 * the beans of at.dradatro.server.comm.resources.data. Status codes: 2xx success, 204 nothing to sync,
 * 401 unknown access token, 402 wrong e-mail/password (the access token given to a user stands for its password), 403 conflicting user (LoginV2Response body),
 * 460 e-mail taken. A promo code is refused unless a test registered it.
 */
package at.dradatro.server;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBeanResponse;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpResponse;
import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;
import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostResponse;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionSyncRequestItem;
import at.dradatro.server.comm.resources.data.sportsession.SyncListRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.webservice.endpoints.ApiEndpoint;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalWebServer implements HttpHandler
{
	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

	private static String baseUrl;
	private static final List<Account> accounts = new ArrayList<Account>();
	private static final Map<String, RedeemPromoCodeResponse> promoCodes = new HashMap<String, RedeemPromoCodeResponse>();
	private static final Map<ApiEndpoint, Integer> failures = new HashMap<ApiEndpoint, Integer>();
	private static Long lastCheckedFbUserId;
	private static int nextSessionId = 1;
	private static long nextAssetId = 1;
	private static int outage;

	private static class Account
	{
		String email;
		String password;
		String provider = "dradatro";
		String providerUser;
		String fbToken;
		Long fbUserId;
		String token = UUID.randomUUID().toString();
		UserData data;
		byte[] avatar;
		boolean mfpConnected;
		RedeemPromoCodeResponse promotion;
		final Map<Integer, RunSessionDetails> sessions = new LinkedHashMap<Integer, RunSessionDetails>();
	}

	private static class Reply
	{
		final int status;
		final Object body;

		Reply(int status, Object body)
		{
			this.status = status;
			this.body = body;
		}
	}

	/**
	 * Starts the server once and returns its base URL ("http://127.0.0.1:port"), the value for the app's
	 * web service base URL setting.
	 */
	public static synchronized String start() throws IOException
	{
		if (baseUrl == null)
		{
			baseUrl = serve(new LocalWebServer());
		}
		return baseUrl;
	}

	/** Serves the handler on 127.0.0.1 at a free port; returns the base URL ("http://127.0.0.1:port"). */
	public static String serve(HttpHandler handler) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", handler);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Answers the exchange with the status and the body (none when empty). */
	public static void send(HttpExchange exchange, int status, String contentType, byte[] out) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0)
		{
			exchange.getResponseBody().write(out);
		}
		exchange.close();
	}

	/** For tests: the code is then accepted and answered with this reply. */
	public static synchronized void registerPromoCode(String code, RedeemPromoCodeResponse reply)
	{
		promoCodes.put(code, reply);
	}

	/** Registers an e-mail account as the registration would; returns its user id. */
	public static synchronized long addUser(String email, String password)
	{
		Account account = create(new UserData());
		account.email = email;
		account.password = password;
		return account.data.getId().longValue();
	}

	/** For tests: the next request to the endpoint is answered with this status alone (e.g. 500, a server fault). */
	public static synchronized void failNext(ApiEndpoint endpoint, int status)
	{
		failures.put(endpoint, Integer.valueOf(status));
	}

	/** For tests: the profile the server keeps for the e-mail account (null if none); changes to it are the server's. */
	public static synchronized UserData profile(String email)
	{
		Account account = byEmail(email);
		return account == null ? null : account.data;
	}

	/** For tests: whether the e-mail account is linked to MyFitnessPal. */
	public static synchronized boolean mfpConnected(String email)
	{
		return byEmail(email).mfpConnected;
	}

	/** For tests: a session the e-mail account uploaded from another device; returns its server id. */
	public static synchronized int addSession(String email, long startTime, int duration, int distance)
	{
		JsonObject tree = new JsonObject();
		int id = nextSessionId++;
		tree.addProperty("id", Integer.valueOf(id));
		tree.addProperty("startTime", Long.valueOf(startTime));
		tree.addProperty("endTime", Long.valueOf(startTime + duration));
		tree.addProperty("duration", Integer.valueOf(duration));
		tree.addProperty("distance", Integer.valueOf(distance));
		tree.addProperty("updatedAt", Long.valueOf(System.currentTimeMillis()));
		byEmail(email).sessions.put(Integer.valueOf(id), GSON.fromJson(tree, RunSessionDetails.class));
		return id;
	}

	/** For tests: while not 0, every request is answered with this status, as by a server that is down. */
	public static synchronized void setOutage(int status)
	{
		outage = status;
	}

	/** For tests: the sessions the server keeps for the e-mail account, by server id. */
	public static synchronized Map<Integer, RunSessionDetails> sessions(String email)
	{
		return new LinkedHashMap<Integer, RunSessionDetails>(byEmail(email).sessions);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Reply reply;
		try
		{
			synchronized (LocalWebServer.class)
			{
				Object result = outage != 0 ? new Reply(outage, null) : answer(exchange.getRequestMethod(), exchange.getRequestURI(),
						exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
				reply = result instanceof Reply ? (Reply) result : new Reply(200, result);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			reply = new Reply(500, null);
		}
		byte[] out = reply.body == null ? new byte[0] : reply.body instanceof byte[] ? (byte[]) reply.body
				: (reply.body instanceof String ? (String) reply.body : GSON.toJson(reply.body)).getBytes("UTF-8");
		send(exchange, reply.status, reply.body instanceof byte[] ? "image/jpeg" : "application/json; charset=utf-8", out);
	}

	private static Object answer(String method, URI uri, String contentType, byte[] bytes)
	{
		String path = uri.getPath();
		String body = new String(bytes, java.nio.charset.Charset.forName("UTF-8"));
		Matcher avatar = Pattern.compile("/avatars/(\\d+)\\.jpg").matcher(path);
		if (avatar.matches())
		{
			Account account = byId(Integer.valueOf(avatar.group(1)));
			return account == null || account.avatar == null ? new Reply(404, null) : account.avatar;
		}
		if (path.equals("/facebook/feed"))
		{
			return "{\"id\":\"" + UUID.randomUUID() + "\"}";
		}
		ApiEndpoint endpoint = null;
		String param = null;
		for (ApiEndpoint candidate : ApiEndpoint.values())
		{
			Matcher m = Pattern.compile(Pattern.quote(candidate.getPath()).replace("{0}", "\\E([^/]*)\\Q")).matcher(path);
			if (m.matches())
			{
				endpoint = candidate;
				param = m.groupCount() > 0 ? m.group(1) : null;
				break;
			}
		}
		if (endpoint == null)
		{
			return new Reply(404, null);
		}
		if (failures.containsKey(endpoint))
		{
			return new Reply(failures.remove(endpoint).intValue(), null);
		}

		Account me = null;
		String query = uri.getRawQuery() == null ? "" : "&" + uri.getRawQuery();
		int tokenAt = query.indexOf("&access_token=");
		if (tokenAt >= 0)
		{
			String token = query.substring(tokenAt + 14).split("&")[0];
			for (Account account : accounts)
			{
				if (account.token.equals(token))
				{
					me = account;
				}
			}
		}

		switch (endpoint)
		{
			case LOGIN:
			{
				LoginUserRequest request = GSON.fromJson(body, LoginUserRequest.class);
				Account account = byEmail(request.getEmail());
				// The access token given to the user logs in for the user's e-mail, as the password does.
				if (account == null || (account != me && (request.getPassword() == null || !request.getPassword().equals(account.password))))
				{
					return new Reply(402, null);
				}
				return loginReply(account);
			}
			case LOGIN_FACEBOOK:
			{
				LoginFacebookUserRequest request = GSON.fromJson(body, LoginFacebookUserRequest.class);
				for (Account account : accounts)
				{
					if (account.fbToken != null && account.fbToken.equals(request.getAccessToken()))
					{
						return loginReply(account);
					}
				}
				return new Reply(402, null);
			}
			case LOGIN_V2:
			{
				LoginV2Request request = GSON.fromJson(body, LoginV2Request.class);
				// Google's token check: a token of the GoogleAuthUtil stand-in ("google-token:<account>:<scope>") names the account.
				String googleEmail = "google_plus".equals(param) && request.getPassword() != null && request.getPassword().startsWith("google-token:")
						? request.getPassword().split(":")[1] : null;
				Account account = byEmail(googleEmail != null ? googleEmail : request.getUsername());
				if ("dradatro".equals(param))
				{
					if (account == null || request.getPassword() == null || !request.getPassword().equals(account.password))
					{
						return new Reply(402, null);
					}
					return loginV2Reply(account, false);
				}
				if (account != null && !param.equals(account.provider))
				{
					// The user name belongs to an account of another provider.
					JsonObject reply = new JsonObject();
					JsonObject conflicting = new JsonObject();
					JsonArray providers = new JsonArray();
					providers.add(account.provider);
					conflicting.add("connectedProviders", providers);
					reply.add("conflictingUser", conflicting);
					return new Reply(403, GSON.fromJson(reply, LoginV2Response.class));
				}
				for (Account known : accounts)
				{
					if (param.equals(known.provider) && request.getUsername() != null && request.getUsername().equals(known.providerUser))
					{
						return loginV2Reply(known, false);
					}
				}
				Account created = create(new UserData());
				created.provider = param;
				created.providerUser = request.getUsername();
				created.email = googleEmail;
				return loginV2Reply(created, true);
			}
			case REGISTER_USER:
			{
				RegisterUserRequest request = GSON.fromJson(body, RegisterUserRequest.class);
				if (request.getEmail() != null && byEmail(request.getEmail()) != null)
				{
					return new Reply(460, null);
				}
				Account account = create(request.getUserData() == null ? new UserData() : request.getUserData());
				account.email = request.getEmail();
				account.password = request.getPassword();
				account.fbToken = request.getAccessToken();
				if (account.fbToken != null)
				{
					account.provider = "facebook";
					account.fbUserId = lastCheckedFbUserId;
				}
				return loginReply(account);
			}
			case CHECK_USER_EXISTS:
			{
				CheckUserExistRequest request = GSON.fromJson(body, CheckUserExistRequest.class);
				boolean exists = request.getEmail() != null && byEmail(request.getEmail()) != null;
				if (request.getFbUserId() != null)
				{
					lastCheckedFbUserId = request.getFbUserId();
					for (Account account : accounts)
					{
						exists |= request.getFbUserId().equals(account.fbUserId);
					}
				}
				CheckUserExistResponse response = new CheckUserExistResponse();
				response.setExists(Boolean.valueOf(exists));
				return response;
			}
			case RESET_PASSWORD:
				return byEmail(GSON.fromJson(body, ResetPasswordRequest.class).getEmail()) == null ? new Reply(404, null) : null;
			case LOGOUT:
				return null;
			case APP_SETTINGS:
				return new AppSettings();
			case APPS_ME:
				return new at.dradatro.server.comm.resources.data.apps.MeResponse();
			case REDEEM_PROMO_CODE:
			{
				RedeemPromoCodeResponse response = promoCodes.get(GSON.fromJson(body, RedeemPromoCodeRequest.class).getCode());
				if (response == null)
				{
					response = new RedeemPromoCodeResponse();
					response.setStatusCode(Integer.valueOf(1));
				}
				else if (me != null)
				{
					me.promotion = response;
				}
				return response;
			}
			default:
				break;
		}

		if (me == null)
		{
			return new Reply(401, null);
		}
		switch (endpoint)
		{
			case ME:
			{
				JsonObject userInfo = new JsonObject();
				userInfo.add("userData", GSON.toJsonTree(me.data));
				JsonObject userSettings = new JsonObject();
				userSettings.addProperty("myFitnessPalConnected", Boolean.valueOf(me.mfpConnected));
				userInfo.add("userSettings", userSettings);
				JsonObject tree = new JsonObject();
				tree.add("userInfo", userInfo);
				tree.add("promotion", GSON.toJsonTree(me.promotion));
				tree.add("products", GSON.toJsonTree(new ProductSettings()));
				return GSON.fromJson(tree, MeResponse.class);
			}
			case UPLOAD_USER_DATA:
			{
				JsonObject stored = GSON.toJsonTree(me.data).getAsJsonObject();
				for (Entry<String, JsonElement> entry : GSON.toJsonTree(GSON.fromJson(body, UserData.class)).getAsJsonObject().entrySet())
				{
					if (!entry.getKey().equals("id") && !entry.getKey().equals("uidt"))
					{
						stored.add(entry.getKey(), entry.getValue());
					}
				}
				me.data = GSON.fromJson(stored, UserData.class);
				return null;
			}
			case UPLOAD_AVATAR:
			{
				me.avatar = filePart(bytes, contentType, "avatar");
				me.data.setAvatarUrl(baseUrl + "/avatars/" + me.data.getId() + ".jpg");
				UploadAvatarResponse response = new UploadAvatarResponse();
				response.setAvatarUrl(me.data.getAvatarUrl());
				return response;
			}
			case SYNC_SESSIONS:
			{
				SyncListRequest request = GSON.fromJson(body, SyncListRequest.class);
				Map<Integer, Long> known = new HashMap<Integer, Long>();
				if (request.getRunSessions() != null)
				{
					for (RunSessionSyncRequestItem item : request.getRunSessions())
					{
						known.put(item.getId(), item.getLastUpdatedAt());
					}
				}
				List<Integer> ids = new ArrayList<Integer>();
				for (RunSessionDetails session : me.sessions.values())
				{
					long start = session.getStartTime().longValue();
					Long clientUpdatedAt = known.get(session.getId());
					if (start >= request.getDateFrom() && start <= request.getDateTo()
							&& (clientUpdatedAt == null || clientUpdatedAt.longValue() < session.getUpdatedAt().longValue()))
					{
						ids.add(session.getId());
					}
				}
				if (ids.isEmpty())
				{
					return new Reply(204, null);
				}
				SyncListResponse response = new SyncListResponse();
				response.setRunSessions(ids);
				return response;
			}
			case SESSION_DETAIL:
			{
				RunSessionDetails session = me.sessions.get(Integer.valueOf(param));
				if (session == null)
				{
					return new Reply(404, null);
				}
				RunSessionDetailResponse response = new RunSessionDetailResponse();
				response.setRunSessions(session);
				return response;
			}
			case UPLOAD_SESSION:
			case UPDATE_SESSION:
			{
				RunSessionUploadRequest request = GSON.fromJson(body, RunSessionUploadRequest.class);
				int id = endpoint == ApiEndpoint.UPDATE_SESSION && me.sessions.containsKey(request.getOldSessionId())
						? request.getOldSessionId() : nextSessionId++;
				long now = System.currentTimeMillis();
				JsonObject tree = GSON.toJsonTree(request).getAsJsonObject();
				tree.remove("oldSessionId");
				tree.addProperty("id", Integer.valueOf(id));
				tree.addProperty("updatedAt", Long.valueOf(now));
				me.sessions.put(Integer.valueOf(id), GSON.fromJson(tree, RunSessionDetails.class));
				RunSessionUploadResponse response = new RunSessionUploadResponse();
				response.setRunSessionId(id);
				response.setUpdatedAt(now);
				return response;
			}
			case UPLOAD_PHOTO:
			{
				GeotaggedPhotoBeanResponse response = new GeotaggedPhotoBeanResponse();
				response.setAssetId(Long.valueOf(nextAssetId++));
				return response;
			}
			case FACEBOOK_POST:
			{
				JsonObject reply = new JsonObject();
				reply.addProperty("url", baseUrl + "/facebook/feed");
				JsonObject post = new JsonObject();
				post.addProperty("message", "Session completed");
				reply.add("post", post);
				return reply.toString();
			}
			case TWITTER_POST:
				return new TwitterPostResponse();
			case GPLUS_POST:
				return GSON.fromJson("{\"post\":{\"message\":\"Session completed\",\"link\":\"" + baseUrl + "/sessions\"}}", GplusPostResponse.class);
			case CONNECT_MFP:
				me.mfpConnected = true;
				return new ConnectMfpResponse();
			case POST_WITHOUT_BODY:
				me.mfpConnected = false;
				return null;
			default:
				return new Reply(404, null);
		}
	}

	private static Account create(UserData data)
	{
		Account account = new Account();
		account.data = data;
		data.setId(Integer.valueOf(accounts.size() + 1));
		data.setUidt("uidt-" + data.getId());
		data.setCreatedAt(new Date());
		// Height and weight count as defaults until the user gives them.
		data.setIsDefaultHeight(Boolean.valueOf(data.getHeight() == null));
		data.setIsDefaultWeight(Boolean.valueOf(data.getWeight() == null));
		accounts.add(account);
		return account;
	}

	private static Account byEmail(String email)
	{
		for (Account account : accounts)
		{
			if (account.email != null && account.email.equalsIgnoreCase(email))
			{
				return account;
			}
		}
		return null;
	}

	private static Account byId(Integer id)
	{
		return id.intValue() >= 1 && id.intValue() <= accounts.size() ? accounts.get(id.intValue() - 1) : null;
	}

	private static LoginUserResponse loginReply(Account account)
	{
		LoginUserResponse response = new LoginUserResponse();
		response.setUserId(Long.valueOf(account.data.getId().longValue()));
		response.setUidt(account.data.getUidt());
		response.setAccessToken(account.token);
		return response;
	}

	private static LoginV2Response loginV2Reply(Account account, boolean registered)
	{
		JsonObject tree = new JsonObject();
		tree.addProperty("accessToken", account.token);
		JsonObject me = GSON.toJsonTree(account.data).getAsJsonObject();
		me.addProperty("registered", Boolean.valueOf(registered));
		tree.add("me", me);
		return GSON.fromJson(tree, LoginV2Response.class);
	}

	/** The bytes of the named file part of a multipart/form-data body. */
	private static byte[] filePart(byte[] body, String contentType, String name)
	{
		String text = new String(body, java.nio.charset.Charset.forName("ISO-8859-1"));
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		int start = text.indexOf("name=\"" + name + "\"");
		if (start < 0)
		{
			return null;
		}
		start = text.indexOf("\r\n\r\n", start) + 4;
		return Arrays.copyOfRange(body, start, text.indexOf("\r\n" + boundary, start));
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
