package at.dradatro.server.comm.resources.data.socialmedia;

import java.util.HashMap;

/**
 * Asks the server for the content of posts to several networks.
 */
public class CombinedSocialMediaRequest {
	private String postKey;
	private HashMap<String, Object> parameters;

	public void setPostKey(String postKey) {
		this.postKey = postKey;
	}

	public void setParameters(HashMap<String, Object> parameters) {
		this.parameters = parameters;
	}
}
