// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthException (not rebuilt):
// the stand-in GoogleAuthUtil never throws it.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
}
