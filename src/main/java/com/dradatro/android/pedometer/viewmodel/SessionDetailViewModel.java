/*
 * Binds the columns of one stored pedometer session to observable fields for a detail screen and
 * derives display values from them. initFields maps each field to its cursor column and builds
 * showInfos. initObservables builds the computed values (unit flag, sport name, pace, speed) and a
 * step trace that is fetched lazily from the content provider. initCommands builds the upgrade
 * command. The context field is shared by the sport name, the trace loader and the commands, and
 * they read it only when they run, so a context supplied later through setContext is still used.
 */
package com.dradatro.android.pedometer.viewmodel;

import android.content.Context;
import android.view.View;

import com.dradatro.android.common.devices.MetCalculator;
import com.dradatro.android.common.util.WorkoutMath;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.viewmodel.DetailViewModel;
import com.dradatro.android.data.StepData;
import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.binding.BindableValue;
import com.dradatro.android.pedometer.binding.FocusArrayListObservable;
import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics;
import com.dradatro.android.pedometer.helper.AppLinkUtil;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;

import gueei.binding.Command;
import gueei.binding.DependentObservable;
import gueei.binding.cursor.FloatField;
import gueei.binding.cursor.IdField;
import gueei.binding.cursor.IntegerField;
import gueei.binding.cursor.LongField;
import gueei.binding.cursor.StringField;

/**
 * Several fields assigned in initFields, such as Id, sportType, distance, duration and calories,
 * are inherited from DetailViewModel.
 */
public class SessionDetailViewModel extends DetailViewModel {
    public DependentObservable<Boolean> metric;
    public IntegerField isIndoor;
    public IntegerField feeling;
    public IntegerField surface;
    public IntegerField weather;
    public FloatField temperature;

    public StringField note;

    public IntegerField avgStepFrequency;
    public IntegerField maxStepFrequency;

    public FocusArrayListObservable<StepData> stepTrace;
    public IntegerField stepTraceCount;
    public IntegerField stepTraceVersion;
    public IntegerField isStepAvailable;
    public IntegerField isSfZoneStatAvailable;

    public IntegerField maxHeartRate;
    public IntegerField avgHeartRate;
    public FloatField maxSpeed;

    public BindableValue<Boolean> isAdditionalSessionParametersFeatureAvailable;
    public DependentObservable<String> sportTypeString;

    public DependentObservable<Float> avgSpeed;
    public DependentObservable<Float> avgPace;

    public Command goPro;
    public DependentObservable<Boolean> showInfos;

    /**
     * Null after the no-argument constructor until setContext is called; while it is null, the
     * step trace loader fetches nothing.
     */
    private Context context;
    /**
     * This class never computes these statistics: they arrive through setSfStatistics and are
     * dropped by reset.
     */
    private StepFrequencyZoneStatistics stepFrequencyZoneStatistics;

    public Command contextMenuClicked = new Command() {

        @Override
        public void Invoke(android.view.View arg0, Object... arg1) {
            // Only logs the current session id; nothing else happens on a context menu click.
            Logger2.debug("dradatro.pedometer", "ContextMenu for: " + Id.get());
        }

    };

    public SessionDetailViewModel(Context context) {
        super();
        this.context = context;

    }

