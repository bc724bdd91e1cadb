/*
 * Holds the current user's five editable step frequency zone thresholds as bindable integers. The
 * constructor loads the stored levels for the user settings id from the content provider, or uses
 * fixed defaults when none are stored. The getters and setters read and write the same observables
 * the UI binds to. save writes the values back and pushes them to the current session's zone
 * statistics.
 */
package com.dradatro.android.pedometer.viewmodel;

import android.content.Context;

import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.pedometer.model.StepSnapshot;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;

import gueei.binding.Command;
import gueei.binding.observables.IntegerObservable;

public class StepFrequencyZoneSettingsViewModel {

    private StepSnapshot settings;

    public IntegerObservable level1;
    public IntegerObservable level2;
    public IntegerObservable level3;
    public IntegerObservable level4;
    public IntegerObservable level5;

    public Command toogleDescriptionCommand;
    public Command bordersCommand;

    public StepFrequencyZoneSettingsViewModel(Context context) {
        Logger2.debug("StepFrequencyZoneSettingsViewModel", "init");
        PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // Keyed by the user settings id; save uses the same id, so loading and saving refer to the
        // same record.
        settings = ContentProviderDataManager.getInstance(context).getZoneLevels(PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        // No stored levels: the observables must exist before getDefaultZones can set them.
        if (settings == null) {
            level1 = new IntegerObservable(0);
            level2 = new IntegerObservable(0);
            level3 = new IntegerObservable(0);
            level4 = new IntegerObservable(0);
            level5 = new IntegerObservable(0);

            getDefaultZones();
        } else {
            level1 = new IntegerObservable(settings.level1);
            level2 = new IntegerObservable(settings.level2);
            level3 = new IntegerObservable(settings.level3);
            level4 = new IntegerObservable(settings.level4);
            level5 = new IntegerObservable(settings.level5);
        }
    }

    /**
     * The levels are persisted first, and then the live session's zone statistics are reconfigured
     * from this object, so the new thresholds apply without a reload.
     */
    public void save(Context context) {
        StepSnapshot levels = new StepSnapshot(level1.get(), level2.get(), level3.get(), level4.get(), level5.get());
        ContentProviderDataManager.getInstance(context).saveZoneLevels(levels, PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());

        PedometerViewModel.getInstance().getCurrentSessionViewModel().getSfZonesStatistics().configureZones(this);
    }

    public int getLevel1() {
        return level1.get();
    }

    public int getLevel2() {
        return level2.get();
    }

    public int getLevel3() {
        return level3.get();
    }

    public int getLevel4() {
        return level4.get();
    }

    public int getLevel5() {
        return level5.get();
    }

    public void setLevel1(int value) {
        level1.set(value);
    }

    public void setLevel2(int value) {
        level2.set(value);
    }

    public void setLevel3(int value) {
        level3.set(value);
    }

    public void setLevel4(int value) {
        level4.set(value);
    }

    public void setLevel5(int value) {
        level5.set(value);
    }

    /**
     * Sets fallback thresholds in increasing order; they reach storage only if save is called.
     */
    private void getDefaultZones() {
        level1.set(1);
        level2.set(40);
        level3.set(80);
        level4.set(140);
        level5.set(191);

    }
}
