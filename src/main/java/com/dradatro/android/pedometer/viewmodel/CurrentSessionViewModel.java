/*
 * Holds the live state of one walking session as bindable values for the UI, and offers commands
 * to start, pause or resume, stop and lock it. The session side reports through the setters. Each
 * setter goes through setOnUiThread, which stores the value without notifying it. A notifyChanged
 * is posted to the activity's UI thread only when promo mode is on or a refresh is forced. Derived
 * values such as average speed, pace, progress and the daily, weekly and monthly totals are
 * recomputed from these base values, and the step-frequency zone getter fires a zone-changed event
 * once a zone has held steady. Many paths use the stored activity, so setMainActivity has to come
 * before commands, dialogs or loadOverallStatistics, and resetValues prepares the fields for the
 * next session.
 */
package com.dradatro.android.pedometer.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dradatro.android.common.util.WorkoutMath;
import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.data.StepData;
import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.activities.PedometerLoginActivity;
import com.dradatro.android.pedometer.activities.settings.WakeLockSettingsActivity;
import com.dradatro.android.pedometer.binding.BindableValue;
import com.dradatro.android.pedometer.binding.UpdatingDependentObservable;
import com.dradatro.android.pedometer.events.stepFrequency.StepFrequencyZoneChangedEvent;
import com.dradatro.android.pedometer.events.system.PauseSessionEvent;
import com.dradatro.android.pedometer.events.system.ResumeSessionEvent;
import com.dradatro.android.pedometer.events.system.StopSessionEvent;
import com.dradatro.android.pedometer.helper.AppLinkUtil;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.model.StepCounters;
import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics;
import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics.ZoneLevel;
import com.dradatro.android.pedometer.model.ZoneBounds;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.service.impl.SessionService;
import com.dradatro.android.pedometer.view.PedometerDialogs;
import com.dradatro.android.pedometer.viewmodel.converter.DISTANCEFORMAT;

import gueei.binding.Command;
import gueei.binding.DependentObservable;
import gueei.binding.Observable;

import java.util.Calendar;

public class CurrentSessionViewModel {

    /**
     * A two-phase update used by setOnUiThread: update stores values on the calling thread and
     * passes its flag on as the notify argument, and refreshUI then re-notifies the bindings from
     * the UI thread.
     */
    public interface UpdateUiDelegate {
        void update(boolean set);
        void refreshUI();
    }

    // progress goal for the steps of the running session
    private static final int PROGRESS_GOAL_SESSION_RUNNING = 1000;
    // progress goal for the overall step count when no session is running
    private static final int PROGRESS_GOAL_SESSION_STOPPED = 10000;

    // number of sessions the lite version may record before only one session per day is allowed
    private static final int LITE_MAX_SESSION_COUNT = 3;
    // are we in night mode
    private boolean isNight = false;
    // the time the session was started
    private long startTime = -1;
    // the time the session was paused
    private long pauseTime = -1;
    // the time the session was stopped
    private long endTime = -1;
    // the server id
    private int serverSessionId = -1;

    /**
     * Set when the too-few-steps dialog is shown and cleared by either of its buttons, so repeated
     * detections while it is open never stack a second dialog.
     */
    private boolean isTooFewStepsDialogShown = false;

    /** the current main activity */
    private Activity activity;

