package com.dradatro.android.webservice.util;

public final class HexUtils {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Two lower-case hex digits per byte, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
	 */
	public static String toHexString(byte[] bytes) {
		char[] result = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			result[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0f];
			result[2 * i + 1] = DIGITS[bytes[i] & 0x0f];
		}
		return new String(result);
	}
}
