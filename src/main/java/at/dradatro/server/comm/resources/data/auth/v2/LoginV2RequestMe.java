/*
 * Five write-only fields, all boxed or String, so any that are not set stay null; birthday is held
 * as a String and this class does no date parsing.
 */
package at.dradatro.server.comm.resources.data.auth.v2;

/**
 * Profile data sent with a LOGIN_V2 request.
 */
public class LoginV2RequestMe {
	private String countryCode;
	private String locale;
	private String timeZone;
	private Boolean agbAccepted;
	private String birthday;

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setAgbAccepted(Boolean agbAccepted) {
		this.agbAccepted = agbAccepted;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