    /**
     * Stays -1 until setInternalSessionId stores an id.
     */
    public final BindableValue<Integer> internalSessionId;
    public final BindableValue<Boolean> isSessionRunning;
    public final BindableValue<Boolean> isSessionPaused;
    /**
     * These feature flags are read from PedometerSettings once, when the view model is built.
     * isAdvancedFeaturesAvailable decides whether startSession skips the lite session limit.
     */
    public final BindableValue<Boolean> isPro;
    public final BindableValue<Boolean> isWeatherAvailable;
    public final BindableValue<Boolean> isAdvancedFeaturesAvailable;
    public final BindableValue<Boolean> isAdditionalSessionParametersFeatureAvailable;
    public final BindableValue<Integer> stepCount;
    public final BindableValue<Short> stepFrequency;
    public final BindableValue<ZoneLevel> stepFrequencyZone;
    public final BindableValue<Float> speed;
    public final BindableValue<Long> duration;
    /**
     * Distance in metres (see getDistance). setStepCount grows it by one step length per call when
     * asked to, and resetValues sets it back to 0.
     */
    public final BindableValue<Float> distance;
    public final BindableValue<Float> maxSpeed;
    public final DependentObservable<String> currentUserName;
    public final Observable<Integer> sportType;
    public final UpdatingDependentObservable<Float> avgSpeed;
    public final BindableValue<Integer> calories;
    public final UpdatingDependentObservable<Float> pace;
    public final DependentObservable<String> sportTypeString;
    public final BindableValue<Integer> overallStepCount;
    public final DependentObservable<String> progressCount;
    public final DependentObservable<Float> progress;
    public DependentObservable<Boolean> metric;
    /**
     * While true, the pause/resume and stop commands only show a toast instead of acting.
     */
    public final BindableValue<Boolean> isLocked;
    public final BindableValue<Float> temperature;
    public final BindableValue<Calendar> sunRise;
    public final BindableValue<Calendar> sunSet;
    public final BindableValue<Integer> condition;
    public final UpdatingDependentObservable<Short> avgStepFrequency;
    public final BindableValue<Short> maxStepFrequency;
    public final BindableValue<Float> currentStepLength;
    public final BindableValue<Integer> dailyStepCountBase;
    public final BindableValue<Integer> weeklyStepCountBase;
    public final BindableValue<Integer> monthlyStepCountBase;
    public final UpdatingDependentObservable<Integer> dailyStepCount;
    public final UpdatingDependentObservable<Integer> weeklyStepCount;
    public final UpdatingDependentObservable<Integer> monthlyStepCount;
    public final BindableValue<Integer> consecutiveStepCount;

    public final BindableValue<Integer> goalDaily;
    public final BindableValue<Integer> goalWeekly;
    public final BindableValue<Integer> goalMonthly;

    // Additional Info will only be created if someone needs it
    public AdditionalInfoViewModel additionalInfoViewModel;

    /**
     * Classifier and statistics built from the zone settings. It is read by the stepFrequencyZone
     * getter and fed by updateSfStatistics, and resetValues replaces it so that each session
     * starts with empty statistics.
     */
    private StepFrequencyZoneStatistics sfZonesStatistics;

