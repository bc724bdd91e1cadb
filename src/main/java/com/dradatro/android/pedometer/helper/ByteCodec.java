/*
 * Wraps the platform Base64 codec. Encoding yields a single line with no line breaks. Decoding
 * turns malformed input into an IOException, so callers handle it like a read failure.
 */
package com.dradatro.android.pedometer.helper;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 codec for the step traces exchanged with the server.
 */
public class ByteCodec {

	public static String encode(final byte[] bytes, final int offset, final int length) {
		return Base64.encodeToString(bytes, offset, length, Base64.NO_WRAP);
	}

	public static byte[] decode(final byte[] encodedBytes) throws IOException {
		try {
			return Base64.decode(encodedBytes, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Only the message is kept.
			throw new IOException(e.getMessage());
		}
	}
}
