package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * Answer to TWITTER_POST; nothing in it is read.
 */
public class TwitterPostResponse {
}
