/*
 * Runs the main pedometer screen: a tabbed view pager whose starting page depends on whether a
 * session is running, plus the options menu, back-key handling and startup work. onCreate builds
 * the pager and tabs, handles a forced Facebook logout, attaches this activity to the shared
 * PedometerViewModel parts, connects sensors, registers for session-started events and removes a
 * stale incomplete session. onPostCreate then binds the weather service, refreshes the user
 * session when online and loads history data. Session start and stop move the pager between page 0
 * and page 1 and inform the adapter, and onDestroy undoes the bindings, registrations and sensor
 * connection made at creation. The webservice callback built in onCreate is shared by every
 * session refresh, so it must exist before onPostCreate runs.
 */
package com.dradatro.android.pedometer.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.dradatro.android.common.behaviour2.handler.Refreshable;
import com.dradatro.android.common.fragments.base.ActionCallback;
import com.dradatro.android.common.sharing.provider.FacebookProvider;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.common.util.MusicPlayerLauncher;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.SessionManager;
import com.dradatro.android.common.util.TypefaceCache;
import com.dradatro.android.common.util.behaviour.BehaviourReporterUtil;
import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.util.settings.Setting;
import com.dradatro.android.common.view.DradatroViewPager;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.pedometer.activities.base.BaseActivity;
import com.dradatro.android.pedometer.activities.settings.SettingsActivity;
import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.fragments.HistoryFragment;
import com.dradatro.android.pedometer.settings.PartnerSettingsFragment;
import com.dradatro.android.pedometer.events.EventMethod;
import com.dradatro.android.pedometer.events.system.SessionStartedEvent;
import com.dradatro.android.pedometer.helper.AppLinkUtil;
import com.dradatro.android.pedometer.helper.PedometerBase;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.helper.ReporterProvider;
import com.dradatro.android.pedometer.helper.SessionSyncController;
import com.dradatro.android.pedometer.pager.MainPagerAdapter;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.rules.MainScreenAdRule;
import com.dradatro.android.pedometer.sensors.LocationWeatherSensorProvider;
import com.dradatro.android.pedometer.service.impl.WeatherService;
import com.dradatro.android.pedometer.view.PedometerDialogs;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.sensor.SensorManager2;
import com.dradatro.android.sensor.BaseSensor.StartTrigger;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

