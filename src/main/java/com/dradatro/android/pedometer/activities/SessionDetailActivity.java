/*
 * Shows one recorded session as swipeable summary pages and, when opened from the session history,
 * may start an automatic upload and at most one rating or promotion screen. onCreate resolves the
 * session model, either by loading it by the intent's internal id into the history model's
 * selection or by taking whatever that selection already holds, and then builds the pager.
 * onPostCreate loads the step trace and zone statistics in the background and pushes them into
 * that same model. onResume runs the promotion logic once per activity instance, and onDestroy
 * resets the shared model.
 */
package com.dradatro.android.pedometer.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.dradatro.android.common.elnetec.ErrorLogger;
import com.dradatro.android.common.fragments.base.ActionCallback;
import com.dradatro.android.common.ui.layout.PopupDialogBuilder;
import com.dradatro.android.common.util.AppRatingUtil;
import com.dradatro.android.common.util.TypefaceCache;
import com.dradatro.android.common.util.behaviour.BehaviourReporterUtil;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.view.DradatroViewPager;
import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.activities.base.BaseActivity;
import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics;
import com.dradatro.android.pedometer.rules.AfterSessionAdRule;
import com.dradatro.android.pedometer.fragments.StepFrequencyZonesFragment;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.helper.ReporterProvider;
import com.dradatro.android.pedometer.pager.SummaryPagerAdapter;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.view.PedometerDialogs;
import com.dradatro.android.pedometer.viewmodel.PedometerGeneralSettings;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;

import gueei.binding.Observable;

import java.util.List;

/**
 * Listens to its own pager events so that settling on a page can notify that page's fragment.
 */
