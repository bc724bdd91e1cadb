/*
 * Wraps an exception as a plain value object, replacing a null cause so getCause never returns
 * null.
 */
package com.dradatro.android.common.sharing.result;

public class ShareException
{
	private final Exception cause;

	public ShareException(Exception cause)
	{
		if (cause == null)
		{
			this.cause = new Exception("Unknown reason");
		}
		else
		{
			this.cause = cause;
		}

	}

	public Exception getCause()
	{
		return cause;
	}
}
