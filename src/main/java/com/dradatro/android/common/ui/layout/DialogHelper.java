package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.provider.FacebookProvider;
import com.dradatro.android.common.ui.activities.BaseLoginActivity;
import com.dradatro.android.common.ui.layout.PopupDialogBuilder.NegativeListener;
import com.dradatro.android.common.ui.layout.PopupDialogBuilder.NeutralListener;
import com.dradatro.android.common.ui.layout.PopupDialogBuilder.PositiveListener;
import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.common.viewmodel.converter.HEIGHTFORMAT;
import com.dradatro.android.interfaces.FacebookLoginListener;

import gueei.binding.Observable;

import java.text.DecimalFormat;

/**
 * Static factories for the app's dialogs. Builders that take an Activity return null when it is
 * null, except the invite and rating dialogs, which need a non-null activity.
 */
public class DialogHelper
{
    public static AlertDialog getProgressDialog(Context context, int messageId, boolean cancelable)
    {
        return getProgressDialog(context, context.getString(messageId), cancelable);
    }

    /**
     * The ProgressDialog is returned as a plain AlertDialog, so callers cannot set progress
     * without casting back.
     */
    public static AlertDialog getProgressDialog(Context context, String message, boolean cancelable)
    {
        AlertDialog progressDialog;
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(message);
        pd.setCancelable(cancelable);
        progressDialog = pd;

        return progressDialog;
    }

    /**
     * Returns an 'PopupDialog' for an activity with shown title, message and single button.
     * Returns null if the activity is null. The dialog will dismiss itself on button click.
     *
     * @see PopupDialogBuilder.PositiveListener
     *
     * @param activity
     *          activity for which the dialog is created
     * @param title
     *          dialog title
     * @param message
     *          message to display
     * @param button_message
     *          text to display on button
     * @return dialog or null
     */
    public static final Dialog getSingleButtonDialog(final Activity activity, String title, String message, String button_message)
    {
        // A null activity returns null here, so callers must check before calling show, or use
        // showDialog, which skips null.
        if (activity == null) {
            return null;
        }
        return getSingleButtonDialog(activity, title, message, button_message,
                new PositiveListener()
                {
                    @Override
                    public void onClicked(PopupDialogBuilder dialogBuilder)
                    {
                        dialogBuilder.dismiss();
                    }
                });
    }

    /**
     * Returns an 'PopupDialog' for an activity with shown title, message and single button.
     * Returns null if the activity is null.
     *
     * @see PopupDialogBuilder.PositiveListener
     *
     * @param activity
     *          activity for which the dialog is created
     * @param title
     *          dialog title
     * @param message
     *          message to display
     * @param button_message
     *          text to display on button
     * @param onPositive
     *          the listener which is called on button click
     * @return dialog
     */
    public static final Dialog getSingleButtonDialog(final Activity activity, String title, String message, String button_message,
            PositiveListener onPositive)
    {
        // Stays null when there is no activity; the 0 passed to init is left as the builder
        // defines it.
        Dialog dialog = null;
        if (activity != null) {
            final PopupDialogBuilder dialogBuilder = new PopupDialogBuilder(activity);
            dialogBuilder.init(title, message, button_message,
                    null, 0, onPositive, null);
            dialog = dialogBuilder.getDialog();
        }
        return dialog;
    }

    /**
     * Returns an 'PopupDialog' for an activity with shown title, message and single button.
     * Returns null if the activity is null. The dialog will dismiss itself on button click.
     *
     * @see PopupDialogBuilder.PositiveListener
     *
     * @param activity
     *          activity for which the dialog is created
     * @param title_id
     *          resourceId of the title
     * @param message_id
     *          resourceId of the message
     * @param button_message_id
     *          resourceId of the text for the button
     * @return dialog
     */
    public static final Dialog getSingleButtonDialog(final Activity activity, int title_id, int message_id, int button_message_id)
    {
        // Strings are resolved only after the null check, since getString needs a live activity.
        return activity == null ? null : getSingleButtonDialog(activity, activity.getString(title_id), activity.getString(message_id),
                activity.getString(button_message_id));
    }

