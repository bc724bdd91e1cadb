package at.dradatro.server.comm.resources.data.socialmedia;

import java.io.Serializable;

/**
 * Answer to a CombinedSocialMediaRequest; the raw answer is kept for the Facebook part.
 */
public class CombinedSocialMediaPostResponse implements Serializable {
	private SocialMediaPostResponse gplus;
	private transient String rawResponse;

	public SocialMediaPostResponse getGplus() {
		return gplus;
	}

	public void setRawResponse(String rawResponse) {
		this.rawResponse = rawResponse;
	}
}
