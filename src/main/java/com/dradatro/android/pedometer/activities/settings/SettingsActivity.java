/*
 * onCreate picks the fragment and keeps a reference to it, and the activity routes one login
 * result back to that fragment. The nested listeners form a hierarchy.
 * GeneralPreferenceChangeListener accepts every value, ListPreferenceChangeListener adds the
 * chosen entry as the summary, and the user, consecutive-steps, unit and step-length listeners
 * build on those two. Each listener returns true, so the preference persists the value.
 * UnitSystemChangeListener and StepLengthChangeListener share the fragment's metric flag, so a
 * unit change affects later step-length summaries.
 */
package com.dradatro.android.pedometer.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;

import com.dradatro.android.pedometer.activities.base.BaseActivity;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.settings.BaseSettingsFragment;
import com.dradatro.android.pedometer.settings.GeneralSettingsFragment;
import com.dradatro.android.pedometer.settings.MainSettingsFragment;
import com.dradatro.android.pedometer.view.StepLengthPreference;

/**
 * Hosts the settings fragment named by the "showFragment" extra (a full class name), or the main
 * settings. Holds the preference change listeners the settings fragments use: each shows the new
 * value as the summary and lets the preference store it.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * The hosted fragment, taken in onCreate either from a fresh instance or, after recreation,
     * from the fragment manager.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(LayoutInflater.from(this).inflate(R.layout.activity_fragment_host, null));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a fresh start adds a fragment. After recreation the manager restores the earlier
        // one, and adding again would put a second copy into the container.
        if (savedInstanceState == null) {
            String fragmentName = getIntent().getStringExtra("showFragment");
            if (fragmentName == null) {
                fragmentName = MainSettingsFragment.class.getName();
            }
            // Fragment.instantiate creates the class by name through reflection, so the extra must
            // name a Fragment subclass with a public no-argument constructor; an unknown name
            // throws.
            fragment = Fragment.instantiate(this, fragmentName);
            getSupportFragmentManager().beginTransaction().add(R.id.hosting_fragment, fragment).commit();
        } else {
            // Looks up the restored fragment in the container it was added to, so the reference is
            // valid again after a rotation.
            fragment = getSupportFragmentManager().findFragmentById(R.id.hosting_fragment);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The MyFitnessPal login answers the activity with the fragment's request code.
        if (requestCode == 13564 && fragment != null) {
            // Results with any other request code stop in the activity and never reach the
            // fragment.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Accepts every value unchanged and keeps the fragment, so subclasses can read its state or
     * change it.
     */
    public static class GeneralPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

        protected final BaseSettingsFragment fragment;

        public GeneralPreferenceChangeListener(BaseSettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning true lets the preference store newValue; returning false would reject the
            // change.
            return true;
        }
    }

    public static class ListPreferenceChangeListener extends GeneralPreferenceChangeListener {

        public ListPreferenceChangeListener(BaseSettingsFragment fragment) {
            super(fragment);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue gives -1 for a value that is not among the entry values, and the
            // summary is then cleared instead of indexing out of range. For example, entry values
            // {"1","2"} with newValue "2" give index 1, so the second entry label becomes the
            // summary.
            int index = listPreference.findIndexOfValue((String) newValue);
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            return true;
        }
    }

    public static class UserListChangeListener extends ListPreferenceChangeListener {

        public UserListChangeListener(BaseSettingsFragment fragment) {
            super(fragment);
        }
    }

    public static class UserEditTextChangeListener extends GeneralPreferenceChangeListener {

        public UserEditTextChangeListener(BaseSettingsFragment fragment) {
            super(fragment);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The cast assumes the preference delivers a String; any other type would throw
            // ClassCastException.
            preference.setSummary((String) newValue);
            return true;
        }
    }

    public static class ConsecutiveStepsChangeListener extends ListPreferenceChangeListener {

        public ConsecutiveStepsChangeListener(GeneralSettingsFragment fragment) {
            super(fragment);
        }
    }

    public static class UnitSystemChangeListener extends ListPreferenceChangeListener {

        public UnitSystemChangeListener(GeneralSettingsFragment fragment) {
            super(fragment);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The parent sets the summary first, and its return value is ignored because this
            // method returns true itself.
            super.onPreferenceChange(preference, newValue);
            // "1" is the metric system.
            fragment.setMetric("1".equals(newValue));
            return true;
        }
    }

    public static class StepLengthChangeListener extends GeneralPreferenceChangeListener {

        public StepLengthChangeListener(GeneralSettingsFragment fragment) {
            super(fragment);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // newValue is parsed through toString, so a Float or a numeric string both work, while
            // a non-numeric string throws NumberFormatException. The unit shown follows the
            // fragment's current metric flag, which UnitSystemChangeListener updates.
            preference.setSummary(StepLengthPreference.getSummary(preference.getContext(),
                    Float.parseFloat(newValue.toString()), fragment.isMetric()));
            return true;
        }
    }
}
