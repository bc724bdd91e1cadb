/*
 * Runs a walking session: it receives processed step events, counts steps, derives cadence, step
 * length and speed, and persists steps and session data through ContentProviderDataManager. Steps
 * are held in a buffer until the configured number of consecutive steps has arrived; after that,
 * each step is recorded at once. Every step posts a delayed handler message. If no newer step
 * arrives within maxReportLatencyMillis, the burst is treated as over: the windows are cleared,
 * cadence drops to zero and the threshold applies again. Calls are expected in the order
 * startSession, then pauseSession/resumeSession, then finishSession and persistSession; start
 * locks the session view model and finish unlocks it. SessionTimer provides the pause-free time
 * origin.
 */
package com.dradatro.android.pedometer.session;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.elnetec.ErrorLogger;
import com.dradatro.android.common.util.WorkoutMath;
import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.util.flurry.AdxTracker;
import com.dradatro.android.data.StepData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.ReceiveRemainingSensorValuesEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.pedometer.activities.AdditionalInfoActivity;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.events.system.PauseSessionEvent;
import com.dradatro.android.pedometer.events.system.ResumeSessionEvent;
import com.dradatro.android.pedometer.events.system.SessionStartedEvent;
import com.dradatro.android.pedometer.events.system.StartSessionEvent;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.helper.ReporterProvider;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerSettingsViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.sensor.BaseSensor;

import java.util.ArrayList;
import java.util.List;

public class SessionManager implements CaloriesTracker.CaloriesListener {
    private final Context context;
    /**
     * Delay after the last step before a burst is considered finished, never below 3000 ms.
     * Example: a setting of 2 s gives 2000, raised to 3000; a setting of 10 s gives 10000.
     */
    private long maxReportLatencyMillis;

    /**
     * Sliding window of at most ten step timestamps used for speed.
     */
    private List<Long> stepTimestamps;
    /**
     * Separate ten-entry window used for cadence. recordStep fills it in step with stepTimestamps.
     */
    private List<Long> stepFrequencyTimestamps;
    /**
     * Steps of the current burst, including ones not yet counted. It is replaced by clearBuffers
     * at start, at stop and when a burst ends.
     */
    private List<StepData> stepBuffer;
    private final SessionTimer sessionTimer;
    private NotificationManager notificationManager;
    private float defaultStepLength;
    private float currentStepLength;
    private final CaloriesTracker caloriesTracker;

    private final CurrentSessionViewModel sessionViewModel;

    /**
     * Becomes true once the current burst reaches consecutiveSteps; from then on, each step is
     * recorded immediately.
     */
    private boolean batchReported = false;

    /**
     * Number of buffered steps a burst needs before any of its steps is counted. It is read from
     * settings at session start.
     */
    private int consecutiveSteps;

    public SessionManager(final Context context) {
        this.context = context;

        if (PedometerUtils.isSensorAvailable(context)) {
            // The setting is in seconds and is converted to milliseconds.
            this.maxReportLatencyMillis = PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().stepDetectionMaxBatchReportLatencySeconds.get() * 1000;

            if (this.maxReportLatencyMillis < 3000) {
                this.maxReportLatencyMillis = 3000;
            }
        }
        else {
            this.maxReportLatencyMillis = 3000;
        }

        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        this.sessionTimer = new SessionTimer();
        this.caloriesTracker = new CaloriesTracker(this);

        this.sessionViewModel = PedometerViewModel.getInstance().getCurrentSessionViewModel();
        // Creating the lists here means the step methods never see null buffers before the first
        // session starts.
        clearBuffers();
    }

    public void destruct() {
        Logger2.debug("dradatro.pedometer", "Session Manager: destruct called");
    }

    public void reset() {
        this.sessionViewModel.resetValues();
    }

    /**
     * Assigns new list instances instead of emptying the old ones, so any list reference held from
     * before stays unchanged.
     */
    private void clearBuffers() {
        // we buffer 10 DataPoints (StepEvents, calculate TimeSpan for first and last element for step count)

        this.stepTimestamps = new ArrayList<Long>(10);
        this.stepFrequencyTimestamps = new ArrayList<Long>(10);
        this.stepBuffer = new ArrayList<StepData>();
    }

