/*
 * Turns a StepFrequencyZoneStatistics into bindable values for a zone breakdown view. It exposes
 * each zone's lower bound, the time spent in each of the five zones and below them, each time's
 * share as a whole percentage, and the selected session's average and maximum step frequency.
 * calculate does all of this copying; the constructor and update call it after storing the
 * statistics. With null statistics every observable is left untouched. Both calculate and the
 * metric flag read the PedometerViewModel singleton, so the singleton must be set up before this
 * object is built.
 */
package com.dradatro.android.pedometer.viewmodel;

import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics;
import com.dradatro.android.pedometer.helper.PedometerUtils;

import gueei.binding.DependentObservable;
import gueei.binding.observables.IntegerObservable;

public class StepFrequencyZonesViewModel {

    /**
     * True only when the user's unitSystemDistance is 1; it is evaluated at field initialisation,
     * before the constructor body runs.
     */
    public DependentObservable<Boolean> metric = new DependentObservable<Boolean>(Boolean.class, PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance) {

        @Override
        public Boolean calculateValue(Object... arg0) throws Exception {
            return (PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance.get() == 1);
        }
    };

    public IntegerObservable zoneOtherPercentage = new IntegerObservable();
    public IntegerObservable zone1Percentage = new IntegerObservable();
    public IntegerObservable zone2Percentage = new IntegerObservable();
    public IntegerObservable zone3Percentage = new IntegerObservable();
    public IntegerObservable zone4Percentage = new IntegerObservable();
    public IntegerObservable zone5Percentage = new IntegerObservable();

    public IntegerObservable level1 = new IntegerObservable();
    public IntegerObservable level2 = new IntegerObservable();
    public IntegerObservable level3 = new IntegerObservable();
    public IntegerObservable level4 = new IntegerObservable();
    public IntegerObservable level5 = new IntegerObservable();

    public IntegerObservable zoneOtherTime = new IntegerObservable();
    public IntegerObservable zone1Time = new IntegerObservable();
    public IntegerObservable zone2Time = new IntegerObservable();
    public IntegerObservable zone3Time = new IntegerObservable();
    public IntegerObservable zone4Time = new IntegerObservable();
    public IntegerObservable zone5Time = new IntegerObservable();

    public IntegerObservable maxStepFrequency = new IntegerObservable();
    public IntegerObservable avgStepFrequency = new IntegerObservable();

    /**
     * Replaced only through the constructor or update; calculate does nothing while this is null.
     */
    private StepFrequencyZoneStatistics stats;

    public StepFrequencyZonesViewModel(StepFrequencyZoneStatistics stats) {
        this.stats = stats;
        calculate();
    }

    public void calculate() {
        if (stats != null) {
            // Each level is the minimum of its zone, truncated to an int.
            level1.set(stats.getZone1().getMin().intValue());
            level2.set(stats.getZone2().getMin().intValue());
            level3.set(stats.getZone3().getMin().intValue());
            level4.set(stats.getZone4().getMin().intValue());
            level5.set(stats.getZone5().getMin().intValue());

            // The time below zone 1 is kept apart from the five zone times but is counted in the
            // percentages.
            zoneOtherTime.set(stats.getBelowZone().getDuration());
            zone1Time.set(stats.getZone1().getDuration());
            zone2Time.set(stats.getZone2().getDuration());
            zone3Time.set(stats.getZone3().getDuration());
            zone4Time.set(stats.getZone4().getDuration());
            zone5Time.set(stats.getZone5().getDuration());

            // Order matters: zones 1 to 5 come first and the below-zone time last, and the results
            // are read back by the same indices, so zoneOther is index 5.
            float[] durations = new float[] {zone1Time.get().floatValue(), zone2Time.get().floatValue(), zone3Time.get().floatValue(), zone4Time.get().floatValue(), zone5Time.get().floatValue(), zoneOtherTime.get().floatValue()};

            // Returns one whole percentage per duration, in the same order as the input array.
            int[] percent = PedometerUtils.distributePercentages(durations);

            zone1Percentage.set(percent[0]);
            zone2Percentage.set(percent[1]);
            zone3Percentage.set(percent[2]);
            zone4Percentage.set(percent[3]);
            zone5Percentage.set(percent[4]);
            zoneOtherPercentage.set(percent[5]);

            // Average and maximum step frequency come from the session selected in the history
            // view, not from stats. This needs a selected child that is a SessionDetailViewModel.
            SessionDetailViewModel session = (SessionDetailViewModel) PedometerViewModel.getInstance().getHistoryViewModel().selectedChild.get();

            maxStepFrequency.set(session.maxStepFrequency.get());
            avgStepFrequency.set(session.avgStepFrequency.get());
        }
    }

    /**
     * Use this to reuse the view model for new statistics; every bound value is recomputed at
     * once.
     */
    public void update(StepFrequencyZoneStatistics stats) {
        this.stats = stats;
        calculate();
    }

}
