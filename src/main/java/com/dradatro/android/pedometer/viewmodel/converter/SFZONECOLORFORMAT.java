/*
 * Maps a step-frequency zone level in args[0] to a color resource id, reusing the heart-rate zone
 * colors from the fastest zone down to the slowest. formatValue is static so it can be called
 * without a binding; calculateValue forwards to it.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics;
import com.dradatro.android.pedometer.pro.R;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class SFZONECOLORFORMAT extends Converter<Integer> {

    public SFZONECOLORFORMAT(IObservable<?>[] dependents) {
        super(Integer.class, dependents);
    }

    @Override
    public Integer calculateValue(Object... args) throws Exception {

        return formatValue(args);
    }

    public static Integer formatValue(Object... args) {

        StepFrequencyZoneStatistics.ZoneLevel zoneLevel = (StepFrequencyZoneStatistics.ZoneLevel)args[0];

        // Returned for a null level and for any level without a case, such as Invalid.
        Integer resourceId = android.R.color.transparent;

        if(zoneLevel != null) {

            switch(zoneLevel){
                // FastRunning gets the redline color and each slower zone takes the next color
                // down, with Nothing shown in grey.
                case FastRunning:
                    resourceId = R.color.heart_rate_zone_redline;
                    break;
                case Running:
                    resourceId = R.color.heart_rate_zone_anaerobic; 
                    break;
                case SlowRunning:
                    resourceId = R.color.heart_rate_zone_aerobic; 
                    break;
                case Walking:
                    resourceId = R.color.heart_rate_zone_fatburning; 
                    break;
                case SlowWalking:
                    resourceId = R.color.heart_rate_zone_easy; 
                    break;
                case Nothing:
                    resourceId = R.color.grey; 
                    break;
                default:
                    break;
            }
        }

        return resourceId;
    }
}
