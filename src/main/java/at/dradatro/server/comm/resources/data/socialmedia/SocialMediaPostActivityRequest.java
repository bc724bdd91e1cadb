package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * Asks the server for the content of a post about a session.
 */
public class SocialMediaPostActivityRequest {
	private String postKey;
	private SocialMediaPostActivityParameters parameters;

	public void setPostKey(String postKey) {
		this.postKey = postKey;
	}

	public void setParameters(SocialMediaPostActivityParameters parameters) {
		this.parameters = parameters;
	}
}
