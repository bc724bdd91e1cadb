package at.dradatro.server.comm.resources.data.promotion;

/**
 * Answer to REDEEM_PROMO_CODE, also the promotion part of the ME answers. statusCode 1, 2 or 3
 * means the code was refused.
 */
public class RedeemPromoCodeResponse {
	private Integer statusCode;
	private AppFeatureSettings features;
	private Long validTo;
	private String customizationToken;
	private Integer campaignId;
	private String welcomeTitle;
	private String welcomeMessage;

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public AppFeatureSettings getFeatures() {
		return features;
	}

	public Long getValidTo() {
		return validTo;
	}

	public String getCustomizationToken() {
		return customizationToken;
	}

	public Integer getCampaignId() {
		return campaignId;
	}

	public String getWelcomeTitle() {
		return welcomeTitle;
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}
}
