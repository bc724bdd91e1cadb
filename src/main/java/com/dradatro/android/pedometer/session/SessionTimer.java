/*
 * Measures session time without pauses and fires a SessionTimeEvent once a second from a
 * java.util.Timer background thread. A startTime of 0 means not running: start() acts only in that
 * state, and stop() acts only when running and then resets the fields to 0. Pauses add up in
 * pausedDuration. While paused, ticks are skipped, and getPausedDuration adds the pause still in
 * progress. Durations are ints in milliseconds.
 */
package com.dradatro.android.pedometer.session;

import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.events.sensor.SessionTimeEvent;

import java.util.Timer;
import java.util.TimerTask;

public class SessionTimer {
    private TimerTask tickTask;
    private Timer timer;
    private long startTime;
    private long pauseStartTime;
    private int pausedDuration;
    private boolean paused = false;

    public void start() {
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
            this.pausedDuration = 0;
            this.paused = false;
            this.tickTask = new TimerTask() {
                @Override
                public void run() {
                    if (!SessionTimer.this.paused) {
                        long scheduledExecutionTime = this.scheduledExecutionTime();
                        // Uses the tick's scheduled time rather than the current clock, so
                        // reported durations step evenly. Example: started at T with 3,000 ms
                        // paused, the tick scheduled at T + 10,000 reports 7,000.
                        long realDuration = scheduledExecutionTime - SessionTimer.this.startTime - SessionTimer.this.pausedDuration;
                        EventManager.getInstance().fire(new SessionTimeEvent(scheduledExecutionTime, realDuration));
                    }
                }
            };
            this.timer = new Timer();
            // First tick runs immediately, then every 1000 ms at a fixed rate.
            this.timer.scheduleAtFixedRate(this.tickTask, 0, 1000);
        }
    }

    public void stop() {
        if (this.startTime == 0) {
            return;
        }

        this.paused = false;
        // Cancelling the Timer ends its background thread; the Timer cannot be reused after that,
        // so start() creates a new one.
        this.tickTask.cancel();
        if (this.timer != null) {
            this.timer.cancel();
        }

        this.startTime = 0;
        this.pausedDuration = 0;
        this.pauseStartTime = 0;
    }

    public void pause() {
        if (!this.paused) {
            this.paused = true;
            this.pauseStartTime = System.currentTimeMillis();
        }
    }

    public void resume() {
        if (this.paused) {
            this.paused = false;
            // The finished pause is folded into the total, and pauseStartTime is cleared.
            this.pausedDuration += System.currentTimeMillis() - this.pauseStartTime;
            this.pauseStartTime = 0;
        }
    }

    public int getActiveDuration() {
        // Only meaningful between start() and stop(), while startTime is not 0.
        return (int)(System.currentTimeMillis() - getStartTime() - getPausedDuration());
    }

    public int getPausedDuration() {
        int toReturn;

        if (this.paused) {
            // While paused, the current pause so far is added to the completed pauses.
            toReturn = (int)(this.pausedDuration + System.currentTimeMillis() - this.pauseStartTime);
        }
        else {
            toReturn = this.pausedDuration;
        }

        return toReturn;
    }

    public long getStartTime() {
        return this.startTime;
    }
}
