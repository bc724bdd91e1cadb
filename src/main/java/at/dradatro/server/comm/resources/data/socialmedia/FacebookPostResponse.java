package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * Answer to FACEBOOK_POST; nothing in it is read.
 */
public class FacebookPostResponse {
}
