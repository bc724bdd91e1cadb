/*
 * Mutable request carrying an enabled flag, a listener and a message.
 */
package com.dradatro.android.common.sharing.result;

import com.dradatro.android.common.sharing.util.ShareListener;

public class ShareRequest
{
	public boolean enabled;
	public ShareListener listener;
	public String message;

}
