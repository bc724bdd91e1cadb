/*
 * Base activity that ties the behaviour queue to the activity lifecycle. onCreate reports a
 * creation event, onResume enables rule evaluation unless a subclass opts out or screenshot mode
 * is on, onPause disables it, and onDestroy clears pending rules. Each lifecycle step also sends a
 * usage tracker callback, and the steps notify the Adx tracker when the configuration enables it.
 */
package com.dradatro.android.common.behaviour2.handler;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.behaviour2.ReportFactory;
import com.dradatro.android.common.util.LocalyticsManager;
import com.dradatro.android.common.util.flurry.AdxTracker;

public abstract class BehaviourActivity extends ActionBarActivity {
    private BehaviourHandler behaviourHandler;

    protected ProjectConfiguration.ActivityInterceptor interceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One handler and queue per activity instance, created before the first report needs it.
        behaviourHandler = BehaviourHandler.forActivity(this);
        reportBehaviour(67108864L);

        interceptor = ApplicationStatus.getInstance().getProjectConfiguration().getActivityInterceptor();
        // The usage tracker's onResume callback is sent from onCreate, and its onStart callback
        // from onResume.
        getEventInterceptor().onResume(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // guarantee, that we don't trigger any popup in ScreenshotMode
        behaviourHandler.setEnabled(shouldEvaluateRules() && !isScreenshotMode2());
        // Reporting does not depend on the enabled flag, so this event is recorded even when rule
        // evaluation stays off.
        reportBehaviour(67174400L);
        getEventInterceptor().onStart(this);

        if (ApplicationStatus.getInstance().getProjectConfiguration().isAdxTrackingEnabled())
        {
            AdxTracker.getInstance().setActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disabling before reporting stops pending rules from showing while paused; the pause
        // event itself is still recorded.
        behaviourHandler.setEnabled(false);
        reportBehaviour(67239936L);
        getEventInterceptor().onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (ApplicationStatus.getInstance().getProjectConfiguration().isAdxTrackingEnabled())
        {
            AdxTracker.getInstance().onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (ApplicationStatus.getInstance().getProjectConfiguration().isAdxTrackingEnabled())
        {
            AdxTracker.getInstance().onActivityStopped();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reportBehaviour(67436544L);
        // Empties the pending rules so none survive this activity.
        behaviourHandler.clear();
        getEventInterceptor().onDestroy();

        if (ApplicationStatus.getInstance().getProjectConfiguration().isAdxTrackingEnabled())
        {
            AdxTracker.getInstance().onAppKilled();
        }
    }

    private boolean isScreenshotMode2() {
        return ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode();
    }

    /**
     * Subclasses return false to keep rules off for this activity while still reporting events.
     */
    protected boolean shouldEvaluateRules() {
        return true;
    }

    private void reportBehaviour(long eventId) {
        // events are only reported when a report id is provided
        if (getReportFragmentId() != null) {
            // ReportFactory combines the screen id with the lifecycle event id into a single
            // behaviour id to record.
            behaviourHandler.report(ReportFactory.createReportId(getReportFragmentId(), eventId));
        }
    }

    /**
     * The default null turns off all lifecycle reporting for this activity.
     */
    protected Long getReportFragmentId() {
        return null;
    }

    public LocalyticsManager getEventInterceptor()
    {
        // Fetched again if this is called before onCreate has set the interceptor.
        if (interceptor == null)
        {
            interceptor = ApplicationStatus.getInstance().getProjectConfiguration().getActivityInterceptor();
        }
        return interceptor.getUsageTracker();
    }
}