public class SessionDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * True only when the intent carried historyDetailInternalSessionId; it gates the auto-upload
	 * check, history tracking and the promotion sequence.
	 */
	private boolean fromHistory = false;

	private DradatroViewPager viewPager;

	/**
	 * Kept as a field because onPageScrollStateChanged and the trace loader look up cached
	 * fragments through it after setup.
	 */
	private SummaryPagerAdapter pagerAdapter;

	/**
	 * Set on the first pass through handleCompletedSessionPromos, so the completed-session counter
	 * advances and a promo shows at most once per activity instance even though onResume runs many
	 * times.
	 */
	private boolean promoShown = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_viewpager);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setLogo(R.drawable.logo);
		getSupportActionBar().setDisplayUseLogoEnabled(true);

		// Stays -1 unless the intent carries a history session id.
		int internalId = -1;
		this.fromHistory = false;

		ErrorLogger.reportAction("SessionHistory.Details.Opened");

		final Intent intent = getIntent();
		if (null != intent) {
			fromHistory = false;
			// Opening by id replaces the history model's selection with a freshly loaded model,
			// creating the history model first if there is none yet; a null load leaves the
			// previous selection in place.
			if (intent.hasExtra("historyDetailInternalSessionId")) {
				fromHistory = true;
				internalId = intent.getIntExtra("historyDetailInternalSessionId", -1);
				if (PedometerViewModel.getInstance().getHistoryViewModel() == null) {
					PedometerViewModel.getInstance().createHistoryViewModel(this);
				}
				SessionDetailViewModel selectedChild = loadSessionModel(internalId);
				if (selectedChild != null) {
					PedometerViewModel.getInstance().getHistoryViewModel().selectedChild.set(selectedChild);
				}
			}
		}
		//check history model
		Observable<Object> selectedChild = null;
		// Without the history extra the history model may never have been created, so
		// getHistoryViewModel can return null; the catch turns that into a log and an early return
		// with viewModel still null, which onResume answers by finishing.
		try {
			selectedChild = PedometerViewModel.getInstance().getHistoryViewModel().selectedChild;
		} catch (Exception e) {
			Logger2.error("dradatro.pedometer", "SessionDetailActivity, known Issue viewmodel == null!. prevent crash");
			return;
		}
		if (selectedChild == null) {
			Logger2.error("dradatro.pedometer", "SessionDetailActivity, selectedChild == null!. prevent crash");
			return;
		}
		viewModel = (SessionDetailViewModel) selectedChild.get();
		if (viewModel == null) {
			Logger2.error("dradatro.pedometer", "SessionDetailActivity, model == null!. prevent crash");
			finish();
			return;
		}

		// A history session whose isOnline is 0 is handed to SocialSharingActivity with upload
		// type 3, which runs autoUpload there, but only for a logged-in user.
		if (fromHistory) {
			if (viewModel.isOnline.get() == 0) {
				if (PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
					Intent sharingIntent = new Intent(SessionDetailActivity.this, SocialSharingActivity.class);
					sharingIntent.putExtra("socialSharingSessionId", internalId);
					sharingIntent.putExtra("socialSharingUploadType", 3);
					startActivity(sharingIntent);
				}
			}
			initHistoryTracking();
		}

		PedometerViewModel.getInstance().getCurrentSessionViewModel().setMainActivity(this);

		// setupViewPager reads flags from viewModel, so it must run only after the null checks
		// above.
		setupViewPager();

		ReporterProvider.getReporter().trackScreen(this, "history_detail");
	}

	private void initHistoryTracking() {
		// combined behaviour reference flags
		BehaviourReporterUtil.reportBehaviours(33554434L, this,
				new AfterSessionAdRule(this, fromHistory));
	}

	/**
	 * ratingShown is set before the dialog appears so the promo logic won't open it again;
	 * accepting records a rating against the overall session count and opens the market URL,
	 * declining records a denial against the same count.
	 */
	private void showRatingDialog() {
		ratingShown = true;
		PopupDialogBuilder.PositiveListener acceptListener = new PopupDialogBuilder.PositiveListener() {

			@Override
			public void onClicked(final PopupDialogBuilder helper) {
				AppRatingUtil.onRated(PedometerViewModel.getInstance().getHistoryViewModel().overallSessionCount.get());
				PedometerDialogs.dismissDialog(SessionDetailActivity.this, helper.getDialog());
				PedometerUtils.openUrl(SessionDetailActivity.this, PedometerSettings.getInstance().getAppMarketUrl());
			}

		};
		PopupDialogBuilder.NegativeListener declineListener = new PopupDialogBuilder.NegativeListener() {

			@Override
			public void onClicked(final PopupDialogBuilder helper) {
				SessionDetailActivity.this.onRatePopupDeclined();
				PedometerDialogs.dismissDialog(SessionDetailActivity.this, helper.getDialog());
			}
		};

		PedometerDialogs.createRatingDialog(this, acceptListener, declineListener, null).show();
	}

	private void onRatePopupDeclined() {
		AppRatingUtil.onDenied(PedometerViewModel.getInstance().getHistoryViewModel().overallSessionCount.get());
	};

	/**
	 * The session shown here; null means setup stopped early, which onPostCreate skips and
	 * onResume answers by finishing.
	 */
	private SessionDetailViewModel viewModel;
	private boolean ratingShown = false;

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (viewModel != null) {
			Logger2.info("dradatro.pedometer", "SessoinDetailActivity:onPostCreate, load the traces!");
			// Queries the content provider off the UI thread and returns a two-slot array: slot 0
			// holds the step list, queried only when stepTraceCount is above 0, and slot 1 the
			// zone statistics; a slot stays null if its query is skipped or an exception stops the
			// work.
			AsyncTask<Object, Object, Object[]> traceLoadTask = new AsyncTask<Object, Object, Object[]>() {

				@Override
				protected Object[] doInBackground(Object... params) {
					Object[] result = new Object[2];
					try {
						if (viewModel.stepTraceCount.get() > 0) {
							List tmp = ContentProviderDataManager.getInstance(getApplicationContext()).getSessionSteps(viewModel.Id.get());
							result[0] = tmp;
						}
						StepFrequencyZoneStatistics stats = ContentProviderDataManager.getInstance(getApplicationContext()).getZoneStats(viewModel.Id.get());
						result[1] = stats;
					} catch (Exception e) {
						Logger2.error("dradatro.pedometer", "Unexpected Exception", e);
					}

					return result;
				}

				// Shows the progress indicator before the background work starts; applyLoadedData
				// hides it again.
				protected void onPreExecute() {
					try {
						showProgress();
						super.onPreExecute();
					} catch (Exception e) {
						Logger2.error("dradatro.pedometer", "Unexpected Exception", e);
					}
				}

				// Resets the model before adding so the trace isn't appended on top of old data;
				// the finally block hides progress and refreshes the step-zone page if that
				// fragment is already cached, even when applying the data threw.
				protected void applyLoadedData(Object[] result) {
					try {
						viewModel.reset();
						if (result[0] != null)
							viewModel.stepTrace.addAll((List) result[0]);
						if (result[1] != null) {
							viewModel.setSfStatistics((StepFrequencyZoneStatistics) result[1]);
						}
					} catch (Exception e) {
						Logger2.error("dradatro.pedometer", "Unexpected Exception", e);
					} finally {
						hideProgress();
						StepFrequencyZonesFragment zones = (StepFrequencyZonesFragment) pagerAdapter.getCachedFragment(pagerAdapter.getStepZonesIndex());
						if (zones != null) {
							zones.refresh();
						}
					}
				};

				// Runs on the UI thread with the result of doInBackground.
				protected void onPostExecute(Object[] result) {
					applyLoadedData(result);
				};
			};
			traceLoadTask.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.debug("dradatro.pedometer", "SessionDetailActivity::onResume");
		if (viewModel == null) {
			// very special case. prevent crash
			finish();
		}
		handleCompletedSessionPromos();
	}

	/**
	 * Advances the stored completed-session counter and picks at most one screen: count 1 may show
	 * the rating dialog, 2 the cross promo, 3 GoPro for non-pro users, and later every freq-th
	 * count alternates between the two. For example, with freq 5, a non-pro user and lastShownAd
	 * GoPro, count 5 opens CrossPromo and stores CrossPromo, so count 10 opens GoPro.
	 */
	private void handleCompletedSessionPromos() {
		if (fromHistory && !promoShown) {
			promoShown = true;
			final boolean pro = PedometerSettings.getInstance().isPro();

			// Fireing after finishing session
			int freq = PedometerViewModel.getInstance().getSettingsViewModel().getAppSettings().upsellingAdFrequencySessionCompleted.get();

			int sessionCount = PedometerViewModel.getInstance().getSettingsViewModel().getAppSettings().completedSessionsCount.get();
			String lastShownAd = PedometerViewModel.getInstance().getSettingsViewModel().getAppSettings().lastShownAd.get();
			sessionCount++;
			// The counter is saved before branching, so the session just viewed is already counted
			// when the branch is chosen.
			PedometerViewModel.getInstance().getSettingsViewModel().getAppSettings().completedSessionsCount.set(sessionCount);
			if (sessionCount == 1) {
				// rating popup
				PedometerGeneralSettings generalSettings = PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
				// Requires rating to be enabled, never displayed before (last display time 0) and
				// not already shown by this instance.
				if (!ratingShown && generalSettings.appRatingEnabled.get() && generalSettings.appRatingLastDisplayTime.get() == 0) {
					showRatingDialog();
				}
			} else if (sessionCount == 2) {
				// cross promo
				startActivity(new Intent(SessionDetailActivity.this, CrossPromoActivity.class));
			} else if (sessionCount == 3 && !pro) {
				// pro only
				startActivity(new Intent(SessionDetailActivity.this, GoProActivity.class));
			} else if (freq > 0 && sessionCount % freq == 0) {
				// Reached only when freq is positive and divides the count; a pro user always gets
				// the cross promo here.
				if (pro) {
					// cross promo
					PedometerViewModel.getInstance().getSettingsViewModel().getAppSettings().lastShownAd.set("CrossPromo");
					startActivity(new Intent(SessionDetailActivity.this, CrossPromoActivity.class));
				} else {
					// Alternates on the last stored ad; any other stored value passes through
					// without showing anything.
					if (lastShownAd.equals("GoPro")) {
						// cross promo
						PedometerViewModel.getInstance().getSettingsViewModel().getAppSettings().lastShownAd.set("CrossPromo");
						startActivity(new Intent(SessionDetailActivity.this, CrossPromoActivity.class));
					} else if (lastShownAd.equals("CrossPromo")) {
						// pro only
						PedometerViewModel.getInstance().getSettingsViewModel().getAppSettings().lastShownAd.set("GoPro");
						startActivity(new Intent(SessionDetailActivity.this, GoProActivity.class));
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger2.debug("dradatro.pedometer", "SessionDetailActivity::onDestroy");
		// The same model object stays referenced as the history model's selected child, so it is
		// reset here rather than left holding the loaded trace.
		if (viewModel != null) {
			viewModel.reset();
		}
	}

	private void setupViewPager() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		viewPager = (DradatroViewPager) findViewById(R.id.pager);
		// Keeps three pages on each side of the current one alive, so more fragments stay in
		// memory for getCachedFragment lookups.
		viewPager.setOffscreenPageLimit(3);

		// The page set depends on zone-stat availability (isSfZoneStatAvailable equal to 1),
		// showInfos and the pro flag; the pager then opens on the additional-info page.
		pagerAdapter = new SummaryPagerAdapter(getSupportFragmentManager(), this,
				viewModel.isSfZoneStatAvailable.get() == 1,
				viewModel.showInfos.get(), PedometerSettings.getInstance().isPro());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(pagerAdapter.getAdditionalInfoIndex());

		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) findViewById(R.id.pager_strip);
		strip.setTypeface(TypefaceCache.getTypeface(this, "fonts/Roboto-Medium.ttf"), 0);
		strip.setViewPager(viewPager);
		// Page events reach this activity through the strip, which forwards them.
		strip.setOnPageChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sessiondetail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP brings back an existing MainActivity in the task and closes the activities
			// above it instead of stacking a new one.
			final Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.menu_sesstiondetail_share:
			// Upload type 1 makes SocialSharingActivity run uploadAndShare.
			shareSession(1);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void shareSession(final int uploadTarget) {
		Intent sharingIntent;
		// A user id above 0 counts as logged in; the session id is read from the history model's
		// current selection.
		if (PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get() > 0) {
			sharingIntent = new Intent(this, SocialSharingActivity.class);

			sharingIntent.putExtra("socialSharingSessionId",
					((SessionDetailViewModel) PedometerViewModel.getInstance().getHistoryViewModel().selectedChild.get()).Id.get().intValue());
			sharingIntent.putExtra("socialSharingUploadType", uploadTarget);
			startActivity(sharingIntent);
		} else if (!isFinishing()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(SessionDetailActivity.this, R.string.user_not_logged_in, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private SessionDetailViewModel loadSessionModel(int sessionId) { 
		// onCreate treats a null result as not found and keeps the earlier selection.
		return ContentProviderDataManager.getInstance(getApplicationContext()).getSessionById(sessionId, false, false); 
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int position) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// Acting only once the pager is idle notifies the visible page's fragment once per swipe
		// rather than on every scroll step; fragments that don't implement ActionCallback are
		// ignored.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			Fragment f = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
			if (f instanceof ActionCallback) {
				((ActionCallback) f).onAction();
			}
		}
	}
}
