package com.dradatro.android.pedometer.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dradatro.android.data.StepData;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.provider.PedometerContentProvider;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.pedometer.viewmodel.StepFrequencyZoneSettingsViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Stored sessions, and the user's way from the start to the history page and its rows. */
public class HistorySteps {
    public final Host host = new Host();

    /**
     * Stores a finished session as the app leaves it once saved: the session row with its values,
     * its step trace (one sample a second at the given step frequency) and its zone statistics.
     */
    public static long store(int year, int month, int day, int distance, int seconds, int calories, int stepFrequency, String note) {
        Calendar start = Calendar.getInstance();
        start.set(year, month - 1, day, 10, 0, 0);
        List<StepData> trace = new ArrayList<StepData>();
        StepFrequencyZoneStatistics zones = new StepFrequencyZoneStatistics(new StepFrequencyZoneSettingsViewModel(Host.app()));
        for (int i = 1; i <= seconds; i++) {
            StepData step = new StepData(start.getTimeInMillis() + i * 1000L, 0, 0, 0);
            step.setStepCount(i);
            step.setStepFrequency((short) stepFrequency);
            step.setDuration(i * 1000);
            step.setDistance(distance * i / (float) seconds);
            trace.add(step);
            zones.addStepData(step);
        }
        zones.addBoundaries(seconds * 1000, distance);
        ContentValues v = new ContentValues();
        v.put("userId", PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        v.put("sportType", 1);
        v.put("startTime", start.getTimeInMillis());
        v.put("endTime", start.getTimeInMillis() + seconds * 1000L);
        v.put("year", year);
        v.put("month", month);
        v.put("distance", distance);
        v.put("runtime", seconds * 1000);
        v.put("calories", calories);
        v.put("avgStepFrequency", stepFrequency);
        v.put("maxStepFrequency", stepFrequency);
        v.put("note", note);
        v.put("isComplete", 1);
        v.put("isStepAvailable", 1);
        v.put("isSfZoneStatAvailable", 1);
        v.put("stepTrace", PedometerUtils.encodeStepTrace(trace));
        v.put("stepTraceCount", trace.size());
        v.put("stepTraceVersion", 1);
        long id = Long.parseLong(Host.app().getContentResolver().insert(PedometerContentProvider.sessionUri, v).toString());
        ContentProviderDataManager.getInstance(Host.app()).saveZoneStats(zones, (int) id);
        return id;
    }

    /** The main screen's history tab. */
    public Activity history() {
        Activity main = host.tryApp();
        tab(main, 0);
        return main;
    }

    /** Taps the pager tab at the given position and lets the page settle. */
    public void tab(Activity a, int position) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.pager_strip)).getChildAt(0)).getChildAt(position).performClick();
        Host.frames(a, 1000);
        host.follow();
    }

    /** The row of the history list that shows the text. */
    public static View row(Activity a, String text) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.history_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.screenText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row of the history list that shows the text. */
    public Activity tapRow(Activity a, String text) {
        return SessionSteps.openRow(host, a, row(a, text));
    }
}