    /**
     * Needs PedometerViewModel's settings view model to exist already: it reads the user and
     * general settings from it and creates the step-frequency zone settings before building the
     * zone statistics.
     */
    public CurrentSessionViewModel()
    {
        final PedometerSettingsViewModel settings = PedometerViewModel.getInstance().getSettingsViewModel();

        internalSessionId = new BindableValue<Integer>(Integer.class, -1);
        isSessionRunning = new BindableValue<Boolean>(Boolean.class, false);
        isSessionPaused = new BindableValue<Boolean>(Boolean.class, false);

        isPro = new BindableValue<Boolean>(Boolean.class, PedometerSettings.getInstance().isPro());
        isWeatherAvailable = new BindableValue<Boolean>(Boolean.class, PedometerSettings.getInstance().isAdFree());
        isAdvancedFeaturesAvailable = new BindableValue<Boolean>(Boolean.class, PedometerSettings.getInstance().isAdvancedFeaturesAvailable());
        isAdditionalSessionParametersFeatureAvailable = new BindableValue<Boolean>(Boolean.class, PedometerSettings.getInstance().isAdditionalSessionParametersAvailable());

        stepCount = new BindableValue<Integer>(Integer.class, 0);
        stepFrequency = new BindableValue<Short>(Short.class, (short)0);
        // The zone is derived on every get() rather than stored; the value passed here is only the
        // initial one, and the fields below keep the debounce state between calls.
        stepFrequencyZone = new BindableValue<ZoneLevel>(ZoneLevel.class, ZoneLevel.Invalid) {
        	private ZoneLevel currentZone =  ZoneLevel.Invalid;
        	private ZoneLevel lastZone =  ZoneLevel.Invalid;
        	private ZoneLevel lastZoneEventFired = ZoneLevel.Invalid;
        	private long currentZoneValuesCount = 0;
        	private long currentZoneStartTimestamp = 0;

        	// Each read classifies the current step frequency, and the debounce counts reads, so
        	// how often get() is called affects the timing. An event fires only after the same
        	// zone has been read at least 10 more times since it was entered and more than 15
        	// seconds have passed. Example: a zone entered at t=0 fires on the 10th further read
        	// at t=16 s. It fires no second time until a different zone has fired.
        	@Override
			public ZoneLevel get() {
        		short currentStepFrequency = stepFrequency.get();
        		currentZone = sfZonesStatistics.levelForStepFrequency(currentStepFrequency);

        		// Invalid readings return here without touching lastZone or the counter, so a
        		// brief invalid reading does not restart a zone that is building up.
        		if (currentZone == ZoneLevel.Invalid) {
        			return currentZone;
        		}

        		// this is needed to increase failure tolerance of step frequency zones
        		if (currentZone != lastZone) {
	    			// Entering a new zone restarts the count at zero and starts the 15-second
	    			// clock; the read that enters the zone is not counted.
	    			currentZoneValuesCount = 0;
	    			currentZoneStartTimestamp = System.currentTimeMillis();
        		}
    			else {
    				currentZoneValuesCount++;
    				long currentTimeMillis = System.currentTimeMillis();

    				if (currentZoneValuesCount >= 10L && (currentTimeMillis - currentZoneStartTimestamp) > 15000L && lastZoneEventFired != currentZone) {
    					Logger2.debug("stepapp.pedometer", "SF Zone changed!: " + currentZone + ", lastZone : " + lastZoneEventFired + ", count: " + currentZoneValuesCount);
    					
    					// This is recorded before the running check, so a zone that settles while
    					// no session runs is marked as fired without any event being sent.
    					lastZoneEventFired = currentZone;
    					
    					if(lastZoneEventFired != ZoneLevel.Invalid && currentZone != ZoneLevel.Invalid && isSessionRunning())
						{
							// The event carries the zone, the firing time, and the session's
							// distance and duration truncated to int at that moment.
							EventManager.getInstance().fire(
								new StepFrequencyZoneChangedEvent(
									new ZoneBounds(currentZone, lastZone, currentTimeMillis, distance.get().intValue(), duration.get().intValue())));
						}
    				}
    				else {
    					Logger2.verbose("PedometerConstants.APPLICATION_LOG_TAG", "SF Zone not yet fired, currentZoneValuesCount : " + currentZoneValuesCount + ", time: " + (currentTimeMillis-currentZoneStartTimestamp));
    				}
        		}
        		
        		// Only valid readings reach this line, so lastZone always holds the last valid
        		// zone.
        		lastZone = currentZone;

        		return currentZone;
        	}
        };
        speed = new BindableValue<Float>(Float.class, 0f);
        duration = new BindableValue<Long>(Long.class, 0L);
        distance = new BindableValue<Float>(Float.class, 0f);
        maxSpeed = new BindableValue<Float>(Float.class, 0f);
        currentUserName = new DependentObservable<String>(String.class, settings.getUserSettings().firstName, PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().lastName) {
            @Override
            public String calculateValue(Object... args) throws Exception {
                // Gives "first last" only when both names are non-empty strings; otherwise it
                // gives the localized not-logged-in text, which is read from activity.
                if (args.length == 2 && (args[0] instanceof String) && (args[1] instanceof String) && args[0] != null && !((String)args[0]).equals("") && args[1] != null && !((String)args[1]).equals("")) {
                    return "" + args[0] + " " + args[1];
                } else {
                    return activity.getString(R.string.user_not_logged_in);
                }
            }
        };
        sportType = new Observable<Integer>(Integer.class, 19);
        // Recomputed when duration changes, and through setDuration's update call. The distance is
        // read directly, cut to whole metres by longValue, and passed with the duration to
        // WorkoutMath.speedKmh.
        avgSpeed = new UpdatingDependentObservable<Float>(Float.class, duration) {
            @Override
            public Float calculateValue(Object... args) throws Exception {
                return WorkoutMath.speedKmh(distance.get().longValue(), (Long)args[0]);
            }
        };
        
        calories = new BindableValue<Integer>(Integer.class, 0);
        // Divides 3,600,000 by the speed; for example, speed 6 gives 600000. Any speed below 1
        // truncates to 0 in the int cast, so it yields pace 0 rather than a division by a tiny or
        // zero value.
        pace = new UpdatingDependentObservable<Float>(Float.class, speed) {
            @Override
            public Float calculateValue(Object... args) throws Exception {
                if ((int)((Float)args[0]).floatValue() == 0) {
                    return 0f;
                }
                return 1000f*60f*60f / ((Float)args[0]).floatValue();
            }
        };
        // Returns the same fixed label whatever sportType holds.
        sportTypeString = new DependentObservable<String>(String.class, sportType) {
            @Override
            public String calculateValue(Object... args) throws Exception {
                return "Gehen";
            }
        };
        overallStepCount = new BindableValue<Integer>(Integer.class, 0);
        // The arguments follow the dependency order isSessionRunning, overallStepCount, stepCount:
        // session steps are shown while a session runs, overall steps otherwise.
        progressCount = new UpdatingDependentObservable<String>(String.class, isSessionRunning, overallStepCount, stepCount) {
            @Override
            public String calculateValue(Object... args) throws Exception {
                if ((Boolean) args[0]) {
                    return "" + args[2];
                } else {
                    return "" + args[1];
                }
            }
        };
        // Computes (steps - 1) mod goal / goal, so the bar wraps after each full goal, and an
        // exact multiple shows almost full rather than empty. Example: running with 1000 steps
        // gives 999/1000 = 0.999 and 1500 gives 0.499. Stopped with 10001 overall steps gives 0.
        progress = new DependentObservable<Float>(Float.class, isSessionRunning, overallStepCount, stepCount) {
            @Override
            public Float calculateValue(Object... args) throws Exception {
                if ((Boolean) args[0]) {
                    return (((Integer)args[2]) - 1) % PROGRESS_GOAL_SESSION_RUNNING / (float) PROGRESS_GOAL_SESSION_RUNNING;
                } else {
                    return (((Integer)args[1]) - 1) % PROGRESS_GOAL_SESSION_STOPPED / (float) PROGRESS_GOAL_SESSION_STOPPED;
                }
            }
        };



       // True when the user's distance unit setting equals 1. getNotification uses it for both the
       // number format and the km_short or miles_short label.
       metric = new DependentObservable<Boolean>(Boolean.class, PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance) {
            @Override
            public Boolean calculateValue(Object... args) throws Exception {
                return PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance.get() == 1;
            }
        };

        isLocked = new BindableValue<Boolean>(Boolean.class, false);

        temperature = new BindableValue<Float>(Float.class, -300f);
        sunRise = new BindableValue<Calendar>(Calendar.class);
        sunSet = new BindableValue<Calendar>(Calendar.class);
        // At night get() reports 5 whatever value is stored; updateWeather sets isNight before it
        // notifies this value.
        condition = new BindableValue<Integer>(Integer.class, 0) {
            @Override
            public Integer get() {
                if (isNight) {
                    return 5;
                } else {
                    return super.get();
                }
            }
        };
        //average of current session
        avgStepFrequency = new UpdatingDependentObservable<Short>(Short.class, stepCount, duration) {
            @Override
            public Short calculateValue(Object... args) throws Exception {
                Integer steps = (Integer)args[0];
                // 60 divided by the duration in seconds, so the product is steps per minute: 300
                // steps in 120000 ms give 60 / 120 = 0.5, and 300 * 0.5 = 150.
                float perMinuteFactor = 60f / ((Long)args[1] / 1000f); //step frequency is calculated in steps / MINUTES
                // The cast truncates toward zero, so 149.9 steps per minute becomes 149.
                return (short) (steps * perMinuteFactor);
            }
        };
        maxStepFrequency = new BindableValue<Short>(Short.class, (short)0);
        // Starts at the configured step length. setCurrentStepLength can change it during a
        // session, and resetValues reloads the configured value.
        currentStepLength = new BindableValue<Float>(Float.class, settings.getGeneralSettings().stepLength.get());
        //base values for all step stats of the current day, week, month
        dailyStepCountBase = new BindableValue<Integer>(Integer.class, 0);
        weeklyStepCountBase = new BindableValue<Integer>(Integer.class, 0);
        monthlyStepCountBase = new BindableValue<Integer>(Integer.class, 0);
        //updating values, base plus steps of the current session
        dailyStepCount = new UpdatingDependentObservable<Integer>(Integer.class, stepCount, dailyStepCountBase) {
            @Override
            public Integer calculateValue(Object... args) throws Exception {
                // Session steps plus the stored base; for example, a base of 4000 for today and
                // 250 session steps give 4250. The weekly and monthly totals below work the same
                // way.
                int dailyStepCount = (Integer)args[0];
                dailyStepCount += (Integer)args[1];
                return dailyStepCount;
            }
        };
        weeklyStepCount = new UpdatingDependentObservable<Integer>(Integer.class, stepCount, weeklyStepCountBase) {
            @Override
            public Integer calculateValue(Object... args) throws Exception {
                int weeklyStepCount = (Integer)args[0];
                weeklyStepCount += (Integer)args[1];
                return weeklyStepCount;
            }
        };
        monthlyStepCount = new UpdatingDependentObservable<Integer>(Integer.class, stepCount, monthlyStepCountBase) {
            @Override
            public Integer calculateValue(Object... args) throws Exception {
                int monthlyStepCount = (Integer)args[0];
                monthlyStepCount += (Integer)args[1];
                return monthlyStepCount;
            }
        };
        consecutiveStepCount = new BindableValue<Integer>(Integer.class, 0);

        Calendar now = Calendar.getInstance();

        goalDaily = new BindableValue<Integer>(Integer.class, 10000);
        goalWeekly = new BindableValue<Integer>(Integer.class, 70000);
        // The length of the month at construction time times 10000; a 31-day month gives 310000.
        goalMonthly = new BindableValue<Integer>(Integer.class, now.getActualMaximum(Calendar.DAY_OF_MONTH) *10000);

        //creating SF zones manager
        settings.createStepFrequencyZoneSettings(ViewModel.getInstance().getApplicationContext());
        this.sfZonesStatistics = new StepFrequencyZoneStatistics(settings.getStepFrequencyZoneSettings());
    }

