// Stand-in for the Facebook SDK's com.facebook.FacebookAuthorizationException (not rebuilt): a
// failed Facebook authorization.
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {
}