    /**
     * Returns an 'PopupDialog' for an activity with shown title, message and two buttons.
     * Returns null if the activity is null.
     *
     * @see PopupDialogBuilder.PositiveListener
     * @see PopupDialogBuilder.NegativeListener
     *
     * @param activity
     *          activity for which the dialog is created
     * @param title
     *          dialog title
     * @param message
     *          message to display
     * @param button_positive
     *          text to display on positive button
     * @param on_positive
     *          the listener which is called on button click
     * @param button_negative
     *          text to display on negative button
     * @param on_negative
     *          the listener which is called on button click
     * @return dialog
     */
    public static final Dialog getTwoButtonDialog(final Activity activity, String title, String message, String button_positive,
            PositiveListener on_positive, String button_negative, NegativeListener on_negative)
    {
        Dialog dialog = null;
        if (activity != null) {
            final PopupDialogBuilder dialogBuilder = new PopupDialogBuilder(activity);
            dialogBuilder.init(title, message, button_positive,
                    button_negative, 0, on_positive, on_negative);
            dialog = dialogBuilder.getDialog();
        }
        return dialog;
    }

    /**
     * Returns an 'PopupDialog' for an activity with shown title, message and two buttons.
     * Returns null if the activity is null.
     *
     * @see PopupDialogBuilder.PositiveListener
     *
     * @param activity
     *          activity for which the dialog is created
     * @param title_id
     *          resourceId of the title
     * @param message_id
     *          resourceId of the message
     * @param button_message_positive_id
     *          resourceId of the text for the positive button
     * @param on_positive
     *          the listener which is called on button click
     * @param button_message_negative_id
     *          resourceId of the text for the negative button
     * @param on_negative
     *          the listener which is called on button click
     * @return dialog
     */
    public static final Dialog getTwoButtonDialog(final Activity activity, int title_id, int message_id, int button_message_positive_id,
            PositiveListener on_positive, int button_message_negative_id, NegativeListener on_negative)
    {
        return activity == null ? null : getTwoButtonDialog(activity, activity.getString(title_id), activity.getString(message_id),
                activity.getString(button_message_positive_id), on_positive,
                activity.getString(button_message_negative_id), on_negative);
    }

    /**
     * The current weight is always in kilograms, whatever unit is shown; both branches also write
     * kilograms into the observable.
     */
    public static AlertDialog createWeightDialog(Context context, float currentWeightKg,
            Observable<Float> weight, boolean showMetricUnits, Preference pref)
    {
        if (showMetricUnits)
            return createWeightMetricDialog(context, currentWeightKg, weight, showMetricUnits, pref);
        else
            return createWeightImperialDialog(context, currentWeightKg, weight, showMetricUnits, pref);
    }

