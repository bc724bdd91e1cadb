/*
 * Converts values of type T to strings with format and back with parse.
 */
package com.dradatro.android.common.util;

public interface StringCodec<T> {
	public String format(T data);
	public T parse(String data);
}
