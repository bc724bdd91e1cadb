/*
 * Session summary screen bound to an additional-info view model created from the current session
 * view model. onCreate binds the layout, seeds placeholder values, removes the toolbar navigation
 * icon and registers for SessionStoppedEvent. Save, discard and the back key all run view model
 * commands. When the session-stopped event then arrives, the screen closes and, unless the session
 * was discarded, opens the session detail; onDestroy undoes the registration.
 */
package com.dradatro.android.pedometer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradatro.android.common.util.ToolbarUtil;
import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.pedometer.activities.base.SaveDiscardActivity;
import com.dradatro.android.pedometer.events.EventMethod;
import com.dradatro.android.pedometer.events.system.SessionStoppedEvent;
import com.dradatro.android.pedometer.helper.ReporterProvider;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.AdditionalInfoViewModel;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import gueei.binding.Binder;

public class AdditionalInfoActivity extends SaveDiscardActivity {

    private AdditionalInfoViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        CurrentSessionViewModel sessionViewModel = PedometerViewModel.getInstance().getCurrentSessionViewModel();
        // The view model must exist before bindView, which binds the inflated layout to it.
        viewModel = sessionViewModel.createAdditionalInfoViewModel();

        // Inflate the view
        View view = Binder.inflateView(this, R.layout.activity_additional_infos, null, false);

        // Bind the view to the viewmodel
        view = Binder.bindView(this, view, viewModel);

        initContentView(view);

        // default values, until database calls are finished
        viewModel.avgHeartRate.set(0);
        viewModel.maxHeartRate.set(0);
        // Calories, temperature and weather are copied from the session view model once, at
        // creation, as the values it holds at that moment.
        viewModel.calories.set(sessionViewModel.calories.get());
        viewModel.isNormalSession.set(true);
        viewModel.sessionTemperature.set(sessionViewModel.temperature.get());
        viewModel.setWeather(sessionViewModel.condition.get(), this);

        // remove navigation icon in order to prevent a returning navigation flow
        ToolbarUtil.clearNavigationIcon(this);
        // redistribute listeners
        setupListeners();

        // Paired with unregisterSessionStoppedListener in onDestroy, so this activity stops
        // receiving the event once it is destroyed.
        registerSessionStoppedListener();
        ReporterProvider.getReporter().trackScreen(this, "session_summary");
    }

    @Override
    public void onSave() {
        // this view is only here so it is passed to the onClickListener
        viewModel.save.Invoke(new View(this));
    }

    @Override
    public void onDiscard() {
        // this view is only here so it is passed to the onClickListener
        viewModel.discard.Invoke(new View(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Back is routed to discard, so leaving by the back key discards the session rather than just
     * closing the screen.
     */
    @Override
    public void onBackPressed() {
        onDiscard();
    }

    private void registerSessionStoppedListener() {
        EventManager.getInstance().registerMethod(this, EventMethod.SESSION_STOPPED.getName(), SessionStoppedEvent.class);
    }

    private void unregisterSessionStoppedListener() {
        EventManager.getInstance().unregisterObserver(this, SessionStoppedEvent.class);
    }

    @Override
    protected void onDestroy() {
        // Runs before viewModel is nulled below, since the dialog is dismissed through the view
        // model.
        viewModel.dismissStoreDbDialog(this);
        unregisterSessionStoppedListener();
        viewModel = null;

        super.onDestroy();
    }

    public void onSessionStopped(final SessionStoppedEvent event) {
        // Fired on the service's thread: finishing and starting activities is done on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // The activity finishes in either case; the detail screen is started only for sessions
        // that were not discarded.
        finish();

        if (!event.isDiscardSession()) {
            Intent historyIntent = new Intent(AdditionalInfoActivity.this, SessionDetailActivity.class);
            // The internal session id from the event identifies the stored session to show.
            historyIntent.putExtra("historyDetailInternalSessionId",
                    event.getInternalSessionId());
            startActivity(historyIntent);
        }
            }
        });
    }
}