    public static AlertDialog createWeightMetricDialog(final Context context, float currentWeightKg, final Observable<Float> weight, final boolean showMetricUnits, final Preference pref)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AppResources.LayoutIds.popup_change_weight_metric, null);

        final NumberPicker kgPicker = (NumberPicker)layout.findViewById(AppResources.ViewIds.popup_change_weight_kg__picker);
        final NumberPicker gramPicker = (NumberPicker)layout.findViewById(AppResources.ViewIds.popup_change_weight_g__picker);
        kgPicker.initialize();
        gramPicker.initialize();

        TextView tvUnitKg = (TextView)layout.findViewById(AppResources.ViewIds.popup_change_weight_kg_unit);
        TextView tvUnitG = (TextView)layout.findViewById(AppResources.ViewIds.popup_change_weight_g_unit);
        // The label after the tenths picker carries the unit, so it gets the short kilogram text,
        // not a gram label.
        tvUnitG.setText(context.getResources().getString(AppResources.StringIds.kg_short));
        // The label between the pickers shows the default locale's decimal separator, so 72 and 5
        // read as "72.5" or "72,5".
        char decimalSeperator = ((DecimalFormat)DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
        tvUnitKg.setText(String.valueOf(decimalSeperator));

        // Clamped to the kilogram picker's range of 15 to 349 so the start value lies inside it.
        if (currentWeightKg < 15.0f)
        {
            currentWeightKg = 15.0f;
        }
        else if (currentWeightKg > 349.0f)
        {
            currentWeightKg = 349.0f;
        }

        // Kilograms are split into whole and tenth digits. For example, 72.46 kg rounds to 725
        // tenths, which gives 72 on the first picker and 5 on the second.
        int currentWeightTenthsKg = Math.round(currentWeightKg * 10.0f);
        int remainderValue = currentWeightTenthsKg - ((currentWeightTenthsKg / 10) * 10);

        kgPicker.setRange(15, 349, currentWeightTenthsKg/10);
        kgPicker.setBigStep(5);
        gramPicker.setRange(0, 9, remainderValue);
        gramPicker.setBigStep(3);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setNegativeButton(android.R.string.cancel, null);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Whole kilograms plus a tenth digit. For example, 72 and 5 give 72.5 kg.
                kgPicker.commitInput();
                gramPicker.commitInput();
                float newWeight = kgPicker.getCurrent() + gramPicker.getCurrent() / 10.0f;
                if (pref != null) {
                    // The summary uses this method's own showMetricUnits, which is true when the
                    // call comes through createWeightDialog.
                    pref.setSummary(UnitConverter.formatWeight(context, newWeight, showMetricUnits));
                }
                weight.set(newWeight);
            }
        });
        final AlertDialog dialog = builder.create();
        // The custom layout fills the dialog with no extra padding.
        dialog.setView(layout,0, 0, 0, 0);

        final View alertLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.LayoutIds.popupheader,null,false);
        TextView header = (TextView) alertLayout.findViewById(AppResources.ViewIds.popup_txt_title);
        header.setText(AppResources.StringIds.weight);
        dialog.setCustomTitle(alertLayout);

        final NumberPicker.OnChangeListener changeListener = new NumberPicker.OnChangeListener() {
            @Override
            public void onChange(NumberPicker numberPicker, int oldVal, int newVal) {

                // Only a change on the kilogram picker resets the tenths. At 349 the tenths drop
                // to 0 so the total stays at or below 349.0 kg.
                if (AppResources.ViewIds.popup_change_weight_kg__picker == numberPicker.getId())
                {
                    if (349 == kgPicker.getCurrent())
                    {
                        gramPicker.setCurrent(0);
                    }
                }
                float newWeight = (kgPicker.getCurrent() + (gramPicker.getCurrent() / 10.0f));
                // OK is disabled outside 15.0 to 349.0 kg. For example, 349 kg plus 3 tenths,
                // reached by moving the tenths picker, is 349.3 and disables it. Until the first
                // change, OK keeps its default state.
                if ((newWeight > 349.0f) || (newWeight < 15f))
                {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
                else
                {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        };
        gramPicker.setOnChangeListener(changeListener);
        kgPicker.setOnChangeListener(changeListener);

        return dialog;
    }

    /**
     * Reuses the metric layout and its view ids. The first picker holds whole pounds and the
     * second holds tenths of a pound.
     */
    public static AlertDialog createWeightImperialDialog(final Context context, float currentWeightKg, final Observable<Float> weight, final boolean showMetricUnits, final Preference pref)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AppResources.LayoutIds.popup_change_weight_metric, null);

        final NumberPicker lbsPicker = (NumberPicker)layout.findViewById(AppResources.ViewIds.popup_change_weight_kg__picker);
        final NumberPicker oncePicker = (NumberPicker)layout.findViewById(AppResources.ViewIds.popup_change_weight_g__picker);
        lbsPicker.initialize();
        oncePicker.initialize();

        TextView tvUnitLbs = (TextView)layout.findViewById(AppResources.ViewIds.popup_change_weight_kg_unit);
        TextView tvUnitOnces = (TextView)layout.findViewById(AppResources.ViewIds.popup_change_weight_g_unit);
        char decimalSeperator = ((DecimalFormat)DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
        tvUnitLbs.setText(String.valueOf(decimalSeperator));

        // The clamp is still in kilograms, applied before converting to pounds.
        if (currentWeightKg < 15.0f)
        {
            currentWeightKg = 15.0f;
        }
        else if (currentWeightKg > 349.0f)
        {
            currentWeightKg = 349.0f;
        }
        // The unit label after the tenths picker shows the short pound text.
        tvUnitOnces.setText(context.getResources().getString(AppResources.StringIds.lb_short));
        // Kilograms are converted to tenths of a pound. For example, 80 kg × 2.2046 × 10 =
        // 1763.68, which rounds to 1764 and gives 176 lb on the first picker and 4 on the second.
        int currentWeightTenthsLb = Math.round(currentWeightKg * 2.2046f * 10.0f);
        int remainderValue = currentWeightTenthsLb - ((currentWeightTenthsLb / 10) * 10);

        // The pound picker runs from 34 to 769 with a big step of 10.
        lbsPicker.setRange(34, 769, currentWeightTenthsLb/10);
        lbsPicker.setBigStep(10);
        oncePicker.setRange(0, 9, remainderValue);
        oncePicker.setBigStep(3);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setNegativeButton(android.R.string.cancel, null);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lbsPicker.commitInput();
                oncePicker.commitInput();
                float newWeightLb = lbsPicker.getCurrent() + oncePicker.getCurrent() / 10.0f;
                // The observable always stores kilograms. For example, 176.4 lb / 2.2046 ≈ 80.01
                // kg, so a round trip does not give back exactly 80.
                float newWeightKg = newWeightLb / 2.2046f;
                if (pref != null) {
                    // The summary is formatted from the pound value with false, independent of
                    // showMetricUnits.
                    pref.setSummary(UnitConverter.formatWeight(context, newWeightLb, false));
                }
                weight.set(newWeightKg);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setView(layout, 0, 0, 0, 0);

        final View alertLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.LayoutIds.popupheader, null, false);
        TextView header = (TextView) alertLayout.findViewById(AppResources.ViewIds.popup_txt_title);
        header.setText(AppResources.StringIds.weight);
        dialog.setCustomTitle(alertLayout);

        final NumberPicker.OnChangeListener changeListener = new NumberPicker.OnChangeListener() {
            @Override
            public void onChange(NumberPicker numberPicker, int oldVal, int newVal) {

                if (AppResources.ViewIds.popup_change_weight_kg__picker == numberPicker.getId())
                {
                    // At 769 lb the tenths reset to 0 so the total stays at or below 769.0.
                    if (769 == lbsPicker.getCurrent())
                    {
                        oncePicker.setCurrent(0);
                    }
                }
                float newWeight = (lbsPicker.getCurrent() + (oncePicker.getCurrent() / 10.0f));
                // OK is disabled outside 34.0 to 769.0 lb. Only a change re-evaluates this.
                if ((newWeight > 769.0f) || (newWeight < 34f))
                {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
                else
                {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        };
        oncePicker.setOnChangeListener(changeListener);
        lbsPicker.setOnChangeListener(changeListener);

        return dialog;
    }

    /**
     * Height comes in as metres and is passed on as centimetres. For example, 1.805 m becomes
     * 180.5 cm. The dialogs write metres back.
     */
    public static AlertDialog createHeightDialog(Context context, float currentHeightM,
            Observable<Float> height, boolean showMetricUnits,Preference pref)
    {
        float currentHeightCm = currentHeightM * 100.0f;
        if (showMetricUnits)
            return createHeightMetricDialog(context, currentHeightCm, height, showMetricUnits, pref);
        else
            return createHeightImperialDialog(context, currentHeightCm, height, showMetricUnits, pref);
    }

    public static AlertDialog createHeightMetricDialog(final Context context, float currentHeightCm, final Observable<Float> height, final boolean showMetricUnits, final Preference pref)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AppResources.LayoutIds.popup_change_height_metric, null);

        final NumberPicker heightPicker = (NumberPicker)layout.findViewById(AppResources.ViewIds.popup_change_height_metric__picker);
        heightPicker.initialize();
        // Unlike the weight dialogs, the value is not clamped first. It is only rounded to whole
        // centimetres, so 180.5 cm becomes 181 in a range of 120 to 220.
        heightPicker.setRange(120, 220, Math.round(currentHeightCm));
        heightPicker.setBigStep(10);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                heightPicker.commitInput();
                // Centimetres back to metres. For example, 181 becomes 1.81.
                float newValue = heightPicker.getCurrent() / 100.0f;
                if (pref != null) {
                    // With a preference, a failure in the update or the summary is logged and
                    // swallowed. If set throws, the summary is left unchanged. Without a
                    // preference, exceptions from set propagate to the click handler.
                    try {
                        height.set(newValue);
                        pref.setSummary(HEIGHTFORMAT.formatValue(newValue, showMetricUnits, context.getResources().getString(AppResources.StringIds.cm_short)));
                    }
                    catch (Exception e)
                    {
                        Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), null, e);
                    }
                }
                else {
                    height.set(newValue);
                }
            }

        });

        final AlertDialog dialog = builder.create();
        dialog.setView(layout,0, 0, 0, 0);

        final View alertLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.LayoutIds.popupheader,null,false);
        TextView header = (TextView) alertLayout.findViewById(AppResources.ViewIds.popup_txt_title);
        header.setText(AppResources.StringIds.height);
        dialog.setCustomTitle(alertLayout);

        return dialog;
    }

    public static AlertDialog createHeightImperialDialog(final Context context, float currentHeightCm, final Observable<Float> height, final boolean showMetricUnits, final Preference pref)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AppResources.LayoutIds.popup_change_height_imperial, null);

        final NumberPicker feetPicker = (NumberPicker)layout.findViewById(AppResources.ViewIds.popup_change_height_imperial__picker_feet);
        final NumberPicker inchPicker = (NumberPicker)layout.findViewById(AppResources.ViewIds.popup_change_height_imperial__picker_inches);
        feetPicker.initialize();
        inchPicker.initialize();

        // The bounds are 4'0" (48 in × 2.54 = 121.92, which rounds to 122 cm) and 7'2" (86 in ×
        // 2.54 = 218.44, which rounds to 218 cm).
        final int cmForFourFoot = Math.round(4.0f * 12.0f * 2.54f);
        final int cmForSevenTwoFoot = Math.round((7.0f * 12.0f + 2.0f) * 2.54f);

        if (currentHeightCm < cmForFourFoot)
        {
            currentHeightCm = cmForFourFoot;
        }
        else if (currentHeightCm > cmForSevenTwoFoot)
        {
            currentHeightCm = cmForSevenTwoFoot;
        }

        // Centimetres to inches. For example, 180 cm is 70.87 in, which gives 5 ft and 10 in, with
        // the inches floored. The int cast applies before dividing by 12, so feet come from whole
        // inches. Rounding to hundredths first keeps a height set here (6' 0" is 71.99999 in as a
        // float) from opening an inch lower.
        float currentHeightInches = Math.round(currentHeightCm * 0.393700787f * 100) / 100f;
        final int feet = (int)currentHeightInches / 12;
        final int inches = (int)Math.floor(currentHeightInches % 12);

        // Feet run from 4 to 7 (3.937 rounds to 4, 7.218 rounds to 7). Inches run from 0 to 11
        // below.
        feetPicker.setRange(Math.round(3.9370081f), Math.round(7.217848f), feet);
        inchPicker.setRange(0, 11, inches);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setNegativeButton(android.R.string.cancel, null);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                feetPicker.commitInput();
                inchPicker.commitInput();
                // Total inches to metres. For example, 5'10" is 70 in × 2.54 = 177.8 cm, which is
                // 1.778 m. The value is computed in double and narrowed to float when stored.
                double newValue = (feetPicker.getCurrent() * 12 + inchPicker.getCurrent()) * 2.54 / 100f;

                if (pref != null) {
                    try {
                        height.set((float)newValue);
                        pref.setSummary(HEIGHTFORMAT.formatValue((float)newValue, showMetricUnits, context.getResources().getString(AppResources.StringIds.cm_short)));
                    }
                    catch (Exception e)
                    {
                        Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), null, e);
                    }
                }
                else
                    height.set((float)newValue);
            }

        });

        final AlertDialog dialog = builder.create();
        // Both pickers share this bounds check of 121.92 to 218.44 cm, which is 4'0" to 7'2". For
        // example, 7'3" is 87 in, which is 220.98 cm and disables OK.
        feetPicker.setOnChangeListener(new NumberPicker.OnChangeListener() {
            @Override
            public void onChange(NumberPicker numberPicker, int oldVal, int newVal) {

                float cmValue = (feetPicker.getCurrent() * 12 + inchPicker.getCurrent()) * 2.54f;
                if ((cmValue > 218.44f) || (cmValue < 121.92f))
                {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
                else
                {

                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        // This repeats the feet check so a change on either picker re-evaluates OK.
        inchPicker.setOnChangeListener(new NumberPicker.OnChangeListener() {
            @Override
            public void onChange(NumberPicker numberPicker, int oldVal, int newVal) {
                float cmValue = (feetPicker.getCurrent() * 12 + inchPicker.getCurrent()) * 2.54f;
                if ((cmValue > 218.44f) || (cmValue < 121.92f))
                {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
                else
                {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        // The view is attached after create and after the listeners, which capture the created
        // dialog.
        dialog.setView(layout,0, 0, 0, 0);

        final View alertLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.LayoutIds.popupheader,null,false);
        TextView header = (TextView) alertLayout.findViewById(AppResources.ViewIds.popup_txt_title);
        header.setText(AppResources.StringIds.height);
        dialog.setCustomTitle(alertLayout);

        return dialog;
    }

    /**
     * Returns an Popup dialog for inviting friends on facebook.
     * Has 'NOW' for doing that (using the positive Listener) and 'Later' for not doing so (using the negative listener).
     *
     * @see PopupDialogBuilder.PositiveListener
     * @see PopupDialogBuilder.NegativeListener
     *
     * @param activity
     *          activity for which the dialog is created
     * @param onPositive
     *          Listener for doing the invite
     * @param onNegative
     *          Listener if user do not want to do the invite
     *
     * @return the created dialog
     */
    public static Dialog createInviteFacebookFriendsDialog(final Activity activity, PositiveListener onPositive, NegativeListener onNegative)
    {
        // The activity must not be null: getString is called on it before getTwoButtonDialog's
        // null check, and dialog would be null for setCancelable.
        Dialog dialog = getTwoButtonDialog(activity,
                activity.getString(AppResources.StringIds.settings_invite_friends),
                activity.getString(AppResources.StringIds.invite_facebook_body, ApplicationStatus.getInstance().getProjectConfiguration().getAppname(activity)),
                activity.getString(AppResources.StringIds.invite_facebook_now),
                onPositive,
                activity.getString(AppResources.StringIds.invite_facebook_no),
                onNegative);
        // Not cancelable, so back and outside taps do nothing and the user must choose a button.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Returns an Popup dialog for rating the current app.
     * Has 'Rate' for doing that (using the positive Listener) and 'Later' for not doing it yet (using the negative listener).
     *
     * @see PopupDialogBuilder.PositiveListener
     * @see PopupDialogBuilder.NegativeListener
     *
     * @param activity
     *          activity for which the dialog is created
     * @param onPositive
     *          Listener for rating the app
     * @param onNegative
     *          Listener if user do not want to rating the app yet
     *
     * @return the created dialog
     */
    public static Dialog createRatingDialog(Activity activity, PositiveListener onPositive, NegativeListener onNegative, NeutralListener onNeutral)
    {
        PopupDialogBuilder builder = new PopupDialogBuilder(activity);
        // Both title and message include the app name. The 0 passed here is left as the builder
        // defines it.
        builder.init(activity.getString(AppResources.StringIds.rate_us_text_1, ApplicationStatus.getInstance().getProjectConfiguration().getAppname(activity)),
                activity.getString(AppResources.StringIds.rate_us_text_2, ApplicationStatus.getInstance().getProjectConfiguration().getAppname(activity)),
                activity.getString(AppResources.StringIds.rate_it),
                activity.getString(AppResources.StringIds.rate_it_later), null, 0, onPositive, onNegative, onNeutral);
        Dialog ret = builder.getDialog();
        // Not cancelable, so only one of the three listeners ends the dialog.
        ret.setCancelable(false);
        return ret;
    }

    /**
     * Shows dialog, if not null and activity not finishing
     */
    public static void showDialog(Activity activity, Dialog dialog) {
        // The activity must be non-null whenever the dialog is. A finishing activity's window may
        // no longer accept a dialog.
        if (dialog != null && !activity.isFinishing())
            dialog.show();
    }

    public static void showConnectPartnerError(final Activity activity, String message) {
        String msg = activity.getString(AppResources.StringIds.error_share_social_networks_general, activity.getString(AppResources.StringIds.facebook));
        showDialog(activity, getSingleButtonDialog(activity, activity.getString(AppResources.StringIds.login_not_successful), msg, activity.getString(AppResources.StringIds.ok)));
    }

    public static void showFacebookError(final Activity activity) {
        // The Facebook name is inserted into a general social-network error text.
        String msg = activity.getString(AppResources.StringIds.error_share_social_networks_general, activity.getString(AppResources.StringIds.facebook));
        showDialog(activity, getSingleButtonDialog(activity, activity.getString(AppResources.StringIds.login_not_successful), msg, activity.getString(AppResources.StringIds.ok)));
    }

    /**
     * Shows and returns an 'PopupDialog' for an activity with shown title, message and single button.
     * The dialog will dismiss itself on button click and start the Facebook authorization.
     *
     * @param onPositive the listener passed to the Facebook authorization; notified of a failed login when the dialog is cancelled
     * @return the shown dialog
     *
     * @see PopupDialogBuilder.PositiveListener
     */
    public static Dialog getFacebookReloginDialog(final Activity activity,
            final String msg, int titleId, final FacebookLoginListener onPositive, boolean showOKButton) {
        // The activity must not be null: getString runs before any check.
        String title = activity.getString(titleId);
        PositiveListener positiveListener = new PositiveListener() {
            @Override
            public void onClicked(PopupDialogBuilder dialogBuilder) {
                // The dialog is dismissed first, then authorization starts with the caller's
                // listener.
                dialogBuilder.dismiss();
                FacebookProvider.getFacebookApp(activity).authorize(activity, onPositive);
            }
        };

        Dialog dialog = getSingleButtonDialog(activity, title, msg, activity.getString(AppResources.StringIds.ok), positiveListener);
        // Back or outside cancel reports a failed login with true, so the listener is notified
        // even when authorization never starts.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onPositive.onLoginFailed(true, null);
            }
        });
        // Shown here and also returned, so the caller can dismiss it later.
        showDialog(activity, dialog);
        return dialog;
    }

    public static void showReloginDialog(final Activity activity, final Class<? extends BaseLoginActivity> loginActivity) {
        final String msg = activity.getString(AppResources.StringIds.credentials_changed_relogin_message);
        final String title = activity.getString(AppResources.StringIds.credentials_changed_relogin_title);
        PositiveListener positiveListener = new PositiveListener() {
            @Override
            public void onClicked(PopupDialogBuilder dialogBuilder) {
                dialogBuilder.dismiss();
                Intent intent = new Intent(activity, loginActivity);
                activity.startActivity(intent);
                // Finishing after starting the login screen takes this activity off the back
                // stack.
                activity.finish();
            }
        };

        Dialog dialog = getSingleButtonDialog(activity, title, msg, activity.getString(AppResources.StringIds.ok), positiveListener);
        // The cancel listener does nothing, so cancelling only closes the dialog, with no login
        // and no finish.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {}
        });
        showDialog(activity, dialog);
    }

    public static void dismissDialog(Dialog dialog) {
        // Dismissing a dialog whose window is already detached throws IllegalArgumentException,
        // which is ignored here.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public static void dismissDialog(Activity activity, Dialog dialog) {
        // Nothing is done for a null or finishing activity, leaving the dialog to go with its
        // window.
        if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public static void dismissDialog(DialogFragment fragment) {
        // dismissAllowingStateLoss also works after the state has been saved. The added and
        // detached checks skip fragments not currently in use.
        if (fragment != null && fragment.isAdded() && !fragment.isDetached()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public static void dismissDialog(Activity activity, DialogInterface dialog) {
        // DialogInterface offers no isShowing, so dismiss is attempted whenever the activity is
        // live.
        if (activity != null && !activity.isFinishing() && dialog != null) {
        	try {
        		dialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
        }
    }

    public static void dismissDialog(Activity activity, PopupDialogBuilder dialogBuilder) {
        // The builder's own dismiss is wrapped the same way against detached windows.
        if (activity != null && !activity.isFinishing() && dialogBuilder != null) {
            try {
                dialogBuilder.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
