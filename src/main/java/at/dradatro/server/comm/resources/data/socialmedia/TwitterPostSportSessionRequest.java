/*
 * Four write-only fields: the shared PostSportSessionRequestData, a boxed session id, a language
 * string and a boxed metric flag. It lacks the showMapOnPost field of the Facebook request.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * Body of TWITTER_POST.
 */
public class TwitterPostSportSessionRequest {
	private PostSportSessionRequestData data;
	private Integer globalSessionId;
	private String language;
	private Boolean metric;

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
}