    /**
     * Starts SessionService at once when advanced features are available. Otherwise the lite rule
     * applies: while the frequency value from the session sums is 0 to 3, the session starts;
     * above that, a session starts only if today has none yet, else the go-pro dialog appears. A
     * null sums result counts as 0.
     */
    public Command startSession = new Command() {
        public void Invoke(View arg0, Object... args) {
            if (isAdvancedFeaturesAvailable.get()) {
                startSessionIntent();
            } else {
                // this is the case for the regular version
                StepCounters result = ContentProviderDataManager.getInstance(activity).getSessionSums(null);
                int maxStepCount = (result != null) ? result.getFrequency() : 0;
                if (maxStepCount <= LITE_MAX_SESSION_COUNT) {
                    startSessionIntent();
                } else {
                    int dailySessionCount = ContentProviderDataManager.getInstance(activity).getSessionCountForDay(System.currentTimeMillis());
                    if (dailySessionCount >= 1) {
                        maximalSessionCountReached();
                    } else {
                        startSessionIntent();
                    }
                }
            }
        }
    };

    /**
     * Only fires an event and never flips isSessionPaused itself. That flag changes through
     * setSessionPaused, so which event is sent depends on the last value stored there.
     */
    public Command pauseOrResumeSession = new Command() {
        public void Invoke(View arg0, Object... args) {
            if (isLocked.get()) {
                showUnlockToast();
            } else if (isSessionPaused.get()) {
                EventManager.getInstance().fire(new ResumeSessionEvent());
            } else {
                EventManager.getInstance().fire(new PauseSessionEvent());
            }
        }
    };

