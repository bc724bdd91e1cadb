/*
 * Carries the custom fields attached to each AdX event, and Gson serializes the public fields
 * under the short keys in their @SerializedName annotations. Setters normalize values before
 * storing them: the app version is cut at '@', an empty user token becomes null, and the timezone
 * offset is computed rather than passed in.
 */
package com.dradatro.android.common.util.flurry;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AdxCustomData {

	@SerializedName("dfv")
	public int formatVersion;

	@SerializedName("uidt")
	public String userIdToken;

	@SerializedName("tzo")
	public String timezoneOffset;

	@SerializedName("appv")
	public String appVersion;

	@SerializedName("chp")
	public boolean chargingFlag;

	/**
	 * Boxed so it can be null; AdxTracker sets it to null on the first event, and Gson's default
	 * null skipping then leaves the key out.
	 */
	@SerializedName("php")
	public Boolean proFlag;

	@SerializedName("dna")
	public String deviceName;
	
	@SerializedName("dcid")
	public int deviceId;

	public void setAppVersion(String appVersion) {
		// Keeps the text before the first '@', or all of it when there is none, so "4.2@build"
		// becomes "4.2". The argument must be non-null.
		this.appVersion = appVersion
			.substring(0, (appVersion.indexOf('@') == -1) ? appVersion.length() : appVersion.indexOf('@'));
	}
	
	public void setFormatVersion(int formatVersion) {
		this.formatVersion = formatVersion;
	}

	public void setUserIdToken(String userIdToken) {
		// An empty token is stored as null, so Gson leaves the uidt key out of the JSON.
		this.userIdToken = userIdToken.equals("") ? null : userIdToken;
	}

	public void setTimezoneOffset() {
		Calendar c = Calendar.getInstance();
		TimeZone tz = c.getTimeZone();

		// getRawOffset excludes daylight saving, and the hour conversion truncates toward zero, so
		// an offset of five and a half hours is written "+05:00".
		int offset = tz.getRawOffset();

		String sign = "";
		String format = "%s%03d:00";

		// The width of 3 for negative offsets includes the minus sign, so -5 hours gives "-05:00";
		// +1 hour gives "+01:00" and zero gives "+00:00".
		if (offset > 0) {
			sign = "+";
			format = "%s%02d:00";
		} else if (offset < 0) {
			// the minus sign is part of the three digit width
			sign = "";
		} else {
			sign = "+";
			format = "%s%02d:00";
		}

		this.timezoneOffset = String.format(format, sign, TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS));
	}
	
	public boolean getChargingFlag() {
		return chargingFlag;
	}

	public void setChargingFlag(boolean chargingFlag) {
		this.chargingFlag = chargingFlag;
	}
	
	public Boolean getProFlag() {
		return proFlag;
	}

	public void setProFlag(Boolean proFlag) {
		this.proFlag = proFlag;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}



}
