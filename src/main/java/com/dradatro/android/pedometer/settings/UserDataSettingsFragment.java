/*
 * Builds the user-data settings screen from its own preference resource. First and last name are
 * text fields, gender and country are lists, and weight and height open value dialogs. Text and
 * list entries get listeners from SettingsActivity that are bound to this fragment, and they show
 * their current value as summary. Weight and height show a formatted summary of the shared user
 * setting, and their dialogs from PedometerDialogs receive both the setting and the preference.
 * Opening the height dialog also clears the manual step-length flag.
 */
package com.dradatro.android.pedometer.settings;

import android.app.Dialog;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.util.settings.Setting;
import com.dradatro.android.common.viewmodel.converter.HEIGHTFORMAT;
import com.dradatro.android.pedometer.activities.settings.SettingsActivity;
import com.dradatro.android.pedometer.helper.ReporterProvider;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.view.PedometerDialogs;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

public class UserDataSettingsFragment extends BaseSettingsFragment
{

    private SettingsActivity.UserEditTextChangeListener textChangeListener;
    private SettingsActivity.UserListChangeListener listChangeListener;

    @Override
    protected void addPreferences()
    {
        addPreferencesFromResource(R.xml.preferences_user);
    }

    @Override
    protected void setupPreferences()
    {
        setMetric(PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric());

        // Both listeners must exist before the setup helpers below, which attach them.
        textChangeListener = new SettingsActivity.UserEditTextChangeListener(this);
        listChangeListener = new SettingsActivity.UserListChangeListener(this);

        setupEditTextPreference("FirstName");
        setupEditTextPreference("LastName");
        setupListPreference("Gender");
        setupListPreference("CountryCode");

        setupWeightPreference("Weight");
        setupHeightPreference("Height");

        ReporterProvider.getReporter().trackEvent(getActivity(), "settings_user_data");

    }

    private void setupEditTextPreference(String key)
    {
        EditTextPreference editTextPreference = (EditTextPreference)findPreference((CharSequence)key);
        editTextPreference.setOnPreferenceChangeListener(textChangeListener);
        // The current text becomes the summary; getEntry in the list helper likewise shows the
        // chosen entry's label.
        editTextPreference.setSummary(editTextPreference.getText());
    }

    private void setupListPreference(String key)
    {
        ListPreference listPreference = (ListPreference)findPreference((CharSequence)key);
        listPreference.setOnPreferenceChangeListener(listChangeListener);
        listPreference.setSummary(listPreference.getEntry());
    }

    private void setupWeightPreference(String key)
    {
        Preference preference = findPreference((CharSequence)key);
        final Setting<Float> weightSetting = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().weight;

        updateWeightSummary(preference, weightSetting);

        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                boolean isMetric = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();

                // The dialog gets the current value, the setting to write back to, the unit flag
                // read at click time and the preference.
                Dialog d =  PedometerDialogs.createWeightDialog(
                        UserDataSettingsFragment.this.getActivity(),
                        weightSetting.get(),
                        weightSetting, isMetric, preference);
                PedometerDialogs.showDialog(getActivity(), d);
                // Returning false reports the click as not handled, whereas the height handler
                // returns true.
                return false;
            }
        });
    }

    private void setupHeightPreference(String key)
    {
        Preference preference = findPreference((CharSequence)key);
        final Setting<Float> heightSetting = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().height;

        updateHeightSummary(preference, heightSetting);

        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                boolean isMetric = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();

                Dialog d =  PedometerDialogs.createHeightDialog(
                        UserDataSettingsFragment.this.getActivity(),
                        heightSetting.get(),
                        heightSetting, isMetric, preference);
                PedometerDialogs.showDialog(getActivity(), d);
                // The flag is cleared as soon as the dialog is shown, so a later height change
                // lets the step length be recalculated from height.
                PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().stepLengthChangedManually.set(false);
                return true;
            }
        });
    }

    private void updateWeightSummary(Preference preference, Setting<Float> setting)
    {
        float weight = setting.get();
        // For imperial display the stored value is multiplied by 2.2046, so 70 becomes about
        // 154.3.
        if (!metric) weight *= 2.2046f;
        preference.setSummary(UnitConverter.formatWeight(getActivity(), weight, metric));
    }

    private void updateHeightSummary(Preference preference, Setting<Float> setting)
    {
        Float height = setting.get();
        try
        {
            // The height is formatted with the unit flag and the short centimetre label. Any
            // exception is only logged, and the summary is then left as it was.
            preference.setSummary(HEIGHTFORMAT.formatValue(height, metric, getResources().getString(R.string.cm_short)));
        }
        catch (Exception e)
        {
            Logger2.error("example.pedometer", "", e);
        }
    }

}
