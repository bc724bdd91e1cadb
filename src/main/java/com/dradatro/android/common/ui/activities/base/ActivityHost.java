/*
 * Exposes an activity's task queue, its Activity object, its event interceptor and whether it is
 * active.
 */
package com.dradatro.android.common.ui.activities.base;

import android.app.Activity;

import com.dradatro.android.common.queue.TaskQueue;
import com.dradatro.android.common.util.LocalyticsManager;

public interface ActivityHost
{
    public TaskQueue getRequestQueue();

    public Activity getActivity2();

    public LocalyticsManager getEventInterceptor();

    public boolean isActive();
}
