/*
 * Callback invoked with the ShareData once it has been prepared.
 */
package com.dradatro.android.common.sharing.util;

import com.dradatro.android.common.sharing.data.ShareData;

public interface ShareListener
{
	public void onShareDataReady(ShareData shareData);
}