    public void onSensorValueReceived(ProcessedSensorEvent<?> data) {
        // Events that carry neither single nor bulk data are ignored.
        if (data == null || (data.getBulkSensorData() == null && data.getSensorData() == null)) {
            return;
        }

        if (this.sessionViewModel.isSessionRunning()) {
            switch (data.getSourceCategory()) {
                case STEP:
                    if (data.isBulkEvent()) {
                        // Bulk events are unpacked and passed through processStep one by one, in
                        // queue order.
                        processBulkSteps((List<StepData>)data.getBulkSensorData(), data.getSensorType());
                    } else {
                        processStep((StepData)data.getSensorData(), data.getSensorType());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Step length and the consecutive-step threshold are taken from settings at each start, so
     * settings changes apply to the next session. lock() here is paired with unlock() in
     * stopSessionState.
     */
    private void startSessionState() {
        // set a new default step length
        PedometerSettingsViewModel pedometerSettings = PedometerViewModel.getInstance().getSettingsViewModel();
        this.defaultStepLength = pedometerSettings.getGeneralSettings().stepLength.get();

        this.currentStepLength = this.defaultStepLength;
        this.consecutiveSteps = pedometerSettings.getGeneralSettings().consecutiveSteps.get();
        this.batchReported = false;

        Logger2.debug("dradatro.pedometer", "Session default step length: " + this.defaultStepLength);

        this.sessionViewModel.lock();
        this.sessionViewModel.resetValues();

        clearBuffers();

        this.sessionViewModel.setSessionPaused(false);
        this.sessionViewModel.setSessionRunning(true);
        this.sessionViewModel.resetMaxStepFrequency();
    }

    private void stopSessionState() {
        clearBuffers();

        // The buffers were just emptied, so speed becomes 0 and cadence becomes 0. Cadence 0 falls
        // in the ≤90 band, so step length resets to 0.85 × the default.
        updateSpeed();
        updateStepLength();

        this.sessionViewModel.setSessionPaused(false);
        this.sessionViewModel.setSessionRunning(false);

        this.sessionViewModel.unlock();
    }

    public void startSession(StartSessionEvent data) {
        // The timer must start first, because its start time is passed to restartSession and
        // setStartTime. If the timer is already running, start() does nothing and the old start
        // time is kept.
        this.sessionTimer.start();

        ContentProviderDataManager.getInstance(this.context).restartSession(this.sessionTimer.getStartTime(),
                PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get(),
                this.sessionViewModel);

        startSessionState();
        this.sessionViewModel.setStartTime(this.sessionTimer.getStartTime());
    }

    public void sessionStarted(SessionStartedEvent event) {
        PedometerSettingsViewModel settings = PedometerViewModel.getInstance().getSettingsViewModel();
        CurrentSessionViewModel sessionData = PedometerViewModel.getInstance().getCurrentSessionViewModel();

        settings.getGeneralSettings().autoUpload.get();
        settings.getUserSettings().isMetric();
        sessionData.temperature.get();

        ReporterProvider.getReporter().trackSessionStart();

        ErrorLogger.leaveBreadcrumb("SportSession.Started");
        AdxTracker.getInstance().setActivityRunning(true);
    }

    /**
     * Pause the session
     *
     * @param data The pause event
     */
    public void pauseSession(PauseSessionEvent data) {
        // The view model is marked paused first, so processStep and onSessionTimeChanged stop
        // counting. Current data is then written to storage.
        this.sessionViewModel.setSessionPaused(true);
        this.sessionTimer.pause();

        ContentProviderDataManager.getInstance(this.context).updateSession(this.sessionViewModel.internalSessionId.get(), this.sessionViewModel.getEndTime(), false, this.sessionViewModel);
        ContentProviderDataManager.getInstance(this.context).commitSteps();

        showMainNotification();
    }

    /**
     * Resume the session
     *
     * @param data The resume event
     */
    public void resumeSession(ResumeSessionEvent data) {
        // While paused, getPausedDuration already includes the running pause, so the value stored
        // here equals the total after resume().
        this.sessionViewModel.setPauseTime(this.sessionTimer.getPausedDuration());

        this.sessionTimer.resume();
        this.sessionViewModel.setSessionPaused(false);

        showMainNotification();
    }

    /**
     * Finish the session
     */
    public void finishSession() {
        // Fired before the duration, distance and zone stats are read below.
        EventManager.getInstance().fire(new ReceiveRemainingSensorValuesEvent());

        this.caloriesTracker.finish();

        // Read before sessionTimer.stop(), which resets the start time and paused duration to 0.
        final int activeDuration = this.sessionTimer.getActiveDuration();
        final int distance = this.sessionViewModel.distance.get().intValue();

        if (!PedometerUtils.isSensorAvailable(this.context)) {
            // without the step sensor the zone stats are filled from the session totals
            this.sessionViewModel.getSfZonesStatistics().addBoundaries(activeDuration, distance);
        }
        ContentProviderDataManager.getInstance(this.context).saveZoneStats(this.sessionViewModel.getSfZonesStatistics(), this.sessionViewModel.internalSessionId.get());

        // The pause total must also be taken before the timer is stopped and reset.
        this.sessionViewModel.setPauseTime(this.sessionTimer.getPausedDuration());
        this.sessionViewModel.setEndTime(System.currentTimeMillis());

        this.sessionTimer.stop();
        // Clears the buffers, zeros speed and cadence, and unlocks the view model.
        stopSessionState();

        showAdditionalNotification();

        // The session is marked complete only after its zone stats have been saved.
        ContentProviderDataManager.getInstance(this.context).markComplete(this.sessionViewModel.internalSessionId.get());

        if (ApplicationStatus.getInstance().getProjectConfiguration().isAdxTrackingEnabled()) {
            AdxTracker.getInstance().trackCoreActivity(activeDuration, 300000L);
        }

        ErrorLogger.leaveBreadcrumb("SportSession.Finished");
    }

    /**
     * Ends the current session, or removes its stored data if it is discarded.
     */
    public void persistSession(boolean discard) {
        // Either ends the stored session with the view model's end time and values, or discards it
        // by its internal id.
        if (!discard) {
            ContentProviderDataManager.getInstance(this.context).endSession(this.sessionViewModel.internalSessionId.get(), this.sessionViewModel.getEndTime(), this.sessionViewModel);
        }
        else {
            ContentProviderDataManager.getInstance(this.context).discardSession(this.sessionViewModel.internalSessionId.get());
        }
    }

    public void onSessionTimeChanged(SessionTimeEvent event) {
        // Timer ticks are ignored unless a session is running and not paused.
        if (this.sessionViewModel.isSessionRunning() && !this.sessionViewModel.isSessionPaused()) {
            this.sessionViewModel.setDuration(event.getDuration());
            this.caloriesTracker.updateDuration(event.getDuration());
        }
    }

    private void processStep(StepData data, BaseSensor.SensorProvider provider) {
        if (this.sessionViewModel.isSessionRunning() && !this.sessionViewModel.isSessionPaused()) {
            // Time origin that skips pauses. Example: start 1,000,000, paused 5,000, step at
            // 1,065,000 gives a duration of 60,000 ms.
            final long activeTimeOrigin = (this.sessionTimer.getStartTime() + this.sessionTimer.getPausedDuration());
            final int timeSinceStart = (int)(data.getTimestamp() - activeTimeOrigin);

            // Count, frequency and distance are snapshots taken before this step itself is
            // counted.
            data.setStepCount(this.sessionViewModel.getStepCount());
            data.setStepFrequency(this.sessionViewModel.getStepFrequency());
            data.setDuration(timeSinceStart);
            data.setDistance(this.sessionViewModel.getDistance());

            this.stepBuffer.add(data);
            this.sessionViewModel.setConsecutiveStepCount(this.stepBuffer.size());

            // Counted for every processed step, including buffered ones not yet recorded;
            // onScreenOn uses this count.
            this.stepsSinceScreenOff++;

            // Example with consecutiveSteps = 5: steps 1–4 only wait in the buffer. Step 5 makes
            // flushPendingSteps record all five and set batchReported. Step 6 onward is recorded
            // directly.
            if (this.batchReported || this.consecutiveSteps == 1) {
                recordStep(data);
            }
            else {
                flushPendingSteps();
            }

            // The message carries the newest buffered step. When it fires, the handler acts only
            // if that step is still the last one in the buffer, meaning no step arrived within the
            // latency. Messages posted for older steps find a newer last step and do nothing.
            this.delayedReportHandler.sendMessageDelayed(Message.obtain(this.delayedReportHandler, 0, this.stepBuffer.get(this.stepBuffer.size()-1)), this.maxReportLatencyMillis);
        }
    }

    private void processBulkSteps(List<StepData> stepQueue, BaseSensor.SensorProvider provider) {
        for (StepData step : stepQueue) {
            processStep(step, provider);
        }
    }

    private void flushPendingSteps() {
        // Records the whole buffer in order once it holds at least the threshold; below the
        // threshold nothing is counted yet.
        if (this.stepBuffer.size() >= this.consecutiveSteps) {
            for (StepData data : this.stepBuffer) {
                recordStep(data);
            }

            this.batchReported = true;
        }
    }

    /**
     * Timestamps are added first so speed and cadence include this step. updateSpeed runs before
     * updateStepLength, so speed uses the step length set by the previous step.
     */
    private void recordStep(StepData data) {
        addStepTimestamp(data.getTimestamp());
        addStepFrequencyTimestamp(data.getTimestamp());

        updateSpeed();
        updateStepLength();

        this.sessionViewModel.setStepCount(this.sessionViewModel.getStepCount() + 1, true);

        // add a step
        this.sessionViewModel.updateSfStatistics(data);
        ContentProviderDataManager.getInstance(this.context).addStep(data);

        // only update the notification if the session is running
        if (!this.sessionViewModel.isSessionPaused()) {
            // The notification is refreshed on each recorded step while the session is not paused.
            showMainNotification();
        }

        //Inject step data to CaloriesTracker for calculation
        this.caloriesTracker.addStep(data.getTimestamp());
    }

    /**
     * A Handler built with no arguments is bound to the Looper of the thread that constructs
     * SessionManager, so handleMessage runs on that thread.
     */
    private final Handler delayedReportHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            // if the value has still not been overwritten yet the batch is done
            if (SessionManager.this.stepBuffer.size() != 0 && m.obj.equals(SessionManager.this.stepBuffer.get(SessionManager.this.stepBuffer.size()-1))) {
                // clear the step buffer
                clearBuffers();

                // update and roll back to the default step length we had
                updateSpeed();
                // The windows are empty at this point, so cadence is 0 and step length returns to
                // 0.85 × the default.
                updateStepLength();

                // empty the step buffer again
                SessionManager.this.stepBuffer.clear();

                // we stopped taking steps -> reset frequency
                SessionManager.this.sessionViewModel.setStepCount(SessionManager.this.sessionViewModel.getStepCount(), false);
                // The step buffer was just emptied, so the consecutive count shown drops to 0.
                SessionManager.this.sessionViewModel.setConsecutiveStepCount(SessionManager.this.stepBuffer.size());

                // reset the temporary flag for the next capture progress
                SessionManager.this.batchReported = false;

                // update the notification to get the new feedback to the user
                showMainNotification();
            }
        }
    };

    /**
     * Reset by onScreenOff and increased in processStep.
     */
    private int stepsSinceScreenOff;

    public void onUpdateTimeElapsed(SessionTimeEvent data) {
        // Periodic save; it runs only for a running, unpaused session that has a stored id other
        // than -1.
        if (this.sessionViewModel.isSessionRunning() && !this.sessionViewModel.isSessionPaused() && this.sessionViewModel.internalSessionId.get() != -1) {

            Logger2.verbose("dradatro.pedometer", "sessionManager::onUpdateTimeElapsed");

            ContentProviderDataManager.getInstance(this.context).updateSession(this.sessionViewModel.internalSessionId.get(), this.sessionViewModel.getEndTime(), false, this.sessionViewModel);
            // always save the zone stats
            ContentProviderDataManager.getInstance(this.context).saveZoneStats(this.sessionViewModel.getSfZonesStatistics(), this.sessionViewModel.internalSessionId.get());

            ContentProviderDataManager.getInstance(this.context).commitSteps();
        }
    }

    private void updateSpeed() {
        final float speed = calculateSpeed();
        this.sessionViewModel.setSpeed(speed);
    }

    private void updateStepLength() {
        // Cadence is truncated to a whole number and mapped to a step-length factor. Example: 130
        // steps/min falls in the ≤140 band, so with a 0.70 m default the step length is 0.777 m.
        final short stepFreq = (short) calculateStepFrequency();
        if (stepFreq <= 90) {
            this.currentStepLength = this.defaultStepLength * 0.85f;
        }
        else if (stepFreq <= 120) {
            this.currentStepLength = this.defaultStepLength * 1.0f;
        }
        else if (stepFreq <= 140) {
            this.currentStepLength = this.defaultStepLength * 1.11f;
        }
        else if (stepFreq <= 160) {
            this.currentStepLength = this.defaultStepLength * 1.25f;
        }
        else {
            this.currentStepLength = this.defaultStepLength * 1.40f;
        }

        this.sessionViewModel.setStepFrequency(stepFreq);
        this.sessionViewModel.setCurrentStepLength(this.currentStepLength);

        this.caloriesTracker.updateStepLength(this.currentStepLength);
    }


    /**
     * Keeps only the ten newest timestamps by dropping the oldest one before appending.
     */
    public void addStepTimestamp(long stepTimestamp) {
        if (this.stepTimestamps.size() < 10) {
            this.stepTimestamps.add(stepTimestamp);
        }
        else {
            this.stepTimestamps.remove(0);
            this.stepTimestamps.add(stepTimestamp);
        }
    }

    public void addStepFrequencyTimestamp(long stepTimestamp) {
        if (this.stepFrequencyTimestamps.size() < 10) {
            this.stepFrequencyTimestamps.add(stepTimestamp);
        }
        else {
            this.stepFrequencyTimestamps.remove(0);
            this.stepFrequencyTimestamps.add(stepTimestamp);
        }
    }

    public float calculateSpeed() {
        // dont propagate a speed at the beginning, it indicates speed where actually is none
        if (this.stepTimestamps.size() < 3) {
            return 0;
        }

        // n timestamps span n-1 steps. Example: 10 timestamps × 0.75 → 6.75 m.
        final float distance = (this.stepTimestamps.size() - 1) * this.currentStepLength;

        // The distance and the span between the oldest and newest timestamp go to
        // WorkoutMath.speedMs.
        return WorkoutMath.speedMs(distance, this.getStepTimeSpan());
    }

    public double calculateStepFrequency() {

        double stepFrequency = 0;

        // with fewer than 3 timestamps a frequency of 0 is reported
        if (this.stepFrequencyTimestamps.size() >= 3) {
            final long frequencyTimeSpan = this.getFrequencyTimeSpan();
            // prevent from division by zero
            if (frequencyTimeSpan > 0) {
                // Steps per minute = 60 / span in seconds × intervals. Example: 10 timestamps
                // spanning 4,500 ms give 60 / 4.5 × 9 = 120.
                stepFrequency = (60.0f / (frequencyTimeSpan / 1000.0f) * (this.stepFrequencyTimestamps.size() - 1));
            }
        }
        return stepFrequency;
    }

    public long getStepTimeSpan() {
        // The list must not be empty, or the indexing throws; calculateSpeed checks the size
        // first.
        return this.stepTimestamps.get(this.stepTimestamps.size()-1) - this.stepTimestamps.get(0);
    }

    public long getFrequencyTimeSpan() {
        // Same precondition; calculateStepFrequency requires at least 3 entries first.
        return this.stepFrequencyTimestamps.get(this.stepFrequencyTimestamps.size()-1) - this.stepFrequencyTimestamps.get(0);
    }

    private void showMainNotification() {
        Notification notif = PedometerViewModel.getInstance().getCurrentSessionViewModel().getNotification(PedometerViewModel.getInstance().getApplicationContext(), MainActivity.class, true);
        // Both notifications use id 1, so each one replaces the previous one.
        this.notificationManager.notify(1, notif);
    }

    private void showAdditionalNotification() {
        Notification notif = PedometerViewModel.getInstance().getCurrentSessionViewModel().getNotification(PedometerViewModel.getInstance().getApplicationContext(), AdditionalInfoActivity.class, false);
        this.notificationManager.notify(1, notif);
    }

    /**
     * Active session time at the moment the screen went off, so pause time is left out.
     */
    private long screenOffTime;
    public void onScreenOn() {
        long screenOffDuration = this.sessionTimer.getActiveDuration() - this.screenOffTime;
        Logger2.debug("dradatro.pedometer", "screen was off for " + screenOffDuration + " ms");

        // Flags the session when the screen was off for at least 45,000 ms of active time with no
        // steps processed in that time.
        if (screenOffDuration >= 45000 && this.stepsSinceScreenOff <= 0) {
            this.sessionViewModel.tooFewStepsDetected();
        }
    }

    public void onScreenOff() {
        this.screenOffTime = this.sessionTimer.getActiveDuration();
        this.stepsSinceScreenOff = 0;
    }

    @Override
    public void onCaloriesCalculated(int calories) {
        // add the calculated calories to the viewmodel
        Logger2.debug("dradatro.pedometer", "SessionManager::onCaloriesCalculated: " + calories);
        // Calories are added to the running total, not set.
        this.sessionViewModel.addCalories(calories);
    }
}
