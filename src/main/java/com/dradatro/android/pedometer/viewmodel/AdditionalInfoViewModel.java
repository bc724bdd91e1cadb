/*
 * Backs a data-bound screen where the user adds extra details to a session (feeling, surface,
 * weather, note, temperature, heart rates and calories) before saving or discarding it. Public
 * Command fields are bound to views. The radio-style commands toggle integer ids in observables,
 * and the other commands open dialogs whose OK buttons write into the observables. save checks the
 * heart rates and calories, then fires a save event on a background thread behind a progress
 * dialog that dismissStoreDbDialog closes later. discard asks for confirmation and fires the same
 * event type with true. In feeling, surface and weather, an id of 0 means nothing is selected.
 */
package com.dradatro.android.pedometer.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.ui.layout.NumberPicker;
import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.pedometer.PedometerConstants;
import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.binding.BindableValue;
import com.dradatro.android.pedometer.events.system.SaveSessionEvent;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.view.PedometerDialogs;

import gueei.binding.Command;
import gueei.binding.DependentObservable;
import gueei.binding.Observable;

public class AdditionalInfoViewModel {
    public Command feelingsChanged1;
    public Command feelingsChanged2;
    public Command feelingsChanged3;
    public Command feelingsChanged4;
    public Command feelingsChanged5;
    public Command surfaceChanged1;
    public Command surfaceChanged2;
    public Command surfaceChanged3;
    public Command surfaceChanged4;
    public Command surfaceChanged5;
    public Command weatherChanged1;
    public Command weatherChanged2;
    public Command weatherChanged3;
    public Command weatherChanged4;
    public Command weatherChanged5;
    public Command save;
    public Command discard;
    public Command changeTemperature;
    public Command changeAvgHeartRate;
    public Command changeMaxHeartRate;
    public Command changeNote;
    public Command changeCalories;
    /**
     * True when the user's distance unit setting equals 1. The binding library recomputes it
     * whenever unitSystemDistance changes, because that observable is passed as its dependency.
     */
    public DependentObservable<Boolean> metric;
    /**
     * Kept in degrees Celsius, since both branches of the temperature dialog store Celsius. -300
     * is the initial value, and changeTemperature treats it as "not set yet".
     */
    public final Observable<Float> sessionTemperature = new Observable<Float>(Float.class, -300f);
    public final Observable<String> note = new Observable<String>(String.class, "");
    public final Observable<Integer> feeling = new Observable<Integer>(Integer.class, 0);
    public final Observable<Integer> weather = new Observable<Integer>(Integer.class, 0);
    public final Observable<Integer> surface = new Observable<Integer>(Integer.class, 0);
    /**
     * These are created without an explicit initial value. save and the heart-rate commands call
     * intValue on them, so they rely on holding a number, such as the 0 that reset assigns.
     */
    public final Observable<Integer> maxHeartRate = new Observable<Integer>(Integer.class);
    public final Observable<Integer> avgHeartRate = new Observable<Integer>(Integer.class);
    public final Observable<Boolean> isLiveSession = new Observable<Boolean>(Boolean.class);
    public final Observable<Integer> calories = new Observable<Integer>(Integer.class);
    /**
     * save copies calories into the current session view model only while this is true.
     */
    public final Observable<Boolean> isNormalSession = new Observable<Boolean>(Boolean.class, false);

    /**
     * Takes its value from the settings singleton when the view model is constructed.
     */
    public final Observable<Boolean> isAdditionalSessionParametersFeatureAvailable = new BindableValue<Boolean>(Boolean.class,
            PedometerSettings.getInstance().isAdditionalSessionParametersAvailable());

    public AdditionalInfoViewModel() {
        this.metric = new DependentObservable<Boolean>(Boolean.class,
                PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance) {

            @Override
            public Boolean calculateValue(Object... args) throws Exception {
                return (PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance.get().intValue() == 1);
            }
        };
        // Builds the commands inside the constructor, so every Command field is non-null once
        // construction returns.
        initCommands();
    }

    /**
     * Progress dialog shown while save runs. It is kept in a field because save's task leaves it
     * open and dismissStoreDbDialog closes it later.
     */
    private ProgressDialog storeDbDialog;

    /**
     * Returns the per-session choices to "nothing chosen" and zeroes the numbers.
     * sessionTemperature, isLiveSession and isNormalSession are not touched, so a temperature set
     * earlier carries over.
     */
    public void reset() {
        Logger2.debug("dradatro.pedometer", "reset additional info context");
        feeling.set(0);
        surface.set(0);
        weather.set(0);
        note.set("");
        maxHeartRate.set(0);
        avgHeartRate.set(0);
        calories.set(0);
    }

