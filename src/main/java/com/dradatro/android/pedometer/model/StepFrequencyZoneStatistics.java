/*
 * Splits a session's distance and duration across six step-frequency zones. configureZones sets
 * the zone bounds from the four thresholds in the settings view model. addStepData, fed the steps
 * in order, credits the stretch between each pair of consecutive steps to the zone picked by the
 * later step's frequency, and addBoundaries adds the stretch before the first step and after the
 * last. The getters return the live Zone objects, so callers see later updates.
 */
package com.dradatro.android.pedometer.model;

import at.dradatro.server.comm.resources.data.sportsession.part.Zone;

import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.data.StepData;
import com.dradatro.android.pedometer.viewmodel.StepFrequencyZoneSettingsViewModel;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class StepFrequencyZoneStatistics {
    public enum ZoneLevel {
        /**
         * Listed from fastest to no stepping; levelForStepFrequency never returns Invalid, and
         * zoneForLevel maps it to no zone.
         */
        FastRunning(5), Running(4), SlowRunning(3), Walking(2), SlowWalking(1), Nothing(0), Invalid(-1);
        private static final Map<Integer, ZoneLevel> levelsByValue = new HashMap<Integer, StepFrequencyZoneStatistics.ZoneLevel>();
        static {
            for (ZoneLevel z : EnumSet.allOf(ZoneLevel.class)) {
                levelsByValue.put(z.getValue(), z);
            }
        }

        private int value = -1;

        ZoneLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value + ", " + name();
        }
    }

    private float distance;
    private int duration;

    private Zone belowZone;
    private Zone zone1;
    private Zone zone2;
    private Zone zone3;
    private Zone zone4;
    private Zone zone5;

    private StepData lastStep;
    private StepData firstStep;

    public StepFrequencyZoneStatistics() {
        this.distance = 0;
        this.duration = 0;
        
        // All six zones start with zero bounds, distance and duration; until configureZones runs
        // every minimum is 0, so any frequency of 0 or more falls into FastRunning.
        belowZone = createDefaultZone("belowZone1");
        zone1 = createDefaultZone("zone1");
        zone2 = createDefaultZone("zone2");
        zone3 = createDefaultZone("zone3");
        zone4 = createDefaultZone("zone4");
        zone5 = createDefaultZone("zone5");
    }

    /**
     * Reads the view model's levels once; later changes take effect only if configureZones is
     * called again.
     */
    public StepFrequencyZoneStatistics(StepFrequencyZoneSettingsViewModel vm) {
        this();
        configureZones(vm);
    }

    private Zone createDefaultZone(String name) {
        return createZone(name, 0, 0);
    }

    private Zone createZone(String name, float min, float max) {
        Zone zone = new Zone();
        zone.setDistance(0);
        zone.setDuration(0);
        zone.setMax(max);
        zone.setMin(min);
        zone.setName(name);

        return zone;
    }

    public Zone getBelowZone() {
        return belowZone;
    }

    public void setBelowZone(Zone belowZone) {
        this.belowZone = belowZone;
    }

    public Zone getZone1() {
        return zone1;
    }

    public void setZone1(Zone zone1) {
        this.zone1 = zone1;
    }

    public Zone getZone2() {
        return zone2;
    }

    public void setZone2(Zone zone2) {
        this.zone2 = zone2;
    }

    public Zone getZone3() {
        return zone3;
    }

    public void setZone3(Zone zone3) {
        this.zone3 = zone3;
    }

    public Zone getZone4() {
        return zone4;
    }

    public void setZone4(Zone zone4) {
        this.zone4 = zone4;
    }

    public Zone getZone5() {
        return zone5;
    }

    public void setZone5(Zone zone5) {
        this.zone5 = zone5;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    public String toString() {
        return "distance: " + distance + ", duration: " + duration + ", " + this.belowZone + ", " + this.zone1 + ", " + this.zone2 + ", " + this.zone3 +", " + this.zone4 + ", " + this.zone5;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Example: levels 60, 100, 140 and 170 give belowZone 0–1, zone1 2–59, zone2 60–99, zone3
     * 100–139, zone4 140–169 and zone5 170–240. levelForStepFrequency reads only the minimums.
     */
    public void configureZones(StepFrequencyZoneSettingsViewModel vm) {
        belowZone.setMin(0);
        belowZone.setMax(1);

        zone1.setMin(2);
        zone1.setMax((float) (vm.level2.get() - 1));

        zone2.setMin(vm.level2.get());
        zone2.setMax((float) (vm.level3.get() - 1));

        zone3.setMin(vm.level3.get());
        zone3.setMax((float) (vm.level4.get() - 1));

        zone4.setMin(vm.level4.get());
        zone4.setMax((float) (vm.level5.get() - 1));

        zone5.setMin(vm.level5.get());
        zone5.setMax(240);
    }


    /**
     * Returns the level just below the first zone minimum that exceeds the frequency. With the
     * example bounds, 90 is not below 60 but is below 100, so it is Walking; below 2 is Nothing,
     * and 170 or more is FastRunning.
     */
    public ZoneLevel levelForStepFrequency(int stepFrequency) {
        if (stepFrequency < zone1.getMin()) {
            return ZoneLevel.Nothing;
        }
        if (stepFrequency < zone2.getMin()) {
            return ZoneLevel.SlowWalking;
        }
        if (stepFrequency < zone3.getMin()) {
            return ZoneLevel.Walking;
        }
        if (stepFrequency < zone4.getMin()) {
            return ZoneLevel.SlowRunning;
        }
        if (stepFrequency < zone5.getMin()) {
            return ZoneLevel.Running;
        }
        return ZoneLevel.FastRunning;
    }

    /**
     * Invalid falls to the default and yields null, which callers skip.
     */
    private Zone zoneForLevel(ZoneLevel level) {
        switch (level) {
            case Nothing:
                return belowZone;
            case SlowWalking:
                return zone1;
            case Walking:
                return zone2;
            case SlowRunning:
                return zone3;
            case Running:
                return zone4;
            case FastRunning:
                return zone5;
            default:
                return null;
        }
    }

    /**
     * The first call only records its step as the starting point. Each later call truncates both
     * distances to int before subtracting, so 10.7 followed by 12.3 adds 12 − 10 = 2 to the zone.
     * Steps out of time order add negative durations.
     */
    public void addStepData(StepData stepData) {
        if (lastStep == null) {
            lastStep = stepData;
            firstStep = stepData;
        } else {
            ZoneLevel level = levelForStepFrequency((int) stepData.getStepFrequency());
            Zone zone = zoneForLevel(level);
            if (zone != null) {
                zone.setDistance(zone.getDistance() + ((int) stepData.getDistance() - (int) lastStep.getDistance()));
                zone.setDuration(zone.getDuration() + (stepData.getDuration() - lastStep.getDuration()));
                Logger2.debug("zone", stepData.getStepCount() + ": dur: " + stepData.getDuration() + " zdur: " + zone.toString());
            }

            // Set only from the second step on, so after a single step these fields keep their
            // previous values.
            distance = stepData.getDistance();
            duration = stepData.getDuration();
            lastStep = stepData;
        }
    }

    public void addBoundaries(int totalSessionDuration, int totalSessionDistance) {
        // Adds the part before the first and after the last step; gaps of 30 seconds or more count as no stepping and add no time.
        if (firstStep != null) {
            // firstStep's whole distance is added even after a long lead-in; frequency 0 picks
            // Nothing only once configureZones has raised zone1's minimum above 0.
            ZoneLevel level = levelForStepFrequency(firstStep.getDuration() < 30000 ? (int) firstStep.getStepFrequency() : 0);
            Zone zone = zoneForLevel(level);
            if (zone != null) {
                zone.setDistance((int) (zone.getDistance() + firstStep.getDistance()));
                zone.setDuration(zone.getDuration() + (firstStep.getDuration() < 30000 ? firstStep.getDuration() : 0));
            }
            Logger2.debug("StepFrequencyZoneStatistics", "Added begin time: " + firstStep.getDuration() + " distance: " + firstStep.getDistance());
        }

        if (lastStep != null) {
            // Example: in a 600000 ms session with the last step at 580000, the 20000 ms gap is
            // under 30000, so the last step's zone gets 20000 ms plus the remaining distance; with
            // the last step at 560000, the remaining distance goes to the frequency-0 zone with no
            // time.
            boolean less30 = ((totalSessionDuration - lastStep.getDuration()) < 30000);
            ZoneLevel level = levelForStepFrequency(less30 ? (int) lastStep.getStepFrequency() : 0);
            Zone zone = zoneForLevel(level);
            if (zone != null) {
                zone.setDistance((int) (zone.getDistance() + (totalSessionDistance - lastStep.getDistance())));
                zone.setDuration(zone.getDuration() + (less30 ? (totalSessionDuration - lastStep.getDuration()) : 0));
            }

            Logger2.debug("StepFrequencyZoneStatistics", 
                    "Added end time: " + (totalSessionDuration - lastStep.getDuration()) + " distance: " + (totalSessionDistance - lastStep.getDistance()));
        }
    }
}
