/*
 * Collects the extra profile details shown after registration: country, height, weight and
 * birthday, plus a terms-of-service link. onCreateView fills each field from the shared User
 * settings and wires clicks to picker dialogs. The picker callbacks write the chosen values
 * straight back into User and refresh the matching label. Unit toggles change the user's unit
 * system and reopen the picker so it shows the new unit. onFinished is the commit step: it refuses
 * an invalid birthday, otherwise stores the selected country code and clears the default-height
 * and default-weight flags.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.TermsOfServiceActivity;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class RegistrationAdditionsFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
		HeightPickerDialogFragment.HeightPickerListener, OnFinishedListener, WeightPickerDialogFragment.WeightPickerCallbacks {

	/**
	 * Taken from the ViewModel singleton when the fragment is constructed; every read and write of
	 * user data here goes through this instance.
	 */
	final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
	final GeneralSettings settings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
	/**
	 * Built once in onCreateView with its starting date and reused on every birthday click.
	 */
	private DatePickerDialog birthdayPicker;
	private TextView heightView, weightView, nameView, birthdayView;
	private Spinner countrySpinner;
	private ImageView avatarView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.layout.fragment_basic_registration_additions, container, false);

		avatarView = (ImageView) view.findViewById(AppResources.id.fragment_basic_registration_additions_image);
		nameView = (TextView) view.findViewById(AppResources.id.fragment_basic_registration_additions_name);
		countrySpinner = (Spinner) view.findViewById(AppResources.id.fragment_basic_registration_additions_country);
		heightView = (TextView) view.findViewById(AppResources.id.fragment_basic_registration_additions_height);
		weightView = (TextView) view.findViewById(AppResources.id.fragment_basic_registration_additions_weight);
		birthdayView = (TextView) view.findViewById(AppResources.id.fragment_basic_registration_additions_birthday);

		// bold and colored text parts:
		TextView tosView = (TextView) view.findViewById(AppResources.id.fragment_registration_tos);
		// Turns the markup in the layout's text into styled text before the click handler is
		// attached.
		tosView.setText(Html.fromHtml(tosView.getText().toString()));
		tosView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TermsOfServiceActivity.class);
				startActivity(intent);
			}
		});

		// Once the terms are accepted, the link is hidden.
		if (user.agbAccepted.get()) {
			tosView.setVisibility(View.GONE);
		}

		String countryShort = DradatroUtils.getNetworkCountry(getActivity());

		String url = user.avatarUrl.get();
		// A null or empty URL skips loading and leaves the layout's own image in place.
		if (url != null && url.length() > 0) {
			ImageLoader.getInstance().displayImage(url, avatarView);
		}

		nameView.setText(getString(AppResources.string.registration_welcome, user.firstName.get()));

		// A network country not found in countries_short gives -1, which leaves the spinner on its
		// default selection.
		int countryIndex = findCountryIndex(countryShort);
		if (countryIndex >= 0) {
			countrySpinner.setSelection(countryIndex);
		}

		updateHeightLabel();
		updateWeightLabel();

		heightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeightDialog();
			}
		});

		weightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWeightDialog(user.weight.get());
			}
		});

		// The picker starts at the stored birthday if there is one, otherwise at a computed
		// default date.
		Calendar c = GregorianCalendar.getInstance();

		if (user.hasBirthday.get()) {
			c.setTimeInMillis(user.birthday.get().getTimeInMillis());
		} else {
			// The default is one day later than exactly thirteen years before today.
			c.add(Calendar.YEAR, -13);
			c.add(Calendar.DAY_OF_YEAR, 1);
		}

		birthdayPicker = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		birthdayView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				birthdayPicker.show();
			}
		});

		// The birthday row shows only while the stored birthday is not valid.
		final boolean isValidBirthday = user.hasValidBirthday();
		birthdayView.setVisibility(isValidBirthday ? View.GONE : View.VISIBLE);

		return view;
	}

	/**
	 * Returns true only after the values are committed; on an invalid birthday it shows a toast,
	 * writes nothing and returns false.
	 */
	@Override
	public boolean onFinished() {
		boolean result = false;
		// if there is something wrong (i.e. birthday)
		if (!user.hasValidBirthday()) {
			Toast.makeText(getActivity(), AppResources.string.wrong_birthday, Toast.LENGTH_LONG).show();
		} else {
			user.isDefaultHeight.set(false);
			user.isDefaultWeight.set(false);
			// The spinner position indexes countries_short, so the spinner entries must be in the
			// same order as that array.
			user.countryCode.set(getResources().getStringArray(AppResources.array.countries_short)[countrySpinner.getSelectedItemPosition()]);
			ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isFirstViewAfterLogin.set(true);
			result = true;
		}

		return result;
	}

	/**
	 * Case-insensitive linear search that returns the first match's index, or -1 when nothing
	 * matches, including when country is null.
	 */
	private int findCountryIndex(String country) {
		int index = -1;

		String[] countries = getResources().getStringArray(AppResources.array.countries_short);

		for (int i = 0; i < countries.length; i++) {
			if (countries[i].equalsIgnoreCase(country)) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Opens the height picker in the user's current unit; if any exception is thrown here it is
	 * caught and no dialog appears.
	 */
	public void showHeightDialog() {
		try {
			final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			final HeightPickerDialogFragment heightPicker = HeightPickerDialogFragment.newInstance(user.height.get(), user.isMetric());
			heightPicker.setListener(this);
			heightPicker.show(fragmentManager, "fragment_height");
		} catch (final Exception e) {
		}
	}

	/**
	 * Takes the weight as a parameter so a unit toggle can reopen the dialog with the value the
	 * picker handed back.
	 */
	public void showWeightDialog(float weight) {
		try {
			final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			final WeightPickerDialogFragment newFragment = WeightPickerDialogFragment.newInstance(weight, user.isKilogram());
			newFragment.setListener(this);
			newFragment.show(fragmentManager, "fragment_weight");
		} catch (final Exception e) {
		}
	}

	@Override
	public void onHeightSelected(float newHeight) {
		// The picked height goes into User at once rather than being held until onFinished.
		user.height.set(newHeight);
		updateHeightLabel();
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onWeightConfirmed(float newWeight) {
		user.weight.set(newWeight);
		updateWeightLabel();
	}

	@Override
	public void onWeightCancelled() {
	}

	@Override
	public void onUnitToggled() {
		// Flips the distance unit, passing 1 for metric and 2 otherwise, then reopens the dialog
		// in the new unit with the same stored height.
		boolean isMetric = !user.isMetric();

		user.setUnitSystemDistance(isMetric ? 1 : 2);

		updateHeightLabel();

		showHeightDialog();
	}

	@Override
	public void onWeightUnitToggled(float weight) {
		boolean isKilogram = !user.isKilogram();
		// 0 selects kilograms and 1 the other unit; the label is refreshed before the dialog
		// reopens with the weight it passed back.
		user.setUnitSystemWeight(isKilogram ? 0 : 1);
		updateWeightLabel();

		showWeightDialog(weight);
	}

	private void updateHeightLabel() {
		String text = "";
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(0);

		// update the height text view with the new height value
		if (user.isMetric()) {
			// Height is stored in meters, so multiplying by 100 makes 1.8 read "180 cm".
			text = nf.format(user.height.get() * 100) + " " + getString(AppResources.string.cm_short);
		} else {
			// Meters to inches: 1.8 gives 70.87 inches, which is 5 feet and 70.87 % 12 = 10.87
			// truncated to 10, so the label reads "5' 10''".
			float height = user.height.get() * 39.37008f;
			int heightFeet = (int) (height / 12);
			text = heightFeet + "' " + nf.format((int) (height % 12)) + "''";
		}
		heightView.setText(text);
	}

	private void updateWeightLabel() {
		// Weight is stored in kilograms; for pounds it is scaled first, so 70 kg is passed as
		// about 154.3.
		float weight = user.isKilogram() ? user.weight.get() : user.weight.get() * 2.2046f;
		weightView.setText(UnitConverter.formatWeight(getActivity(), weight, user.isKilogram()));
	}

	private void updateBirthdayLabel() {
		// update the birthday label
		int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH;

		// Needs user.birthday to be set; it is called only from onDateSet, right after the
		// birthday is stored.
		String formattedDate = DateUtils.formatDateTime(getActivity(), user.birthday.get().getTimeInMillis(), flags);
		birthdayView.setText(formattedDate);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar c = GregorianCalendar.getInstance();
		// set changes only the year, month and day, so the current time of day stays in the stored
		// value.
		c.set(year, monthOfYear, dayOfMonth);
		user.birthday.set(c);
		// The date is stored even when it is invalid, but hasBirthday becomes true only for a
		// valid one, and onFinished still rejects an invalid date.
		if (user.hasValidBirthday()) {
			user.hasBirthday.set(true);
		}
		updateBirthdayLabel();
	}
}