/**
 * Acts as the tab strip's page listener, so page changes drive fragment actions, screen tracking
 * and a one-time expansion of the history list.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
	private DradatroViewPager viewPager;

	private SensorManager2 sensorService;

	private MainPagerAdapter pagerAdapter;

	private MenuItem musicMenuItem;

	private MenuItem goProMenuItem;

	/**
	 * Becomes true once the history fragment's first group has been expanded, so later idle
	 * scrolls back to page 0 do not expand it again.
	 */
	private boolean initialFragmentLoaded = false;

	/**
	 * The connection itself only logs; whether binding worked is kept in weatherServiceBound,
	 * which the unbind step checks.
	 */
	private static ServiceConnection weatherServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			Logger2.debug("dradatro.pedometer", "MainActivity::weatherService - connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			Logger2.debug("dradatro.pedometer", "MainActivity::weatherService - disconnected");
		}
	};

	/**
	 * True only after bindService returned true in the ad-free case; cleared again when the
	 * service is unbound.
	 */
	private boolean weatherServiceBound = false;

	/**
	 * Shared by every refreshSession call in this activity; success reloads the visible data,
	 * errors are ignored.
	 */
	private ResponseCallback webserviceCallback;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_viewpager);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");

		getSupportActionBar().setLogo(R.drawable.logo);

		viewPager = (DradatroViewPager) findViewById(R.id.pager);

		// Keeps up to three pages on either side of the current one attached, instead of the
		// ViewPager default of one.
		int loadOnDistance = 3;
		viewPager.setOffscreenPageLimit(loadOnDistance);
		
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(pagerAdapter);

		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_strip);
		tabStrip.setTypeface(TypefaceCache.getTypeface(this, "fonts/Roboto-Medium.ttf"), 0);
		tabStrip.setViewPager(viewPager);
	
		tabStrip.setOnPageChangeListener(this);
		// Tabs stretch to fill the strip only when the pro setting is on.
		tabStrip.setShouldExpand(PedometerSettings.getInstance().isPro());

		boolean sessionRunning = PedometerViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning();

		// A running session opens on page 0, otherwise on page 1; onKeyDown uses the same rule for
		// its default page.
		int pageNumber = sessionRunning ? 0 : 1;
		viewPager.setCurrentItem(pageNumber);

		Setting<Boolean> forceFacebookLogin = PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().forceFacebookLogin;

		User user = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings();

		// The flag is cleared first so the forced logout happens once; the stored token is cleared
		// in both branches, but only a Facebook-login user gets the relogin dialog and a session
		// logout.
		if (forceFacebookLogin.get())
		{
			forceFacebookLogin.set(false);
			FacebookProvider.getFacebookApp(this).logout();

			if (user.isFacebookLogin())
			{
				user.fbAccessToken.set(null);
				showFacebookReloginDialog();
				new SessionManager().logout2(this);
			}
			else
			{
				user.fbAccessToken.set(null);
			}
		}

		// connect viewmodel
		PedometerViewModel.getInstance().getCurrentSessionViewModel().setMainActivity(this);
		// The history view model must be created here before setActivity, and before onPostCreate
		// asks it to load its list and statistics.
		PedometerViewModel.getInstance().createHistoryViewModel(this);
		PedometerViewModel.getInstance().getHistoryViewModel().setActivity(this);

		// connect to sensor services
		sensorService = new SensorManager2(getApplicationContext(), new LocationWeatherSensorProvider());
		// Sensors are started with the application-start trigger; the same manager is shut down in
		// onDestroy.
		sensorService.connectSensors(StartTrigger.APPLICATION_START, false);

		registerEventListeners();

		// open settings when getting started from mfp
		if (PedometerViewModel.getInstance().getSettingsViewModel().getAppSettings().startedFromMFP.get())
		{
			// Clearing the flag before starting the settings screen makes the partner page open
			// only once per request.
			PedometerViewModel.getInstance().getSettingsViewModel().getAppSettings().startedFromMFP.set(false);

			Intent startIntent = new Intent(this, SettingsActivity.class);
			startIntent.putExtra("showFragment", PartnerSettingsFragment.class.getName());
			startActivity(startIntent);
		}

		PedometerUtils.updateStepLength(this, false); // update the step length

		/* callback for webservice update call made when app starts */
		webserviceCallback = new ResponseCallback()
		{
			@Override
			public void onSuccess(int completedId, Object object)
			{
				// A response that arrives after the activity began finishing is dropped; otherwise
				// the work is moved to the UI thread because it touches views and dialogs.
				if (!MainActivity.this.isFinishing())
				{
					MainActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							maybeShowRatingDialog();

							// update the visible data models
							PedometerViewModel.getInstance().getHistoryViewModel().loadList();
							PedometerViewModel.getInstance().getHistoryViewModel().loadOverallStatistics();
							PedometerViewModel.getInstance().getCurrentSessionViewModel().loadOverallStatistics();
						}
					});
				}
			}

			@Override
			public void onError(int completedId, Exception exception, String errorResponse)
			{

			}
		};

		// Reports the behaviour list together with the main-screen ad rule when the screen is
		// created.
		initFeatureToggles();

		// delete non-stopped sessions
		long incompleteSessionId = ContentProviderDataManager.getInstance(this).getIncompleteSessionId();
		// -1 means there is no incomplete session. Any other id is a session that was never
		// stopped, and it is deleted at start unless it is the one still running.
		if (incompleteSessionId != -1 && !sessionRunning)
		{
			ContentProviderDataManager.getInstance(this).deleteSession(incompleteSessionId, null);
		}
	}

	/**
	 * Shows pending whiteboard messages only when no session is running, so a running session is
	 * never interrupted; the refresh hook does nothing.
	 */
	private void maybeShowRatingDialog()
	{
		if (!PedometerViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning() && MessageWhiteBoard.getInstance().hasMessages())
		{
			MessageWhiteBoard.getInstance().showMessages(MainActivity.this, new Refreshable()
			{
				@Override
				public void refresh()
				{

				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-attaches this activity to the shared view models on every resume, not only in
		// onCreate.
		PedometerViewModel.getInstance().getCurrentSessionViewModel().setMainActivity(this);
		PedometerViewModel.getInstance().getHistoryViewModel().setActivity(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Promotions are enabled only between onStart and onStop, that is while the screen is
		// visible.
		PedometerSettings.getInstance().setPromoEnabled(true);
		PedometerViewModel.getInstance().getCurrentSessionViewModel().updateValues();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		PedometerSettings.getInstance().setPromoEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one openSettings uses, so a RESULT_OK from the settings screen
		// closes this activity too.
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main, menu);
		// Holds whether a session is running; the music item is hidden during a session and the
		// go-pro item is hidden for pro users.
		boolean isEnabled = PedometerViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning();

		goProMenuItem = menu.findItem(R.id.menu_main_gopro);
		musicMenuItem = menu.findItem(R.id.menu_main_music);

		goProMenuItem.setVisible(!PedometerSettings.getInstance().isPro());
		musicMenuItem.setVisible(!isEnabled);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handled items still fall through to the superclass, whose result is returned for every
		// item.
		switch (item.getItemId())
		{
			case R.id.menu_main_gopro:
				openGoProPage();
				break;

			case R.id.menu_main_music:
				MusicPlayerLauncher.openMusicPlayer(this);
				break;

			case R.id.menu_main_settings:
				openSettings();
				break;

			case R.id.menu_history_sync_week:
				syncHistory(HistorySyncPeriod.Week);
				break;

			case R.id.menu_history_sync_month:
				syncHistory(HistorySyncPeriod.Month);
				break;

			case R.id.menu_history_sync_year:
				syncHistory(HistorySyncPeriod.Year);
				break;

			case R.id.menu_history_sync_all:
				syncHistory(HistorySyncPeriod.All);
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void openGoProPage()
	{
		PedometerUtils.openUrl(this, AppLinkUtil.getProAppLink(this, "gopro", "gopro_button"));
	}

	/**
	 * When no user is logged in only an error dialog appears; otherwise a new
	 * SessionSyncController is made per request, with Week mapped to the last week and Month and
	 * Year to the current month and year.
	 */
	private void syncHistory(HistorySyncPeriod period)
	{
		User userViewModel = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings();
		if (!userViewModel.isUserLoggedIn())
		{
			PedometerDialogs.showDialog(MainActivity.this, PedometerDialogs.getSingleButtonDialog(this, R.string.error_sync_unavailable_title, R.string.not_logged_in, R.string.ok));
		}
		else
		{
			switch (period)
			{
				case Week:
					new SessionSyncController(this).syncLastWeek();
					break;

				case Month:
					new SessionSyncController(this).syncThisMonth();
					break;

				case Year:
					new SessionSyncController(this).syncThisYear();
					break;

				case All:
					new SessionSyncController(this).syncAll();
					break;
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedState)
	{
		super.onPostCreate(savedState);

		// Binding comes first, then the user refresh, whose callback reloads the same data again
		// on success, then the initial statistics and list loads.
		bindWeatherService(this);
		updateUserIfOnline();
		PedometerViewModel.getInstance().getHistoryViewModel().loadOverallStatistics();
		PedometerViewModel.getInstance().getHistoryViewModel().loadList();
	}

	@Override
	public void onDestroy()
	{
		// Tears down in reverse of creation: weather binding, event registration, the pending
		// interceptor data and finally the sensor manager created in onCreate.
		super.onDestroy();
		unbindWeatherService(this);
		unregisterEventListeners();

		PedometerSettings.getInstance().getInterceptor().flush();

		sensorService.shutdown();
	}

	private enum HistorySyncPeriod
	{
		Week, Month, Year, All
	}

	/**
	 * Called for the session-started event registered below; jumps without animation to page 0 and
	 * tells the adapter a session is running.
	 */
	protected void onSessionStarted(SessionStartedEvent event)
	{
		viewPager.setCurrentItem(0, false);
		pagerAdapter.setSessionRunning(true);
	}

	/**
	 * Returns without animation to page 1, the default when nothing runs, marks the adapter as
	 * idle and opens AdditionalInfoActivity.
	 */
	public void stopSession()
	{
		viewPager.setCurrentItem(1, false);
		pagerAdapter.setSessionRunning(false);

		Logger2.debug("dradatro.pedometer", "MainActivity::stopSession");

		startActivity(new Intent(this, AdditionalInfoActivity.class));
	}

	/**
	 * Registers onSessionStarted for the session started event.
	 */
	private void registerEventListeners()
	{
		EventManager.getInstance().registerMethod(this, EventMethod.SESSION_STARTED.getName(), SessionStartedEvent.class);
	}

	private void unregisterEventListeners()
	{
		// Removes the session-started observer registered in onCreate; called from onDestroy.
		EventManager.getInstance().unregisterObserver(this, SessionStartedEvent.class);
	}

	private void bindWeatherService(Context c)
	{
		// The weather service is bound only when the ad-free setting is on; unbinding checks the
		// same setting plus the bound flag.
		if (PedometerSettings.getInstance().isAdFree())
		{
			weatherServiceBound = c.bindService(new Intent(c, WeatherService.class), weatherServiceConnection, BIND_AUTO_CREATE);
		}
	}

	private void unbindWeatherService(Context c)
	{
		if (PedometerSettings.getInstance().isAdFree() && weatherServiceBound)
		{
			c.unbindService(weatherServiceConnection);
			weatherServiceBound = false;
		}
		Logger2.info("dradatro.pedometer", "MainActivity::unregisterServices. unregistered session service");
	}

	private void openSettings()
	{
		Intent intent = new Intent(this, SettingsActivity.class);
		// Uses request code 0, which onActivityResult checks for a RESULT_OK to finish this
		// activity.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Acts only once scrolling has settled; with no session running page 0 should hold
		// history, and the instanceof check also fails on a null lookup, so nothing happens then.
		if (state == ViewPager.SCROLL_STATE_IDLE) // scroll ended
		{
			int currentPos = viewPager.getCurrentItem();
			boolean isRunning = PedometerViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning();

			if (currentPos == 0 && !isRunning)
			{
				// open the first tab of history fragment
				Fragment f = pagerAdapter.findFragment(getSupportFragmentManager(), currentPos);
				if (f instanceof HistoryFragment && !initialFragmentLoaded)
				{
					((HistoryFragment) f).expandFirstGroup();
					initialFragmentLoaded = true;
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int nextPosition)
	{
		// Every page whose fragment implements ActionCallback is notified on selection; the
		// tracking checks below are not exclusive, so if getVisibleCount returned 2 for a non-pro
		// user, selecting page 2 would report both the cross-promo and the go-pro screen.
		boolean isRunning = PedometerViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning();

		Fragment f = pagerAdapter.findFragment(getSupportFragmentManager(), nextPosition);

		if (f instanceof ActionCallback)
		{
			((ActionCallback) f).onAction();
		}

		if (nextPosition == 0 && !isRunning)
		{
			ReporterProvider.getReporter().trackScreen(this, "history");
		}

		// A position equal to the visible count is the page just past the visible ones, tracked as
		// the cross-promo page.
		if (nextPosition == pagerAdapter.getVisibleCount())
		{
			ReporterProvider.getReporter().trackCrossPromo(this, "cross_promo_main_fragment");
			ReporterProvider.getReporter().trackScreen(this, "cross_promo");
		}

		if (nextPosition == 2 && !PedometerSettings.getInstance().isPro())
		{
			ReporterProvider.getReporter().trackCrossPromo(this, "gopro_main_fragment");
			ReporterProvider.getReporter().trackScreen(this, "go_pro");
		}

		if (nextPosition == 1)
		{
			ReporterProvider.getReporter().trackScreen(this, "main");
		}
	}

	/**
	 * Catches the back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// go back to the default page before leaving the activity
			int currentItem = viewPager.getCurrentItem();
			// For example, with a session running and page 2 shown, back animates to page 0 and
			// consumes the key; on the default page the key goes to the superclass.
			int defaultPage = (PedometerViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) ? 0 : 1;

			if (currentItem != defaultPage)
			{
				viewPager.setCurrentItem(defaultPage, true);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the relogin dialog on the UI thread: a successful login refreshes the session with
	 * the shared callback, a failed or cancelled one logs out, opens the login screen and finishes
	 * this activity. The reporter label is set right after scheduling, possibly before the dialog
	 * appears.
	 */
	private void showFacebookReloginDialog()
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				User userSettings = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

				String fbReloginMsg = MainActivity.this.getString(R.string.facebook_relogin_message);

				FacebookLoginListener fbListener = new FacebookLoginListener()
				{
					@Override
					public void onLoginSucceeded(String accessToken, long accessTokenExpirationTime)
					{
						Logger2.debug("dradatro.pedometer", "MainActivity:showFacebookReloginDialog() - success() - updateUser");
						PedometerBase pedometerBase = new PedometerBase();
						pedometerBase.refreshSession(MainActivity.this, webserviceCallback);
					}

					@Override
					public void onLoginFailed(boolean isCancel, Exception ex)
					{
						new PedometerBase().logout2(MainActivity.this);
						Intent intent = new Intent(MainActivity.this, PedometerLoginActivity.class);
						MainActivity.this.startActivity(intent);
						MainActivity.this.finish();
					}
				};

				DialogHelper.getFacebookReloginDialog(MainActivity.this, fbReloginMsg, R.string.facebook_login_expired, fbListener, userSettings.isUserLoggedIn());
			}
		});
		ReporterProvider.getReporter().setUserLabel("Start");
	}

	private void updateUserIfOnline()
	{
		// Offline, nothing is refreshed and only a log line is written.
		if (!DradatroUtils.isNetworkAvailable(this))
		{
			Logger2.debug("dradatro.pedometer", "MainActivity:onPostCreate - do not login user - no internet available");
		}
		else
		{
			final User u = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

			// update dradatro user
			if (u.isDradatroLogin() || u.isGoogleLogin())
			{
				Logger2.debug("dradatro.pedometer", "MainActivity:onPostCreate - u.isDradatroLogin() - updateUser");

				PedometerBase pedometerBase = new PedometerBase();
				pedometerBase.refreshSession(MainActivity.this, webserviceCallback);
			}

			// update facebook user
			if (u.hasFacebookAccessToken())
			{
				// A stored token with no valid Facebook session asks the user to log in again
				// instead of refreshing.
				if (FacebookProvider.getFacebookApp(this).hasValidSession(this))
				{
					new PedometerBase().refreshSession(MainActivity.this, webserviceCallback);
				}
				else
				{
					showFacebookReloginDialog();
				}
			}
		}
	}

	private void initFeatureToggles()
	{
		// The numeric id and the ad rule are passed through unchanged to the behaviour reporter.
		BehaviourReporterUtil.reportBehaviours(17196646401L, this, new MainScreenAdRule(this));
	}
}