    public void initCommands() {

        changeTemperature = new Command() {

            @Override
            public void Invoke(View view, Object... args) {
                final AlertDialog manualSessionTemperatureDialog;
                // When the field still holds the -300 initial value, the picker starts from
                // PedometerConstants.stepThreshold instead of a stored temperature.
                if (sessionTemperature.get().floatValue() == -300f) {
                    manualSessionTemperatureDialog = createManualSessionTemperatureDialog(view.getContext(), PedometerConstants.stepThreshold);
                } else {
                    manualSessionTemperatureDialog = createManualSessionTemperatureDialog(view.getContext(), sessionTemperature.get().floatValue());
                }
                manualSessionTemperatureDialog.show();
            }
        };

        changeNote = new Command() {

            @Override
            public void Invoke(View view, Object... args) {
                AlertDialog manualSessionNoteDialog = createManualSessionNoteDialog(view.getContext());
                manualSessionNoteDialog.show();
            }
        };

        changeAvgHeartRate = new Command() {

            @Override
            public void Invoke(View view, Object... args) {
                AlertDialog manualSessionAvgHeartRateDialog = createManualSessionAvgHeartRateDialog(view.getContext(), avgHeartRate.get().intValue());
                manualSessionAvgHeartRateDialog.show();
            }
        };

        changeMaxHeartRate = new Command() {

            @Override
            public void Invoke(View view, Object... args) {
                AlertDialog manualSessionMaxHeartRateDialog = createManualSessionMaxHeartRateDialog(view.getContext(), maxHeartRate.get().intValue());
                manualSessionMaxHeartRateDialog.show();
            }
        };

        changeCalories = new Command() {

            @Override
            public void Invoke(View view, Object... args) {
                // Passes the calories observable itself, so the static dialog can write the parsed
                // value straight into it. The unit flag is read from the settings at click time.
                AlertDialog manualSessionCaloriesDialog = createManualSessionCaloriesDialog(view.getContext(), PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric(), calories);
                manualSessionCaloriesDialog.show();
            }
        };

        save = new Command() {

            @Override
            public void Invoke(View view, Object... args) {
                // Rejects an average above the maximum, for example avg 150 with max 140. Equal
                // values pass, including the 0 and 0 that reset leaves.
                if (avgHeartRate.get().intValue() > maxHeartRate.get().intValue()) {
                    Toast.makeText(view.getContext(), R.string.heart_rate_error_avg_max, Toast.LENGTH_SHORT).show();
                } else {
                    // Calories must lie in 0..10000 inclusive. The calories dialog accepts any
                    // int, negative ones included, so this is where the range is enforced; for
                    // example 12000 leads to the error toast.
                    if (calories.get().intValue() >= 0 && calories.get().intValue() <= 10000) {
                        CurrentSessionViewModel sessionViewModel = PedometerViewModel.getInstance().getCurrentSessionViewModel();
                        // Only normal sessions get the entered calories copied into the current
                        // session; otherwise the value stays only in this view model.
                        if (isNormalSession.get().booleanValue())
                            sessionViewModel.calories.set(calories.get());
                        // onPreExecute runs on the UI thread and shows a non-cancelable progress
                        // dialog. doInBackground then fires SaveSessionEvent(false) off the UI
                        // thread for the event's listeners to handle.
                        new AsyncTask<Object, Object, Object>() {

                            @Override
                            protected void onPreExecute() {
                                // The new dialog replaces any earlier reference in storeDbDialog,
                                // so dismissStoreDbDialog only reaches the latest one.
                                storeDbDialog = new ProgressDialog(view.getContext());
                                storeDbDialog.setCancelable(false);
                                storeDbDialog.setTitle(R.string.please_wait);
                                storeDbDialog.setMessage(view.getContext().getString(R.string.please_wait_storing_session));
                                // Casts the bound view's context to Activity, so the view has to
                                // live in an Activity context or this cast throws.
                                DialogHelper.showDialog((Activity) view.getContext(), storeDbDialog);
                            }

                            @Override
                            protected Object doInBackground(Object... params) {
                                EventManager.getInstance().fire(new SaveSessionEvent(false));

                                return null;
                            }

                            @SuppressLint("NewApi")
                            @SuppressWarnings("unused")
                            @Override
                            protected void onCancelled(Object result) {
                                super.onCancelled(result);
                            }

                            @SuppressWarnings("unused")
                            @Override
                            protected void onPostExecute(Object result) {
                                super.onPostExecute(result);
                            }

                        }.execute();
                    } else {
                        // The format argument 10000 is the same upper bound that the range check
                        // above uses.
                        String invalidCaloriesErrorText = view.getContext().getString(R.string.error_manualsession_invalid_calories, 10000);
                        Toast.makeText(view.getContext(), invalidCaloriesErrorText, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        // The confirmation dialog is non-cancelable, so only yes or no close it. On yes,
        // SaveSessionEvent(true) is fired in the background; on no, the dialog just closes.
        this.discard = new Command() {

            @Override
            public void Invoke(View view, Object... args) {
                Resources res = view.getContext().getResources();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());

                // set dialog message
                alertDialogBuilder.setMessage(res.getString(R.string.delete_session)).setCancelable(false).setTitle(res.getString(R.string.delete))
                        // OK-button
                        .setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // The confirmation dialog stays up while the event is fired. It is
                                // dismissed in onPostExecute, or in onCancelled if the task is
                                // cancelled.
                                new AsyncTask<Object, Object, Object>() {

                                    @SuppressLint("NewApi")
                                    @Override
                                    protected void onCancelled(Object result) {
                                        super.onCancelled(result);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    protected void onPostExecute(Object result) {
                                        super.onPostExecute(result);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    protected Object doInBackground(Object... params) {
                                        EventManager.getInstance().fire(new SaveSessionEvent(true));
                                        return null;
                                    }

                                }.execute();
                            }
                        })
                        // Cancel-Button
                        .setNegativeButton(res.getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.dismiss();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show dialog
                PedometerDialogs.showDialog((Activity) view.getContext(), alertDialog);
            }
        };

        // The stored id is not the field's number. For example, feelingsChanged2 stores 5 and
        // feelingsChanged3 stores 2, so the value in feeling follows this table, not the button's
        // position.
        this.feelingsChanged1 = new FeelingsCommand(1);
        this.feelingsChanged2 = new FeelingsCommand(5);
        this.feelingsChanged3 = new FeelingsCommand(2);
        this.feelingsChanged4 = new FeelingsCommand(3);
        this.feelingsChanged5 = new FeelingsCommand(4);
        // Surface ids are remapped the same way (surfaceChanged4 stores 5). Weather ids match
        // their field numbers and are the ids that setWeather's switch knows.
        this.surfaceChanged1 = new SurfaceCommand(1);
        this.surfaceChanged2 = new SurfaceCommand(3);
        this.surfaceChanged3 = new SurfaceCommand(2);
        this.surfaceChanged4 = new SurfaceCommand(5);
        this.surfaceChanged5 = new SurfaceCommand(4);
        this.weatherChanged1 = new WeatherCommand(1);
        this.weatherChanged2 = new WeatherCommand(2);
        this.weatherChanged3 = new WeatherCommand(3);
        this.weatherChanged4 = new WeatherCommand(4);
        this.weatherChanged5 = new WeatherCommand(5);

    }

    /**
     * Number picker from 40 to 220 with a big step of 10. A value below 40, such as the 0 left by
     * reset, starts the picker at 120; 85 starts at 85. OK calls commitInput before reading
     * getCurrent into avgHeartRate, and cancel changes nothing.
     */
    @SuppressLint("InflateParams")
    private AlertDialog createManualSessionAvgHeartRateDialog(Context context, int heartRate) {
        final NumberPicker numberPicker = new NumberPicker(context);
        numberPicker.setGravity(Gravity.CENTER);
        numberPicker.setBackgroundColor(context.getResources().getColor(R.color.white));
        numberPicker.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        numberPicker.setBigStep(10);
        numberPicker.setRange(40, 220, heartRate < 40 ? 120 : heartRate);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                numberPicker.commitInput();
                avgHeartRate.set(Integer.valueOf(numberPicker.getCurrent()));
            }

        });

        final AlertDialog dialog = builder.create();
        dialog.setView(numberPicker, 0, 0, 0, 0);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customTitle = li.inflate(R.layout.popupheader, null, false);
        TextView title = (TextView) customTitle.findViewById(R.id.popup_txt_title);
        title.setText(R.string.heartrate_avg);
        dialog.setCustomTitle(customTitle);
        return dialog;
    }

    /**
     * Same 40..220 picker, but the start value also looks at the average. The base is heartRate,
     * or 120 when it is below 40; if avgHeartRate is at least 40 and above that base, the picker
     * starts at the average instead. Examples: max 0 and avg 150 start at 150; max 0 and avg 0
     * start at 120; max 160 and avg 150 start at 160.
     */
    @SuppressLint("InflateParams")
    private AlertDialog createManualSessionMaxHeartRateDialog(Context context, int heartRate) {
        final NumberPicker numberPicker;
        numberPicker = new NumberPicker(context);
        numberPicker.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        numberPicker.setGravity(Gravity.CENTER);
        numberPicker.setBackgroundColor(context.getResources().getColor(R.color.white));
        numberPicker.setBigStep(10);
        numberPicker.setRange(40, 220, (avgHeartRate.get().intValue() > (heartRate < 40 ? 120 : heartRate) && avgHeartRate.get().intValue() >= 40) ? avgHeartRate.get()
                .intValue() : heartRate < 40 ? 120 : heartRate);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                numberPicker.commitInput();
                maxHeartRate.set(Integer.valueOf(numberPicker.getCurrent()));
            }

        });

        final AlertDialog dialog = builder.create();
        dialog.setView(numberPicker, 0, 0, 0, 0);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customTitle = li.inflate(R.layout.popupheader, null, false);
        TextView title = (TextView) customTitle.findViewById(R.id.popup_txt_title);
        title.setText(R.string.heartrate_max);
        dialog.setCustomTitle(customTitle);
        return dialog;
    }

    /**
     * For non-metric users the picker shows Fahrenheit from -76 to 140, the same span as -60 to 60
     * Celsius, and OK converts the pick back to Celsius. Metric users pick Celsius directly. The
     * start value is rounded to a whole degree; for example 20.4 C starts at 20, or at 69 F after
     * conversion from 68.72.
     */
    @SuppressLint("InflateParams")
    private AlertDialog createManualSessionTemperatureDialog(Context context, float temperature) {
        final NumberPicker numberPicker;
        numberPicker = new NumberPicker(context);
        numberPicker.setGravity(Gravity.CENTER);
        numberPicker.setBackgroundColor(context.getResources().getColor(R.color.white));
        numberPicker.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        if (!PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric()) {
            numberPicker.setRange(-76, 140, Math.round(PedometerUtils.celsiusToFahrenheit(temperature)));
        } else {
            numberPicker.setRange(-60, 60, Math.round(temperature));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                numberPicker.commitInput();
                // The metric setting is checked again when OK is pressed, so the conversion
                // follows the setting at that moment, not the one used to build the picker.
                if (!PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric()) {
                    sessionTemperature.set(Float.valueOf(PedometerUtils.fahrenheitToCelsius(numberPicker.getCurrent())));
                } else {
                    sessionTemperature.set(Float.valueOf(numberPicker.getCurrent()));
                }
            }

        });

        final AlertDialog dialog = builder.create();
        dialog.setView(numberPicker, 0, 0, 0, 0);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customTitle = li.inflate(R.layout.popupheader, null, false);
        TextView title = (TextView) customTitle.findViewById(R.id.popup_txt_title);
        title.setText(R.string.temperature);
        dialog.setCustomTitle(customTitle);
        return dialog;
    }

    /**
     * A plain EditText is prefilled with the current note. OK replaces note with the field's text,
     * even when it is empty, and cancel leaves note unchanged.
     */
    @SuppressLint("InflateParams")
    private AlertDialog createManualSessionNoteDialog(Context context) {
        final EditText input = new EditText(context);
        input.setText(note.get());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                note.set(input.getText().toString());
            }

        });

        final AlertDialog dialog = builder.create();
        dialog.setView(input, 0, 0, 0, 0);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customTitle = li.inflate(R.layout.popupheader, null, false);
        TextView title = (TextView) customTitle.findViewById(R.id.popup_txt_title);
        title.setText(R.string.note);
        dialog.setCustomTitle(customTitle);
        input.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when the field gains focus: it forces the keyboard visible for this
                // dialog's window, and losing focus changes nothing.
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        return dialog;
    }

    /**
     * Static, so it uses no instance state and writes only to the observable it is given. isMetric
     * only picks the unit label, and the number is stored exactly as typed, without conversion.
     */
    @SuppressLint({"InflateParams", "DefaultLocale"})
    public static AlertDialog createManualSessionCaloriesDialog(Context context, boolean isMetric, final Observable<Integer> calories) {
        View view = LayoutInflater.from(context).inflate(R.layout.manual_session_calories_dialog, null);
        final TextView caloriesUnitTxt = (TextView) view.findViewById(R.id.manual_session_input_txt_unit);
        if (isMetric) {
            caloriesUnitTxt.setText(R.string.calories_short);
        } else {
            caloriesUnitTxt.setText(R.string.calories_imp_short);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looks up the field again from the inflated layout on click and reads its text at
                // that moment.
                EditText caloriesEditField = (EditText) view.findViewById(R.id.manual_session_input_edt_calories);
                // An empty field stores 0. Text that fails to parse, such as "12a" or a number
                // beyond int range, is swallowed and leaves calories unchanged.
                if (caloriesEditField.getText().toString().equalsIgnoreCase("")) {
                    calories.set(Integer.valueOf(0));
                } else {
                    try {
                        int value = Integer.parseInt(caloriesEditField.getText().toString());
                        calories.set(Integer.valueOf(value));
                    } catch (NumberFormatException e) {
                    }
                }
            }

        });

        final AlertDialog dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customTitle = li.inflate(R.layout.popupheader, null, false);
        TextView title = (TextView) customTitle.findViewById(R.id.popup_txt_title);
        title.setText(R.string.calories);
        dialog.setCustomTitle(customTitle);

        EditText caloriesEditField = (EditText) view.findViewById(R.id.manual_session_input_edt_calories);
        // Prefills the field only when the observable holds a value, since calories is created
        // without an explicit one.
        if (calories.get() != null) {
            caloriesEditField.setText(calories.get().toString());
        }
        caloriesEditField.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }

        });
        return dialog;
    }

    /**
     * Stores the id in weather and checks the matching radio button in the activity's weather
     * group. Ids 1 to 5 map to sunny, cloudy, rainy, snowy and night. Any other id, 0 included, is
     * still stored but leaves resId at 0, so the group is not touched.
     */
    public void setWeather(int weatherId, Activity activity) {
        weather.set(weatherId);
        int resId = 0;
        switch (weatherId) {
            case 1:
                resId = R.id.radiobutton_weather_sunny;
                break;
            case 2:
                resId = R.id.radiobutton_weather_cloudy;
                break;
            case 3:
                resId = R.id.radiobutton_weather_rainy;
                break;
            case 4:
                resId = R.id.radiobutton_weather_snowy;
                break;
            case 5:
                resId = R.id.radiobutton_weather_night;
                break;
        }
        if (resId > 0) {
            ((RadioGroup) activity.findViewById(R.id.radiogroup_weather)).check(resId);
        }
    }

    /**
     * Toggle for one feeling button. Clicking the option already stored clears the whole radio
     * group and sets feeling to 0; clicking another checks it and stores this command's id. The
     * clicked view has to be a RadioButton whose parent is a RadioGroup.
     */
    private class FeelingsCommand extends Command {

        private final int mFeelingsId;

        public FeelingsCommand(int value) {
            this.mFeelingsId = value;
        }

        @Override
        public void Invoke(View view, Object... args) {
            if (feeling.get().intValue() == this.mFeelingsId) {
                ((RadioGroup) ((RadioButton) view).getParent()).clearCheck(); // unselect
                feeling.set(0);
            } else {
                ((RadioGroup) ((RadioButton) view).getParent()).check(view.getId());
                feeling.set(this.mFeelingsId);
            }
        }
    }

    /**
     * Same toggle as FeelingsCommand, applied to surface with this command's id.
     */
    private class SurfaceCommand extends Command {

        private final int mSurfaceId;

        public SurfaceCommand(int value) {
            this.mSurfaceId = value;
        }

        @Override
        public void Invoke(View view, Object... args) {
            if (surface.get().intValue() == this.mSurfaceId) {
                ((RadioGroup) ((RadioButton) view).getParent()).clearCheck(); // unselect
                surface.set(0);
            } else {
                ((RadioGroup) ((RadioButton) view).getParent()).check(view.getId());
                surface.set(this.mSurfaceId);
            }
        }
    }

    /**
     * Same toggle for weather. The id is held as an Integer, so it is compared through intValue
     * rather than by reference.
     */
    private class WeatherCommand extends Command {

        private final Integer mWeatherId;

        public WeatherCommand(int value) {
            this.mWeatherId = value;
        }

        @Override
        public void Invoke(View view, Object... args) {
            if (weather.get().intValue() == this.mWeatherId.intValue()) {
                weather.set(0);
                ((RadioGroup) ((RadioButton) view).getParent()).clearCheck(); // unselect
            } else {
                weather.set(this.mWeatherId);
                ((RadioGroup) ((RadioButton) view).getParent()).check(view.getId());
            }
        }
    }

    /**
     * Closes the progress dialog opened by save, and does nothing when save never ran. The field
     * keeps its reference afterwards, so a later call passes the same dialog again.
     */
    public void dismissStoreDbDialog(Activity context) {
        if (storeDbDialog != null) {
            // Called from onDestroy, when the activity is finishing: the activity form would skip it.
            PedometerDialogs.dismissDialog(storeDbDialog);
        }
    }
}
