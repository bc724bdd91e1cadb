/*
 * Converts numbers between int unit codes and formats weights and distances with localized unit
 * labels. convertUnits dispatches on the input code, then the output code, and returns a float;
 * formatDistance takes meters and picks miles or kilometers from the user's metric setting.
 */
package com.dradatro.android.common.util;

import android.content.Context;

import com.dradatro.android.common.R;
import com.dradatro.android.common.viewmodel.ViewModel;

public class UnitConverter {
	public static final float convertUnits(double value, int unitIn, int unitOut) {
		float result = 0.0f;

		// Unknown input codes return 0; for input codes 1, 3, 4, 5 and 8 an unhandled output code
		// returns the value unchanged, but for 6, 7 and 10 it returns 0.
		switch (unitIn) {
		case 1:
			switch (unitOut) {
			case 2:
				// Zero maps to 0 instead of dividing by zero; 10 gives 60 / 36, about 1.667.
				result = value == 0.0 ? 0.0f : (float) (60.0 / (value * 3.5999999046325684));
				break;
			case 3:
				result = (float) (value * 3.5999999046325684);
				break;
			case 9:
				// Reuses the 1 to 3 result, so 10 gives 36 / 1.609344, about 22.37.
				result = convertUnits(value, 1, 3) / 1.609344f;
				break;
			default:
				result = (float) value;
			}
			break;
		case 3:
			switch (unitOut) {
			case 1:
				result = (float) (value / 3.5999999046325684);
				break;
			case 2:
				// This branch has no zero check, so a value of 0 yields Infinity.
				result = (float) (60.0 / value);
				break;
			default:
				result = (float) value;
			}
			break;
		case 4:
			switch (unitOut) {
			case 5:
				result = (float) (value / 1000.0);
				break;
			case 8:
				result = (float) (0.0010000000474974513 * value / 1.6093440055847168);
				break;
			case 10:
				result = (float) (3.2808399200439453 * value);
				break;
			default:
				result = (float) value;
			}
			break;
		case 5:
			switch (unitOut) {
			case 4:
				result = (float) (value * 1000.0);
				break;
			case 8:
				result = (float) (value / 1.6093440055847168);
				break;
			default:
				result = (float) value;
			}
			break;
		case 6:
			// For example, 212 from 6 to 7 gives 100, and 100 from 7 to 6 gives 212; input 6 or 7
			// with output 8 reaches the case 10 check and is scaled by its factor.
			if (unitOut == 7) {
				result = (float) ((value - 32.0) * 5.0 / 9.0);
				break;
			}
			// falls through to the checks of the following units
		case 7:
			if (unitOut == 6) {
				result = (float) (value * 9.0 / 5.0 + 32.0);
				break;
			}
			// falls through to the checks of the following units
		case 10:
			if (unitOut == 8) {
				result = (float) (0.00018939393339678645 * value);
			}
			break;
		case 8:
			switch (unitOut) {
			case 4:
				result = (float) (value * 1.6093440055847168 * 1000.0);
				break;
			case 5:
				result = (float) (value * 1.6093440055847168);
				break;
			default:
				result = (float) value;
			}
			break;
		default:
			break;

		}

		return result;
	}
	
	public static String formatWeight(Context context, float weight, boolean bMetric) {
		// Uses one decimal in the default locale, so 72.5 gives "72.5" followed by the kg or lb
		// label.
		return bMetric ? String.format("%.1f %s", weight, context.getString(R.string.kg_short)) : String.format("%.1f %s", weight, context.getString(R.string.lb_short));
	}
	
	public static String formatDistance(Context context, double distanceInMeter) {
		String returnString;
		if (!ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric()) // US
																							// units 
		{
			// Uses the same factors as convertUnits from 4 to 8: 1609.344 meters gives "1.00" with
			// the miles label, while the metric branch gives "1.61" with the km label.
			double distanceInMiles = 0.001 * distanceInMeter
					/ 1.6093440055847168;
			returnString = String.format("%.2f " + context.getString(R.string.miles_short), (float)distanceInMiles);
		} else
			// metric units
		{
			double distanceInKm = 0.0010000000474974513 * distanceInMeter;
			returnString = String.format("%.2f " + context.getString(R.string.km_short), (float)distanceInKm);
		}
		return returnString;
	}
}
