/*
 * Has the same fields as TwitterPostSportSessionRequest plus showMapOnPost. All are write-only and
 * boxed or object types, so any not set stay null.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * Body of FACEBOOK_POST and GPLUS_POST.
 */
public class FacebookPostSportSessionRequest {
	/**
	 * Shares the PostSportSessionRequestData type with the Twitter request, so a change there
	 * affects both.
	 */
	private PostSportSessionRequestData data;
	private Integer globalSessionId;
	private String language;
	private Boolean metric;
	private Boolean showMapOnPost;

	public void setData(PostSportSessionRequestData data) {
		this.data = data;
	}

	public void setGlobalSessionId(Integer globalSessionId) {
		this.globalSessionId = globalSessionId;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMetric(Boolean metric) {
		this.metric = metric;
	}

	public void setShowMapOnPost(Boolean showMapOnPost) {
		this.showMapOnPost = showMapOnPost;
	}
}
