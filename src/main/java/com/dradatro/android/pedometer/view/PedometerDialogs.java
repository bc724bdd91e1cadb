/*
 * Builds two AlertDialogs. The first is a GPS prompt whose buttons call listeners supplied by the
 * caller. The second is a distance editor that splits a distance into a thousands picker and a
 * remainder picker, and on OK writes the recombined value back to the Observable. The distance is
 * stored in meters. When the user setting is not metric, the pickers show whole miles and
 * thousandths of a mile, and the value is converted in both directions with the factor 1.609344.
 */
package com.dradatro.android.pedometer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.ui.layout.NumberPicker;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import gueei.binding.Observable;

public class PedometerDialogs extends DialogHelper {
	private static final int DISTANCE_METER_INCREMENT	= 10;
	private static final int MAX_RANGE_DISTANCE_KM		= 999;
	private static final int MAX_RANGE_DISTANCE_M		= 999;

	/**
	 * Either listener may be null; that button then only dismisses the dialog.
	 */
	public static final AlertDialog getGPSDialog(Context context,
			DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(context.getResources().getString(R.string.gps_message));
		builder.setPositiveButton(context.getResources().getString(R.string.gps_ok), posListener);
		builder.setNegativeButton(context.getResources().getString(R.string.cancel), negListener);

		return builder.create();
	}

	public static AlertDialog createChangeDistanceDialog(Context context, final Observable<Integer> distance) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_change_distance, null);
		final NumberPicker kmPicker					= (NumberPicker) layout.findViewById(R.id.popup_add_distance_goal_km_picker);
		final NumberPicker mPicker					= (NumberPicker) layout.findViewById(R.id.popup_add_distance_goal_meter_picker);
		final int distanceForPicker;
		if (PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric()) {
			distanceForPicker = distance.get();
		}
		else{
			// Converts meters into thousandths of a mile, truncating. For example, 5000 m gives
			// 5000 / 1.609344 = 3106.86, which becomes 3106, so the first picker shows 3 and the
			// second 106.
			distanceForPicker = (int) ((float) distance.get() / 1.609344f);
		}
		// The first picker gets whole thousands, which are kilometres or miles depending on the
		// setting.
		kmPicker.setRange(0, MAX_RANGE_DISTANCE_KM, distanceForPicker / 1000);
		kmPicker.setBigStep(5);
		// The second picker tops out at 999 in steps of 10, so any remainder over whole thousands
		// lies inside its range.
		mPicker.setRange(0, MAX_RANGE_DISTANCE_M, distanceForPicker % 1000);
		mPicker.setSmallStep(DISTANCE_METER_INCREMENT);
		mPicker.setBigStep(100);
		TextView unit_km = (TextView) layout.findViewById(R.id.popup_add_distance_goal_txt_unit_km);
		TextView unit_m = (TextView) layout.findViewById(R.id.popup_add_distance_goal_txt_unit_m);

		final boolean isMetric = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();
		if (isMetric) {
			unit_km.setText(R.string.km_short);
			unit_m.setText(R.string.meter_short);
		}
		else {
			unit_km.setText(R.string.miles_short);
			// In imperial mode the second picker shows thousandths of a mile and has no unit
			// label.
			unit_m.setText("");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Recombines the two pickers into one value. Metric gives meters directly, for
				// example 4 and 250 give 4250.
				int distanceToSet = (kmPicker.getCurrent() * 1000) + mPicker.getCurrent();
				if (!PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric()) {
					// Converts back to meters with truncation, so a round trip can lose a few
					// meters. For example, 3106 becomes 3106 × 1.609344 = 4998.56, stored as 4998
					// and not the original 5000.
					distanceToSet = (int) ((float) distanceToSet * 1.609344f);
				}
				distance.set(distanceToSet);
			}
		});
		AlertDialog dialog = builder.create();
		// Zero spacing lets the inflated layout fill the dialog's content area.
		dialog.setView(layout, 0, 0, 0, 0);
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customTitleView = li.inflate(R.layout.popupheader, null, false);
		TextView p = (TextView) customTitleView.findViewById(R.id.popup_txt_title);
		p.setText(R.string.distance);
		// The inflated header replaces the standard dialog title.
		dialog.setCustomTitle(customTitleView);
		return dialog;
	}

}
