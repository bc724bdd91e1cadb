package at.dradatro.server.comm.resources.data.socialmedia;

import java.io.Serializable;

/**
 * Content of a post built by the server.
 */
public class SocialMediaPostResponse implements Serializable {
	private String url;
	private String message;

	public String getUrl() {
		return url;
	}

	public String getMessage() {
		return message;
	}
}
