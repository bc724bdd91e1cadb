/*
 * Links the zone settings view model to a RangeView in both directions. onCreate copies level1 to
 * level5 into the view's first five ranges, and onRangesChanged copies them back and saves. Range
 * index i maps to level i+1 in both places.
 */
package com.dradatro.android.pedometer.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.dradatro.android.pedometer.activities.base.BaseActivity;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.view.RangeView;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.pedometer.viewmodel.StepFrequencyZoneSettingsViewModel;

import gueei.binding.Binder;

import java.util.ArrayList;

/**
 * Edits the lower bounds of the five step-frequency zones with a RangeView and saves them when a
 * handle is released.
 */
public class StepFrequencySettingsActivity extends BaseActivity implements RangeView.OnRangesChangedListener {

    private StepFrequencyZoneSettingsViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation must come before the lookup on the next line, which reads the zone settings
        // this call creates.
        PedometerViewModel.getInstance().getSettingsViewModel().createStepFrequencyZoneSettings(this);
        viewModel = PedometerViewModel.getInstance().getSettingsViewModel().getStepFrequencyZoneSettings();

        View view = Binder.inflateView(this, R.layout.activity_step_frequency_settings, null, false);
        // Binding connects the layout's bound attributes to the view model, and the returned view
        // is the one that is shown.
        view = Binder.bindView(this, view, viewModel);
        initContentView(view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RangeView rangeView = (RangeView) view.findViewById(R.id.step_frequency_settings_ranges);
        // The layout's RangeView must already hold at least five ranges, since indexes 0 to 4 are
        // read with no size check.
        ArrayList<RangeView.RangeInfo> ranges = rangeView.getRanges();
        ranges.get(0).min = viewModel.getLevel1();
        ranges.get(1).min = viewModel.getLevel2();
        ranges.get(2).min = viewModel.getLevel3();
        ranges.get(3).min = viewModel.getLevel4();
        ranges.get(4).min = viewModel.getLevel5();
        // The listener is attached only after the ranges are set, so nothing reported during setup
        // reaches onRangesChanged.
        rangeView.setRanges(ranges);
        rangeView.setOnRangesChangedListener(this);
    }

    @Override
    public void onRangesChanged(ArrayList<RangeView.RangeInfo> ranges) {
        viewModel.setLevel1(ranges.get(0).min);
        viewModel.setLevel2(ranges.get(1).min);
        viewModel.setLevel3(ranges.get(2).min);
        viewModel.setLevel4(ranges.get(3).min);
        viewModel.setLevel5(ranges.get(4).min);
        // Saves all five levels on every change notification, including levels that did not
        // change.
        viewModel.save(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