    /**
     * When the buttons are unlocked, MainActivity is told to stop first, and StopSessionEvent is
     * then fired for other listeners.
     */
    public Command stopSession = new Command() {
        public void Invoke(View arg0, Object... args) {
            if (isLocked.get()) {
                showUnlockToast();
            } else {
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).stopSession();
                }
                EventManager.getInstance().fire(new StopSessionEvent());
            }
        }
    };

    /**
     * Invoked from the bound view, so it toggles the value directly instead of posting to the UI
     * thread as lock() and unlock() do.
     */
    public Command lockOrUnlock = new Command() {
        public void Invoke(View arg0, Object... args) {
            isLocked.set(!isLocked.get());
        }
    };

    public Command onUserNameClicked = new Command() {
        public void Invoke(View view, Object... args) {
            // only offer the login while no session is running and nobody is logged in
            if (!isSessionRunning.get() && !PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
                // The view's context is cast to Activity, so this command only works when bound to
                // a view hosted in an activity.
                Activity context = (Activity) view.getContext();
                context.startActivity(new Intent(context, PedometerLoginActivity.class));
            }
        }
    };

    /**
     * Uses the stored activity as the context, so setMainActivity must have been called before any
     * start command.
     */
    private void startSessionIntent() {
        Intent intent = new Intent(activity, SessionService.class);
        activity.startService(intent);
    }

    private void showUnlockToast() {
        String text = activity.getResources().getString(R.string.unlock_buttons_first);
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shown by startSession when the lite limit blocks a start. Its button dismisses the dialog
     * and opens the pro app link built by AppLinkUtil.
     */
    private void maximalSessionCountReached() {
        String text = activity.getResources().getString(R.string.lite_alert_maximum_sessions);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(text);
        builder.setCancelable(true);
        builder.setTitle(activity.getResources().getString(R.string.go_pro));
        builder.setPositiveButton(activity.getResources().getString(R.string.download_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                String link = AppLinkUtil.getProAppLink(activity, "gopro", "gopro_page");
                PedometerUtils.openUrl(activity, link);
            }
        });

        AlertDialog dialog = builder.create();
        PedometerDialogs.showDialog(activity,dialog);
    }

    /**
     * Queries the session sums on the calling thread and posts only the set to the UI thread. When
     * no sums come back, overallStepCount keeps its previous value.
     */
    public void loadOverallStatistics() {
        final StepCounters sum = ContentProviderDataManager.getInstance(activity).getSessionSums(null);
        if (sum != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    overallStepCount.set(sum.getStepCount());
                }
            });
        }
    }

    /**
     * Everything is ignored unless the app is ad free, including the isNight flag. isNight is
     * stored first, so condition's get() already reflects it when refreshUI notifies.
     */
    public void updateWeather(final Calendar aSunRise, final Calendar aSunSet, final Float aTemperature, final int weatherCondition, boolean isNight) {
        // only if the settings allow this (ad free) we will update weather
        if (PedometerSettings.getInstance().isAdFree()) {
            this.isNight = isNight;

            // Passes forceUiRefresh as true, so the weather bindings are notified on the UI thread
            // even with promo mode off.
            setOnUiThread(new UpdateUiDelegate() {
                @Override
                public void update(boolean notifyUi) {
                    sunRise.setAndNotifyIfFocused(aSunRise, notifyUi);
                    sunSet.setAndNotifyIfFocused(aSunSet, notifyUi);
                    temperature.setAndNotifyIfFocused(aTemperature, notifyUi);
                    condition.setAndNotifyIfFocused(weatherCondition, notifyUi);
                }

                // do this in the UI Thread
                @Override
                public void refreshUI() {
                    sunRise.notifyChanged();
                    sunSet.notifyChanged();
                    temperature.notifyChanged();
                    condition.notifyChanged();
                }
            }, true);
        }
    }


    public boolean isNight() {
        return isNight;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.activity = mainActivity;
    }

    public long getInternalSessionId() {
        return internalSessionId.get();
    }

    public void setInternalSessionId(int sessionId)
    {
        // Like the other setters below, this stores the value and leaves UI notification to
        // setOnUiThread's promo or force rule.
        setOnUiThread(internalSessionId, sessionId, false);
    }

    public int getServerSessionId()
    {
        return serverSessionId;
    }

    public void setServerSessionId(int sessionId)
    {
        this.serverSessionId = sessionId;
    }

    public boolean isSessionRunning()
    {
        return isSessionRunning == null ? false : isSessionRunning.get();
    }

    public void setSessionRunning(Boolean sessionRunning)
    {
        setOnUiThread(isSessionRunning, sessionRunning, false);
    }

    public boolean isSessionPaused()
    {
        return isSessionPaused == null ? false : isSessionPaused.get();
    }

    public void setSessionPaused(Boolean sessionPaused)
    {
        setOnUiThread(isSessionPaused, sessionPaused, false);
    }

    public int getStepCount()
    {
        return stepCount.get();
    }

    /**
     * With addStepLength set, each call adds exactly one step length to the distance, whatever the
     * change in the step count.
     */
    public void setStepCount(int stepCount, boolean addStepLength)
    {
        if (addStepLength) {
        	// Adds one step length to the stored distance; for example, 100.0 and a step length of
        	// 0.75 give 100.75. The distance is written before the step count.
        	float aDistance = distance.get();
        	float stepLength = currentStepLength.get();

            aDistance += stepLength;

        	setOnUiThread(distance, aDistance, false);
        }
        setOnUiThread(this.stepCount, stepCount, false);
    }

    public void setConsecutiveStepCount(int stepCount)
    {
        setOnUiThread(consecutiveStepCount, stepCount, false);
    }

    public float getSpeed()
    {
        return speed.get();
    }

    public void setSpeed(float speed)
    {
        // The incoming speed is converted with UnitConverter before it is stored, so getSpeed
        // returns the converted value, not the argument.
        setOnUiThread(this.speed, UnitConverter.convertUnits(speed, 1, 3), false);
    }

    public long getDuration()
    {
        return duration.get();
    }

    public void setDuration(long duration)
    {
        setOnUiThread(this.duration, duration, false);
        // The averages derive from the duration: updated here, they stay current while no screen
        // shows them, and are saved current.
        avgSpeed.update(false);
        avgStepFrequency.update(false);
    }

    public short getStepFrequency()
    {
        return stepFrequency.get();
    }

    public void setStepFrequency(short stepFrequency)
    {
        setOnUiThread(this.stepFrequency, stepFrequency, false);

        // The maximum is only ever raised here. resetMaxStepFrequency is the method in this class
        // that brings it back to 0, and it forces a refresh.
        if (stepFrequency > maxStepFrequency.get())
        {
            maxStepFrequency.setAndNotifyIfFocused(stepFrequency, false);
        }
    }

    public void setCurrentStepLength(float currentStepLength)
    {
        setOnUiThread(this.currentStepLength, currentStepLength, false);
    }

    /** @return distance in m before unit conversion */
    public float getDistance()
    {
        return distance.get();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void addCalories(int calories)
    {
        // Adds to the running total; 120 stored plus 5 gives 125.
        int oldCalories = this.calories.get();
        setOnUiThread(this.calories, oldCalories + calories, false);
    }

    public int getCalories()
    {
        return this.calories.get();
    }

    public void lock()
    {
        // Posted to the UI thread, and skipped without any effect when no activity is set.
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isLocked.set(true);
                }
            });
        }
    }

    public void unlock()
    {
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isLocked.set(false);
                }
            });
        }
    }

    /**
     * Sets each base value to its current value through plain set, so the bindings take the
     * ordinary set path. Duration and the derived values are not part of this.
     */
    public void updateValues()
    {
        stepCount.set(stepCount.get());
        distance.set(distance.get());
        calories.set(calories.get());
        speed.set(speed.get());
        stepFrequency.set(stepFrequency.get());
    }

    public void resetValues()
    {
        // The ids and times are cleared on the calling thread. The bound values are reset only
        // when an activity exists and is not finishing; otherwise they keep the last session's
        // numbers. pauseTime and maxStepFrequency are not touched here.
        final PedometerSettingsViewModel settings = PedometerViewModel.getInstance().getSettingsViewModel();
        serverSessionId = -1;
        startTime = -1;
        endTime = -1;

        // A new statistics object drops the previous session's zone data, and updateSfStatistics
        // feeds the new one from now on.
        sfZonesStatistics = new StepFrequencyZoneStatistics(settings.getStepFrequencyZoneSettings());
        // the activity may be null here, e.g. when values are reset before
        // any activity has been set, so the UI is only touched if there is one
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (additionalInfoViewModel != null) {
                        additionalInfoViewModel.reset();
                    }
                    stepCount.set(0);
                    consecutiveStepCount.set(0);
                    speed.set(0f);
                    distance.set(0f);
                    duration.set(0l);
                    avgSpeed.set(0f);
                    calories.set(0);
                    stepFrequency.set((short)0);
                    
                    // Reloads the configured step length, so a change made in settings takes
                    // effect in the next session.
                    currentStepLength.set(PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().stepLength.get());
                }
            });
        }
    }

    public void resetMaxStepFrequency()
    {
        setOnUiThread(this.maxStepFrequency, (short)0, true);
    }

    /**
     * Always replaces any existing instance. An earlier holder keeps an object that resetValues
     * will no longer reset.
     */
    public AdditionalInfoViewModel createAdditionalInfoViewModel() {
        if (additionalInfoViewModel != null) {
            additionalInfoViewModel = null;
        }
        additionalInfoViewModel = new AdditionalInfoViewModel();

        return additionalInfoViewModel;
    }

    public AdditionalInfoViewModel getAdditionalInfoViewModel() {
        return additionalInfoViewModel;
    }

    /**
     * Runs update on the calling thread with notification off, then posts refreshUI only in promo
     * mode or when forced.
     */
    private void setOnUiThread(final UpdateUiDelegate delegate, boolean forceUiRefresh) {
        delegate.update(false);
        if (PedometerSettings.getInstance().isPromoEnabled() || forceUiRefresh) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.refreshUI();
                }
            });
        }
    }

    /**
     * Sets a value for BindableValue and refreshes the UI if the settings allow it or if forced
     *
     * @param <T>           Type should match the type of BindableValue that shall be modified
     * @param destination   BindableValue that is modified
     * @param value         The new value.
     * @param forceUiRefresh Sometimes one wants to force the binding to refresh even though the value has not changed.
     *                       Example: The progressbar for maximum step frequency. Sometimes we want to reset it but the
     *                       value is already 0. So the binding would not refresh. But the user has to see the change...
     */
    private <T> void setOnUiThread(final BindableValue<T> destination, final T value, boolean forceUiRefresh) {
        // Written from whatever thread calls, with the notify flag set to false; any notification
        // happens only in the runnable posted below.
        destination.setAndNotifyIfFocused(value, false);
        // Skipped when no activity is set, so these setters can be called before setMainActivity.
        if ((PedometerSettings.getInstance().isPromoEnabled() || forceUiRefresh) && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    destination.notifyChanged();
                }
            });
        }
    }

    private void udpateScreenShotValues() {
    }

    public Notification getNotification(Context aContext, Class<?> target, boolean isForeground) {
        // Builds the title and text as HTML-tagged strings from the current steps and distance.
        // The distance has two decimals and a unit label chosen by metric, and the metadata is
        // left empty.
        Resources res = aContext.getResources();
        String title =
                "<b>" + capitalize(res.getString(R.string.steps)) + ":</b> "
                        + String.valueOf(stepCount.get());

        String text =
                "<b>" + capitalize(res.getString(R.string.distance)) + ":</b> "
                        + DISTANCEFORMAT.formatValue(
                        distance.get(),
                        metric.get(),
                        2) + " "
                        + (metric.get() ? res.getString(R.string.km_short) : res.getString(R.string.miles_short));

        String metadata = "";

        return PedometerUtils.buildNotification(aContext, target, isForeground, isSessionPaused.get(), title, text, metadata);
    }

    private String capitalize(String aString) {
        // Upper-cases the first character and lower-cases the rest, so "sTEPS" becomes "Steps". An
        // empty string throws from substring.
        return aString.substring(0, 1).toUpperCase() + aString.substring(1).toLowerCase();
    }

    public void tooFewStepsDetected()
    {
        // May be called from any thread. The guard, the dialog and the flag all run inside this
        // UI-thread runnable, so isTooFewStepsDialogShown is read and written only on the UI
        // thread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Nothing is shown while a dialog is already up, when no session is running, when
                // it is paused, or when the user chose to hide the dialog.
                if (isTooFewStepsDialogShown || !isSessionRunning.get() || isSessionPaused.get()
                            || PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().hideTooFewStepsDetectedDialog.get())
                {
                    return;
                }

                String alertText = activity.getResources().getString(R.string.alert_too_few_steps_detected_content);
                LayoutInflater embeddedInflater = LayoutInflater.from(activity);
                View embeddedView = embeddedInflater.inflate(R.layout.popup_too_few_steps_detected, null);

                final CheckBox dontShowAgain = (CheckBox) embeddedView.findViewById(R.id.popup_too_few_steps_detected_skip);

                AlertDialog.Builder adBuilder = new AlertDialog.Builder(activity);
                adBuilder.setMessage(alertText);
                // Not cancelable, so the dialog closes only through its two buttons, and those are
                // the only places that clear isTooFewStepsDialogShown.
                adBuilder.setCancelable(false);
                adBuilder.setTitle(activity.getResources().getString(R.string.alert_too_few_steps_detected_title));
                adBuilder.setView(embeddedView);
                adBuilder.setPositiveButton(activity.getResources().getString(R.string.settings), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        isTooFewStepsDialogShown = false;
                        // The checkbox choice is saved whichever button is pressed; this button
                        // also opens WakeLockSettingsActivity.
                        PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().hideTooFewStepsDetectedDialog.set(dontShowAgain.isChecked());

                        Intent settingsIntent = new Intent(activity, WakeLockSettingsActivity.class);
                        activity.startActivity(settingsIntent);
                    }
                });
                adBuilder.setNegativeButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        isTooFewStepsDialogShown = false;
                        PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().hideTooFewStepsDetectedDialog.set(dontShowAgain.isChecked());
                    }
                });

                AlertDialog adDialog = adBuilder.create();
                PedometerDialogs.showDialog(activity, adDialog);
                
                // Set after showDialog within the same UI-thread runnable, so no other call of
                // this method can run its guard in between.
                isTooFewStepsDialogShown = true;
            }
        });
    }

    
    public StepFrequencyZoneStatistics getSfZonesStatistics() {
    	return sfZonesStatistics;
    }
    
    /**
     * Adds the data to whichever statistics object is current; after resetValues that is the fresh
     * instance.
     */
    public void updateSfStatistics(StepData stepData) {
    	sfZonesStatistics.addStepData(stepData);
    }
}
