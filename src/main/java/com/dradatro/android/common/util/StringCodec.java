package com.dradatro.android.common.util;

/**
 * Pairs a to-string and a from-string conversion for values of T.
 */
public interface StringCodec<T> {
	public String encode(T data);
	public T decode(String data);
}
