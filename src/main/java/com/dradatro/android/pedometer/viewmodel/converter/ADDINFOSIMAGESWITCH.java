/*
 * Maps an additional-info selection to a drawable resource id for data binding. calculateValue
 * reads the selection number from args[0] and a category code from args[1], then passes the
 * selection to one of three private lookups, one per category. Each lookup is a fixed switch from
 * a number 1 to 5 to an "on" drawable, so the converter keeps no state between calls.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import com.dradatro.android.pedometer.pro.R;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class ADDINFOSIMAGESWITCH extends Converter<Integer> {

    /**
     * Category codes compared with args[1]; a code outside these three leaves the result null.
     */
    public static final int TYPE_FEELINGS = 1;
    public static final int TYPE_SURFACE = 2;
    public static final int TYPE_WEATHER = 3;

    public ADDINFOSIMAGESWITCH(IObservable<?>[] dependents) {
        super(Integer.class, dependents);
    }

    @Override
    public Integer calculateValue(Object... args) throws Exception {
        // Stays null when args[0] is null or the category matches none of the constants, so the
        // bound view gets no resource.
        Integer result = null;
        if (args[0] != null) {
            // The switch unboxes this value, so a null category with a non-null selection throws
            // NullPointerException.
            Integer type = (Integer)args[1];
            switch (type) {
                case TYPE_FEELINGS:
                    result = getFeelingsImage((Integer)args[0]);
                    break;
                case TYPE_SURFACE:
                    result = getSurfaceImage((Integer)args[0]);
                    break;
                case TYPE_WEATHER:
                    result = getWeatherImage((Integer)args[0]);
                    break;
            }
        }
        return result;
    }

    /**
     * Selections map in the order 1 awesome, 2 so-so, 3 sluggish, 4 injured, 5 good; any other
     * number returns 0, which is not a valid resource id.
     */
    private int getFeelingsImage(int selection){
        int res = 0;
        
        switch (selection) {
            case 5:
                res = R.drawable.ic_add_info_feeling_good_on;
                break;
            case 4:
                res = R.drawable.ic_add_info_feeling_injured_on;
                break;
            case 3:
                res = R.drawable.ic_add_info_feeling_sluggish_on;
                break;
            case 2:
                res = R.drawable.ic_add_info_feeling_soso_on;
                break;
            case 1:
                res = R.drawable.ic_add_info_feeling_awesome_on;
                break;
            default:
                break;
        }
        
        return res;
    }

    /**
     * Here the cases run in ascending order, 1 road through 5 sand; unmatched numbers return 0 as
     * in the other lookups.
     */
    private int getSurfaceImage(int selection){
        int res = 0;
        
        switch (selection) {
            case 1:
                res = R.drawable.ic_add_info_surface_road_on;
                break;
            case 2:
                res = R.drawable.ic_add_info_surface_trail_on;
                break;
            case 3:
                res = R.drawable.ic_add_info_surface_offroad_on;
                break;
            case 4:
                res = R.drawable.ic_add_info_surface_mixed_on;
                break;
            case 5:
                res = R.drawable.ic_add_info_surface_sand_on;
                break;
            default:
                break;
        }
        
        return res;
    }

    /**
     * 1 sunny, 2 cloudy, 3 rainy, 4 snowy, 5 night; any other number returns 0.
     */
    private int getWeatherImage(int selection){
        int res = 0;
        
        switch (selection) {
            case 5:
                res = R.drawable.ic_add_info_weather_night_on;
                break;
            case 4:
                res = R.drawable.ic_add_info_weather_snowy_on;
                break;
            case 3:
                res = R.drawable.ic_add_info_weather_rainy_on;
                break;
            case 2:
                res = R.drawable.ic_add_info_weather_cloudy_on;
                break;
            case 1:
                res = R.drawable.ic_add_info_weather_sunny_on;
                break;
            default:
                break;
        }
        
        return res;
    }

}
