/*
 * Holds the code to redeem plus language, udid and screenSize strings; only code has a getter.
 */
package at.dradatro.server.comm.resources.data.promotion;

/**
 * Body of REDEEM_PROMO_CODE.
 */
public class RedeemPromoCodeRequest {
	private String code;
	private String language;
	private String udid;
	/**
	 * screenSize is a free String; this class does not check its format.
	 */
	private String screenSize;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}
}
