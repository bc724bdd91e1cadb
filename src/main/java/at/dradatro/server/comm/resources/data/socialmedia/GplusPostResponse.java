package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * Answer to GPLUS_POST: the text and link to share.
 */
public class GplusPostResponse {
	private Post post;

	public Post getPost() {
		return post;
	}

	public static class Post {
		private String message;
		private String link;

		public String getMessage() {
			return message;
		}

		public String getLink() {
			return link;
		}
	}
}