    public SessionDetailViewModel() {
        super();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void initFields() {
        // Each string is the cursor column the field reads, so a renamed column has to be changed
        // here as well.
        Id = new IdField("_ID");
        sportType = new IntegerField("sportType");
        distance = new IntegerField("distance");
        startTime = new LongField("startTime");
        duration = new LongField("runtime");

        isStepAvailable = new IntegerField("isStepAvailable");
        isOnline = new IntegerField("isOnline");
        isSharedOnFb = new IntegerField("isSharedOnFb");
        isSharedOnTwitter = new IntegerField("isSharedOnTwitter");
        isSharedOnGPlus = new IntegerField("isSharedOnGPlus");

        weather = new IntegerField("weatherId");
        feeling = new IntegerField("feelingId");
        surface = new IntegerField("surfaceId");
        temperature = new FloatField("temperature");
        serverSessionId = new LongField("serverSessionId");

        avgHeartRate = new IntegerField("avgPulse");
        maxHeartRate = new IntegerField("maxPulse");
        maxSpeed = new FloatField("maxSpeed");

        calories = new IntegerField("calories");
        pause = new IntegerField("pauseInMillis");

        note = new StringField("note");

        avgStepFrequency = new IntegerField("avgStepFrequency");
        maxStepFrequency = new IntegerField("maxStepFrequency");
        isIndoor = new IntegerField("isIndoor");
        endTime = new LongField("endTime");
        stepTraceCount = new IntegerField("stepTraceCount");
        stepTraceVersion = new IntegerField("elevationTraceVersion");
        isSfZoneStatAvailable = new IntegerField("isSfZoneStatAvailable");

        showInfos = new DependentObservable<Boolean>(Boolean.class) {

            @Override
            public Boolean calculateValue(Object... arg0) throws Exception {
                // a temperature of -300 marks an unset value
                if (temperature.get() != -300) {
                    return true;
                } else if (note.get() != null && !note.get().equals("")) {
                    return true;
                } else if (feeling.get() != 0) {
                    return true;
                } else if (weather.get() != 0) {
                    return true;
                } else if (surface.get() != 0) {
                    return true;
                }
                return false;
            }
        };

        // The setting is read once here, so a later change is not reflected; goPro, by contrast,
        // reads the setting each time it runs.
        isAdditionalSessionParametersFeatureAvailable = new BindableValue<Boolean>(Boolean.class, PedometerSettings.getInstance().isAdditionalSessionParametersAvailable());
    }

    @Override
    protected void initObservables() {
        // Recomputed whenever the user's unitSystemDistance changes, and true only when that value
        // is 1.
        metric = new DependentObservable<Boolean>(Boolean.class, PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance) {

            @Override
            public Boolean calculateValue(Object... arg0) throws Exception {
                return (PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance.get() == 1);
            }
        };

        sportTypeString = new DependentObservable<String>(String.class, sportType) {

            @Override
            public String calculateValue(Object... arg0) throws Exception {
                // arg0[0] is the current sportType value, the only dependency passed to the
                // constructor.
                return MetCalculator.getSportTypeName(context, (Integer) arg0[0]);
            }
        };

        avgPace = new DependentObservable<Float>(Float.class, duration, distance) {

            @Override
            public Float calculateValue(Object... arg0) throws Exception {
                // arg0 holds the dependency values in constructor order: duration first, then
                // distance.
                Long duration = ((Long) arg0[0]);
                Integer distance = ((Integer) arg0[1]);

                // A zero distance gives a pace of 0 instead of a division by zero.
                if (distance == 0) {
                    return 0f;
                }

                // Pace is the duration per thousand distance units: duration 1800 and distance
                // 5000 give k = 5 and a pace of 1800 / 5 = 360.
                float k = distance / 1000f;

                return duration / k;
            }

        };

        avgSpeed = new DependentObservable<Float>(Float.class, duration, distance) {
            @Override
            public Float calculateValue(Object... arg0) throws Exception {
                Long duration = ((Long) arg0[0]);
                Integer distance = ((Integer) arg0[1]);

                // Uses the same dependency order as avgPace; the conversion itself is left to
                // WorkoutMath.speedKmh.
                return WorkoutMath.speedKmh(distance, duration);
            }
        };

        stepTrace = new FocusArrayListObservable<StepData>(StepData.class) {

            @Override
            public void onLoad(int arg0) {
                // Fetches only while the list is empty, so repeated loads do not append the same
                // steps twice. Without a context nothing is fetched and the list stays empty.
                if (stepTrace.isEmpty()) {
                    Logger2.info("dradatro.pedometer", "HistoryViewModel::stepTrace empty");
                    if (context != null) {
                        stepTrace.addAll(ContentProviderDataManager.getInstance(context).getSessionSteps(Id.get()));
                    }
                }
                Logger2.info("dradatro.pedometer", "HistoryViewModel::stepTrace onLoad");
            }
        };
    }

    @Override
    protected void initCommands() {
        goPro = new Command() {

            @Override
            public void Invoke(android.view.View arg0, Object... arg1) {
                // Opens the pro app link only when the additional session parameters are not
                // available; otherwise the command does nothing.
                if (!PedometerSettings.getInstance().isAdditionalSessionParametersAvailable()) {
                    String url = AppLinkUtil.getProAppLink(context, "gopro", "gopro_session_summary");
                    PedometerUtils.openUrl(context, url);
                }
            }
        };

    }

    @Override
    public void reset() {
        // Clearing the trace makes the next onLoad fetch steps again, for whichever session Id
        // then holds.
        stepTrace.clear();
        stepFrequencyZoneStatistics = null;
    }

    public StepFrequencyZoneStatistics getStepFrequencyZoneStatistics() {
        return stepFrequencyZoneStatistics;
    }

    /**
     * Replaces any earlier statistics; reset sets them back to null.
     */
    public void setSfStatistics(StepFrequencyZoneStatistics stepFrequencyZoneStatistics) {
        this.stepFrequencyZoneStatistics = stepFrequencyZoneStatistics;
    }

}
