/*
 * Immutable pair of a post id and the combined social media response returned for it; both are set
 * once in the constructor.
 */
package com.dradatro.android.common.sharing.result;

import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;

public class PostResult
{
	private final String postId;
	private final CombinedSocialMediaPostResponse response;

	public PostResult(String postId, CombinedSocialMediaPostResponse response)
	{
		this.postId = postId;
		this.response = response;
	}

	public String getPostId()
	{
		return postId;
	}

	public CombinedSocialMediaPostResponse getResponse()
	{
		return response;
	}
}
