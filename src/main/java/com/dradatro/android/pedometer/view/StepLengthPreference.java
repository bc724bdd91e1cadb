package com.dradatro.android.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Seek bar preference for step length in metres, from STEP_LENGTH_MIN to STEP_LENGTH_MAX in steps
 * of 0.01. It is persisted as a string and shown in metric or feet and inches.
 */
public class StepLengthPreference extends SeekBarDialogPreference implements SeekBar.OnSeekBarChangeListener {

	/** minimum step length: 50 cm */
	public static final float STEP_LENGTH_MIN = 0.5f;

	/** maximum step length: 150cm */
	public static final float STEP_LENGTH_MAX = 1.5f;

	/**
	 * default value: 65cm
	 */
	public static final float DEFAULT_VALUE = 0.65f;

	/** number format for the step length */
	private static NumberFormat format = NumberFormat.getInstance();
	static {
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
	}

	private int progress;
	private boolean metric;
	private float value;
	private TextView description;
	private SeekBar seekBar;

	/**
	 * {@inheritDoc}
	 */
	public StepLengthPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.progress = -1;
		this.metric = true;
	}

	/**
	 * changes the unit system
	 * 
	 * @param metric
	 *            - if <code>true</code> the metric system is used, otherwise
	 *            the imperial system
	 */
	public void setMetric(final boolean metric) {
		this.metric = metric;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onBindDialogView(final View view) {
		super.onBindDialogView(view);

		this.seekBar = getSeekBar(view);
		// 101 positions (0..100) map to 0.50..1.50 m. This matches setProgress and
		// STEP_LENGTH_MIN/MAX.
		seekBar.setMax(100);

		this.description = getDescriptionView(view);

		// The listener is registered before the setProgress call below, so position changes can
		// update the description.
		seekBar.setOnSeekBarChangeListener(this);

		// The persisted value is reloaded each time the dialog opens, so a drag that was not
		// confirmed is dropped.
		restoreValue(true);
		// Rounding to 3 decimals first keeps the int cast from dropping a step. 0.65f - 0.5f is
		// 0.14999998, which would give 14 instead of 15.
		this.progress = (int) (100 * round((this.value - STEP_LENGTH_MIN), 3,
				BigDecimal.ROUND_HALF_UP));

		seekBar.setProgress(this.progress);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSetInitialValue(final boolean restore,
			final Object defaultValueObject) {
		super.onSetInitialValue(restore, defaultValueObject);

		restoreValue(restore);
		buildAndSetSummary(this.value);
		// This value is not rounded. onBindDialogView recomputes progress with rounding before the
		// seek bar gets it.
		this.progress = (int) (100 * (this.value - STEP_LENGTH_MIN));
	}

	/**
	 * restores the value
	 * 
	 * @param restore
	 *            indicates whether the persisted value should be restored
	 */
	private void restoreValue(final boolean restore) {
		try {
			if (restore && shouldPersist()) {
				// The value is stored as a string. A persisted value of another type throws
				// ClassCastException and falls back to DEFAULT_VALUE.
				this.value = Float.parseFloat(getPersistedString(String
						.valueOf(DEFAULT_VALUE)));
			} else {
				this.value = DEFAULT_VALUE;
			}
		} catch (final ClassCastException e) {
			this.value = DEFAULT_VALUE;
		}
	}

	/**
	 * sets the value
	 * 
	 * @param progress
	 *            - the seek bar progress
	 */
	public void setProgress(final int progress) {
		// Progress maps to metres, for example 15 gives 0.5 + 0.15 = 0.65.
		this.value = STEP_LENGTH_MIN + ((float) progress) / 100;

		this.description.setText(getSummary(getContext(), this.value,
				this.metric));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onProgressChanged(final SeekBar seekbar, final int progress,
			final boolean fromUser) {

		setProgress(progress);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStartTrackingTouch(final SeekBar seekbar) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStopTrackingTouch(final SeekBar seekbar) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult && shouldPersist()) {
			PedometerViewModel.getInstance().getSettingsViewModel()
					.getGeneralSettings().stepLengthChangedManually.set(true);
			// The value is rounded to two decimals so the persisted string and the listener get,
			// for example, "0.65" rather than float noise.
			this.value = round(this.value, 2, BigDecimal.ROUND_HALF_UP);
			persistString("" + this.value);
			callChangeListener(new String("" + this.value));
		}
	}

	/**
	 * returns the new value as a summary
	 * 
	 * 
	 * @param context
	 *            - the context
	 * @param value
	 *            - the step length
	 * @param metric
	 *            - indicates whether the metric system is used
	 * @return a string with the unit-aware step length
	 */
	public static String getSummary(final Context context, final float value,
			final boolean metric) {
		return getLocalizedStepLengthString(context, value, metric);
	}

	/**
	 * rounds the given float value
	 * 
	 * @param value
	 *            - the value
	 * @param scale
	 *            - the scale of the result
	 * @param roundingMode
	 *            - the used rounding mode
	 * @return the rounded float value
	 */
	public static float round(final float value, final int scale,
			final int roundingMode) {
		// new BigDecimal(float) takes the exact binary value. 0.65f is 0.64999997..., which
		// HALF_UP at scale 2 still rounds to 0.65.
		return new BigDecimal(value).setScale(scale, roundingMode).floatValue();
	}

	/**
	 * Builds the localized step length string and sets it as the summary
	 * text.
	 * 
	 * @param value
	 *            - the current step length
	 */
	private void buildAndSetSummary(final float value) {
		setSummary(getLocalizedStepLengthString(getContext(), value, this.metric));

	}

	/**
	 * gets the step length as a string for the corresponding unit system.
	 * 
	 * @param context
	 *            - the context to use for the resources
	 * @param stepLength
	 *            - the step length
	 * @param metric
	 *            - indicates whether the metric system is selected
	 * @return the step length as string
	 */
	public static String getLocalizedStepLengthString(final Context context,
			final float stepLength, final boolean metric) {
		String stepLengthToDisplay = null;
		if (metric) {
			// The shared format uses the default locale with exactly two fraction digits, so the
			// separator may be a comma.
			stepLengthToDisplay = format.format(stepLength) + " m";
		} else {
			// There are 39.37008 inches per metre. 0.65 m gives 25.59 in, that is 2 ft and 1.59
			// in, shown as 2' 1". Both parts are truncated.
			float inches = 39.37008f * stepLength;
			int feets = (int) round((inches / 12f), 0, BigDecimal.ROUND_DOWN);
			int remainingInches = (int) round(
					(inches - (12 * feets)), 0, BigDecimal.ROUND_DOWN);
			stepLengthToDisplay = String
					.format(feets + "' " + remainingInches + "\"");
		}
		return stepLengthToDisplay;
	}
}
