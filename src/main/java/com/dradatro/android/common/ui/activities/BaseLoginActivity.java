/*
 * Runs the login screen: a pager whose pages up to getFirstPosition are tutorial steps and whose
 * getSecondPosition page holds the login form, over a background that can scroll with a parallax
 * effect. onCreate either forwards straight to the main flow (skip extra, screenshot mode or an
 * already logged-in user) or builds the pager, whose listener records that the tour was seen,
 * tracks screens and passes scroll offsets to welcome pages. Each provider (email, Google,
 * Facebook and the DocomoAuthActivity flow) calls WebService with its own callback, writes the
 * result into the shared User and continues to fetchUserMe, onLoginCompleted or
 * RegistrationActivity. Results of the activities started here return through onActivityResult by
 * request code. showProgress and hideProgress keep progressVisible in step with the curtain, and
 * most failure branches call hideProgress before showing a toast or dialog.
 */
package com.dradatro.android.common.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.elnetec.ErrorLogger;
import com.dradatro.android.common.googleplus.GooglePlusHelper;
import com.dradatro.android.common.googleplus.GooglePlusHelper.GooglePlusCallback;
import com.dradatro.android.common.model.TabInfo;
import com.dradatro.android.common.sharing.provider.FacebookProvider;
import com.dradatro.android.common.tracking.TrackingEvents.SignInSummaryEvent;
import com.dradatro.android.common.ui.activities.DocomoAuthActivity.Profile;
import com.dradatro.android.common.ui.activities.base.BaseActivity;
import com.dradatro.android.common.ui.adapter.BasePagerAdapter;
import com.dradatro.android.common.ui.adapter.TabPagerAdapter;
import com.dradatro.android.common.ui.fragments.LoginSelectionFragment;
import com.dradatro.android.common.ui.fragments.LoginFragment;
import com.dradatro.android.common.ui.fragments.WelcomePageListener;
import com.dradatro.android.common.ui.helper.PostLoginFlowHelper;
import com.dradatro.android.common.ui.helper.RegistrationHelper;
import com.dradatro.android.common.ui.helper.RegistrationHelper.RegistrationListener;
import com.dradatro.android.common.ui.view.CenterBottomImageView;
import com.dradatro.android.common.ui.view.ImageSizeUtils;
import com.dradatro.android.common.ui.view.OffsetImageView;
import com.dradatro.android.common.view.DradatroViewPager;
import com.dradatro.android.common.util.AbilityManager;
import com.dradatro.android.common.util.DateUtil;
import com.dradatro.android.common.util.LocalyticsManager;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.Validation;
import com.dradatro.android.common.util.flurry.TrackingReporters;
import com.dradatro.android.common.util.webservice.ApiRequestFactory;
import com.dradatro.android.common.util.webservice.LoginCallback;
import com.dradatro.android.common.util.webservice.MeResponseCallback;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookAppInterface.MeResponseListener;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.webservice.RequestFactory;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.WebServiceLogger.NameValue;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Abstract base for the login activity.
 */
public abstract class BaseLoginActivity extends BaseActivity implements LoginSelectionFragment.LoginSelectionListener, LoginFragment.LoginCallbacks {

    /**
     * Drawable shown both as the splash and as the parallax background; setupBackgroundImage
     * decodes its bounds to size the scroll and then hands it to ImageSizeUtils for the scaled
     * load.
     */
    private static final int splashResId;

    static {
        splashResId = R.drawable.splash;
    }

    protected CenterBottomImageView splashImage;
    protected OffsetImageView backgroundImage;
    /**
     * Overlay shown together with the progress bar; its touch listener consumes every event, so
     * the pager and buttons beneath cannot be used while a request is running.
     */
    protected View curtain;
    /**
     * Snapshot of user.agbAccepted taken in onCreate before any login runs; loginWithDocomo passes
     * its negation to trackLogin, so tracking reflects the state from before that login stored new
     * user data.
     */
    private boolean agbWasAccepted;
    /**
     * Shared settings user from the ViewModel; the login callbacks write id, email, password and
     * tokens into it, and its isUserLoggedIn decides in onCreate whether the whole screen is
     * skipped.
     */
    protected User user;
    /**
     * Set by onFacebookLogin and cleared in onActivityResult, so the first activity result after
     * an authorize call is forwarded to the Facebook provider and later results are not.
     */
    private boolean awaitingFacebookPermission;
    /**
     * Screen tag sent to tracking and to RegistrationActivity; it is saved across recreation and
     * replaced by the last_shown_screen extra when the benefits screen comes back cancelled.
     */
    private String lastShownScreen = "0.direct_login";
    /**
     * Mirrors whether the curtain is up; it is saved so a recreated activity shows the curtain
     * again, and onBackPressed checks it so back first dismisses the progress.
     */
    private boolean progressVisible = false;

    /**
     * Profile from the last Facebook me request; checkFacebookUserExists, loginWithFacebook and
     * registerFacebookUser all read it, so facebookMeListener must have stored it before any of
     * them runs.
     */
    private FacebookMeResponse facebookMeResponse;

    /**
     * Google account helper created in onCreate; onActivityResult also hands it every result so
     * its own sign-in screens can complete.
     */
    private GooglePlusHelper socialAccountHelper;

    // Whether the main activity is started once the login process is finished
    private boolean startMainAfterLogin = true;

    /**
     * Shown and hidden together with the curtain by showProgress and hideProgress.
     */
    protected ProgressBar progressBar;

    /**
     * Pager holding tour and login pages; showProgress disables its scrolling and hideProgress
     * turns it back on.
     */
    protected DradatroViewPager viewPager;
    /**
     * Created by createPagerAdapter; getFirstPosition is where the pager starts once the tour has
     * been seen, and getSecondPosition is the page of the fragment returned by getSecondFragment.
     */
    protected BasePagerAdapter loginPagerAdapter;

    /**
     * Flag set by extras in intent to show the TryApp option. Defaults to the value from isTryAppAllowedByDefault()
     */
    protected boolean allowTryApp = true;

    /**
     * Width the background takes when scaled to the view height, set in setupBackgroundImage; for
     * example a 1080x1920 image in a 960-pixel-tall view gives 960 / 1920 * 1080 = 540.
     */
    private float scaledImageWidth = 0;
    /**
     * Horizontal background shift for one full page swipe: the scrollable excess width divided by
     * the number of gaps between pages.
     */
    private float pageOffsetStep = 0f;
    /**
     * True only when the configuration holds at least one tutorial step; it gates parallax, saving
     * the tour-seen flag and tracking of step titles.
     */
    private boolean hasWelcomeTourPages = false;
    private boolean parallaxEnabled = false;
    /**
     * Vertical background offset from getBackgroundOffsetY; the default 0 turns the vertical slide
     * off in both the layout listener and onPageScrolled.
     */
    private int topInset = 0;

    /**
     * Handler on the main looper, used for the delayed prepareMainScreen call, the avatar load and
     * opening the main activity from network callbacks.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();

        // This extra is used to skip the login
        boolean forceSkipLogin = false;
        if (intent != null) {
            // The extra defaults to false, so only an explicit true skips the login screen.
            forceSkipLogin = intent.getBooleanExtra("forceSkipLogin", false);
        }

        super.onCreate(savedInstanceState);

        // Read the extras from the intent
        if (intent != null) {
            // Defaults to true; the value is later passed to PostLoginFlowHelper.startMainActivity
            // on each path that leaves this screen after login.
            startMainAfterLogin = intent.getBooleanExtra("startMainActivityAfterLoginProcess", true);

            // Read the allow_tryapp flag. Defaults to isTryAppAllowedByDefault() in child-class
            allowTryApp = intent.getBooleanExtra("allowTryApp", isTryAppAllowedByDefault());
        }

        // The class name of the activity to start is read from getMainActivityClassName. The
        // activity finishes and returns before any view is set up, so no field below is initialised
        // on this path.
        if (forceSkipLogin || isScreenshotMode()) {
            Class mainActivityClass = null;
            AppStartConfiguration appStartConfiguration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
            try {
                mainActivityClass = Class.forName(appStartConfiguration.getMainActivityClassName());
            } catch (ClassNotFoundException e) {
                Log.e("BaseLoginActivity", "BaseLoginActivity::onCreate, cannot find main activity class " + appStartConfiguration.getMainActivityClassName());
            }
            startActivity(new Intent(BaseLoginActivity.this, mainActivityClass));
            finish();
            return;
        }

        user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // A stored logged-in user never sees the UI: openMainActivity runs prepareMainScreen,
        // starts the post-login flow and finishes before any view is inflated.
        if (user.isUserLoggedIn()) {
            openMainActivity();
            return;
        }

        agbWasAccepted = user.agbAccepted.get();
        // Re-registers stored credentials with WebService so requests can re-authenticate;
        // syncLoginSession only acts for a logged-in user.
        syncLoginSession();

        final ArrayList<TabInfo> tabs = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getTutorialSteps();
        // A null or empty tutorial list means no tour pages, which keeps parallax off and stops
        // title tracking below.
        hasWelcomeTourPages = tabs != null && tabs.size() > 0;

        // The theme is set before inflating so the inflated views use it; the background colour
        // comes from the getBackgroundColor hook, whose default 0 gives a fully transparent
        // colour.
        setTheme(R.style.Theme_Dradatro_NoActionBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(getBackgroundColor()));

        inflateContentView(getLayoutResId());

        // With a translucent status bar the content would draw beneath it, so the pager container
        // is padded down by the status bar height.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            View transparentStatusBar = findViewById(R.id.activity_login_base_pager_container);
            transparentStatusBar.setPadding(0, DradatroUtils.getStatusBarHeight(this), 0, 0);
        }

        topInset = getBackgroundOffsetY();

        splashImage = (CenterBottomImageView) findViewById(R.id.splash);
        backgroundImage = (OffsetImageView) findViewById(R.id.background);
        curtain = findViewById(R.id.curtain);
        curtain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume all touches so nothing below the curtain receives them
                return true;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress);

        viewPager = (DradatroViewPager) findViewById(R.id.pager_login);
        // A limit of 10 keeps up to ten pages on each side alive, so neighbouring fragments still
        // exist when scroll offsets and selection events are forwarded to them.
        viewPager.setOffscreenPageLimit(10);
        loginPagerAdapter = createPagerAdapter();
        viewPager.setAdapter(loginPagerAdapter);

        // setupBackgroundImage needs the pager and background view measured, so it waits for the
        // first global layout pass.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the background setup and initial page
                // choice happen once, not on every later layout.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                setupBackgroundImage();

                // setup whether we're displaying the welcome tour or the login form
                if (ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().hasSeenWelcomeTour.get()) {
                    // A user who has seen the tour starts on the first login position without
                    // animation; since no scroll event carries the background down, the vertical
                    // offset is set directly to the full inset.
                    viewPager.setCurrentItem(loginPagerAdapter.getFirstPosition(), false);

                    if (parallaxEnabled && topInset > 0) {
                        backgroundImage.setOffsetY(topInset);
                    }
                } else {
                    // track the initial screen view
                    if (hasWelcomeTourPages && tabs.get(0).title != null) {
                        // Otherwise the pager stays on page 0, and the first step is tracked here
                        // because onPageSelected is not called for the initial page.
                        TrackingReporters.getReporter().trackScreen(BaseLoginActivity.this, tabs.get(0).title);
                    }
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // if youre on the last welcome tour page save the flag in the settings
                if (hasWelcomeTourPages && position == loginPagerAdapter.getFirstPosition()) {
                    // Reaching the first login position stores hasSeenWelcomeTour, so the layout
                    // listener jumps straight there on the next start.
                    ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().hasSeenWelcomeTour.set(true);
                }
                // track the currently active login selection / screen
                if (position == loginPagerAdapter.getSecondPosition()) {
                    // Arriving on the login form focuses an empty field and is tracked separately;
                    // any other page hides the form's keyboard.
                    loginPagerAdapter.getSecondFragment().focusEmptyField();
                    TrackingReporters.getReporter().trackScreen(BaseLoginActivity.this, "login_dradatro");
                } else {
                    loginPagerAdapter.getSecondFragment().hideKeyboard();
                    // The position < tabs.size() test keeps tabs.get in range; later pages and
                    // steps without a title are tracked with the generic login tag.
                    if (hasWelcomeTourPages && position < tabs.size() && tabs.get(position).title != null) {
                        TrackingReporters.getReporter().trackScreen(BaseLoginActivity.this, tabs.get(position).title);
                    } else {
                        TrackingReporters.getReporter().trackScreen(BaseLoginActivity.this, "login");
                    }
                }

                // The fragment may not be an instance of WelcomePageListener, and instanceof also
                // skips a null result; the subclass hook receives whatever was found.
                Fragment fragment = loginPagerAdapter.getExistingItem(getSupportFragmentManager(), position);

                // notify a welcome page that it has been selected
                if (fragment instanceof WelcomePageListener) {
                    ((WelcomePageListener) fragment).onNextRequested();
                }

                onLoginPageSelected(fragment, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (parallaxEnabled) {
                    // move background image according to page scroll
                    float scrollDistance = position * pageOffsetStep + pageOffsetStep * positionOffset;
                    backgroundImage.setOffsetX(-scrollDistance);

                    // if we should offset the background image vertically
                    if (topInset > 0 && position == (loginPagerAdapter.getFirstPosition() - 1)) {
                        backgroundImage.setOffsetY(topInset * positionOffset);
                    }
                }

                // Each non-decor child's offset is measured in page widths from the current
                // scroll, and child indexes are matched against position - 1, position and
                // position + 1.
                int scrollX = viewPager.getScrollX();
                final int childCount = viewPager.getChildCount();

                float leftOffset = 0f;
                float centerOffset = 0f;
                float rightOffset = 0f;

                int leftIndex = -1;
                int centerIndex = -1;
                int rightIndex = -1;

                for (int i = 0; i < childCount; i++) {
                    final View child = viewPager.getChildAt(i);
                    final ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();

                    // Decor children such as tab strips are not pages and are left out of the
                    // offset calculation.
                    if (lp.isDecor) continue;

                    // For example, a child whose left edge is 2160 with scrollX 1620 and a pager
                    // 1080 wide gives (2160 - 1620) / 1080 = 0.5, half a page to the right.
                    float offset = (child.getLeft() - scrollX) / (float) viewPager.getWidth();

                    if (i == position - 1) {
                        leftOffset = offset;
                        leftIndex = i;
                    } else if (i == position) {
                        centerOffset = offset;
                        centerIndex = i;
                    } else if (i == position + 1) {
                        rightOffset = offset;
                        rightIndex = i;
                    }
                }

                // An index still at -1 means no matching child was found; dispatchPageScroll
                // ignores it because it only forwards positions above 0.
                dispatchPageScroll(leftIndex, leftOffset);
                dispatchPageScroll(centerIndex, centerOffset);
                dispatchPageScroll(rightIndex, rightOffset);

                // Subclasses get the raw scroll values after the welcome pages have been updated.
                onLoginPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
            }
        });

        socialAccountHelper = new GooglePlusHelper(this);

        if (!user.isUserLoggedIn()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareMainScreen();
                }
            }, 400);
        }

        // Phones are locked to portrait; tablets may rotate, and setupBackgroundImage turns
        // parallax off when not in portrait.
        if (!DradatroUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so later getIntent calls see it; onCreate does not run again,
        // so its extras are not re-read.
        setIntent(intent);
    }

    /**
     * Passes a page's offset to its fragment when that fragment is a WelcomePageListener; the > 0
     * test drops both position 0 and the -1 marker for a missing child.
     */
    private void dispatchPageScroll(int offsetPosition, float offset) {
        Fragment fragment = loginPagerAdapter.getExistingItem(getSupportFragmentManager(), offsetPosition);

        if (offsetPosition > 0 && fragment instanceof WelcomePageListener) {
            ((WelcomePageListener) fragment).onPageScrolled(offsetPosition, offset);
        }
    }

    /**
     * Subclass hook for the pixel distance the background slides down when entering the first
     * login position; 0 disables the slide.
     */
    protected int getBackgroundOffsetY() {
        return 0;
    }

    /**
     * Subclass hook for the window background colour applied in onCreate.
     */
    protected int getBackgroundColor() {
        return 0;
    }

    /**
     * Measures the splash drawable, decides whether parallax applies, swaps the splash view for
     * the background view, starts the scaled load and computes pageOffsetStep; it returns early if
     * either image view has not been found.
     */
    public void setupBackgroundImage() {
        if (backgroundImage == null || splashImage == null) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled without allocating the
        // bitmap; because inSampleSize is set they describe the sampled size.
        options.inJustDecodeBounds = true;

        // first, we decode the image bounds to get the image height and width to be loaded.
        options.inSampleSize = ImageSizeUtils.calculateInSampleSize(this, backgroundImage, splashResId);
        BitmapFactory.decodeResource(getResources(), splashResId, options);

        // this is the width of the default shown area
        int viewableImageWidth = backgroundImage.getWidth();
        int viewableImageHeight = backgroundImage.getHeight();
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        scaledImageWidth = ((float) viewableImageHeight / (float) imageHeight) * imageWidth;

        boolean isPortrait = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;

        // if we have pages with content and the orientation is portrait and we have enough image to
        // scroll
        parallaxEnabled = hasWelcomeTourPages && isPortrait && (imageWidth > viewableImageWidth);
        // Parallax also needs the decoded width to exceed the visible width, otherwise there is
        // nothing to scroll sideways.
        if (parallaxEnabled) {
            // The default offset centres the scaled image; for example 1500 scaled wide in a
            // 1080-pixel view gives (1500 - 1080) / 2 = 210, stored as 209.
            float defaultOffset = (scaledImageWidth - viewableImageWidth) / 2f;
            backgroundImage.setDefaultOffsetX(defaultOffset - 1);
        }

        backgroundImage.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.GONE);

        ImageSizeUtils.loadScaledImage(this, backgroundImage, splashResId);

        // For example, a scaled width of 1500, a pager 1080 wide and 4 pages give (1500 - 1080) /
        // 3 = 140 pixels per page; with a single page the float division by 0 gives infinity or
        // NaN rather than throwing.
        pageOffsetStep = (scaledImageWidth - viewPager.getWidth()) / (loginPagerAdapter.getCount() - 1);
    }

    @Override
    protected void onDestroy() {
        // Both image views drop their bitmaps; the null checks cover the onCreate paths that
        // returned before the views were looked up.
        super.onDestroy();

        if (splashImage != null) {
            splashImage.setImageBitmap(null);
        }
        if (backgroundImage != null) {
            backgroundImage.setImageBitmap(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Progress visibility and the tracking screen tag survive recreation and are read back in
        // onRestoreInstanceState.
        outState.putBoolean("isProgressVisible", progressVisible);
        outState.putString("lastShownScreen", lastShownScreen);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If progress was visible the curtain is raised again; lastShownScreen becomes null if the
        // bundle has no such key.
        progressVisible = savedInstanceState.getBoolean("isProgressVisible", false);
        if (progressVisible) {
            showProgress();
        }
        lastShownScreen = savedInstanceState.getString("lastShownScreen");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * (re-)Syncs the login session for a possible stored user.
     */
    private void syncLoginSession() {
        // For a stored login, WebService gets a request it can use to log in again: email and
        // password for the app's own login or token, the Facebook token for a Facebook login, and
        // nothing for other types.
        if (user.isUserLoggedIn()) {
            if (user.isDradatroLogin() || user.hasDradatroToken()) {
                WebService.setAccountLoginHandler(ApiRequestFactory.loginUser(user.email.get().toString(), user.password.get().toString()));
            } else if (user.isFacebookLogin()) {
                WebService.setFbLoginHandler(ApiRequestFactory.loginFacebookUser(user.fbAccessToken.get()));
            }
        }
    }

    /**
     * Offline only a toast is shown and no progress; online the curtain goes up and the helper
     * answers through googleLoginCallback.
     */
    @Override
    public void onGoogleLogin() {
        if (DradatroUtils.isNetworkAvailable(this)) {
            showProgress();
            socialAccountHelper.login(googleLoginCallback);
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    /**
     * Callback that handles the login and the necessary registration
     */
    GooglePlusCallback googleLoginCallback = new GooglePlusCallback() {

        @Override
        public void onTokenReceived(final String email, final String userId, final String accessToken) {
            // Read before login so tracking reports whether AGB was accepted before this login
            // stores the server's user data.
            final Boolean agbAccepted = user.agbAccepted.get();

            // Only a birthday that includes a year is sent with the token; otherwise null is sent.
            final String birthday = socialAccountHelper.hasBirthdayWithYear() ? socialAccountHelper.getBirthday() : null;

            LoginCallback callback = new LoginCallback(WebService.LoginProvider.Google) {
                @Override
                public void onLoginSucceeded(LoginV2Response response, boolean isNewUser) {
                    user.id.set(Long.valueOf(response.getMe().getId().intValue()));
                    user.email.set(email);

                    user.setUserData(response.getMe());

                    // When the server profile has no birthday, one from the Google profile is
                    // computed against the current year and stored only if the result is positive.
                    if (!user.hasBirthday.get() && socialAccountHelper.hasBirthday()) {
                        final int currentYear = GregorianCalendar.getInstance().get(Calendar.YEAR);

                        final long birthday = socialAccountHelper.getBirthdayMillis(currentYear);
                        if (birthday > 0) {
                            user.setBirthday(birthday);
                        }
                    }

                    // The Google image becomes the avatar only when no avatar is stored yet.
                    if (user.avatarUrl.get() == null || DateUtil.isEmpty(user.avatarUrl.get())) {
                        user.avatarUrl.set(socialAccountHelper.getImageUrl());
                    }

                    WebService.setAccountLoginHandler(ApiRequestFactory.loginUser(user.email.get().toString(), user.password.get().toString()));

                    trackLogin(BaseLoginActivity.this, user.loginType.get(), false, lastShownScreen, !agbAccepted);
                    // New users go to onLoginCompleted, which may open the registration update
                    // screen; returning users fetch their profile, which then opens the main flow.
                    if (isNewUser) {
                        onLoginCompleted();

                        getEventInterceptor().tagEvent(
                                new SignInSummaryEvent("Google+", getApplicationContext(), null));

                    } else {
                        getEventInterceptor().tagEvent(
                                new SignInSummaryEvent("Google+", getApplicationContext(), null));
                        fetchUserMe();
                    }
                }

                @Override
                public void showLoginError(int titleResId, int messageResId, int status, LoginV2Response loginResponse) {
                    getEventInterceptor().tagEvent(
                            new SignInSummaryEvent("Google+", getApplicationContext(), "Login Unknown Failure"));

                    // A 401 clears the cached token and starts the Google login again, keeping
                    // progress visible; a 403 is an account conflict, shown only when the response
                    // names the conflicting user and the email is known; other statuses show a
                    // plain error dialog.
                    if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        socialAccountHelper.clearToken();
                        onGoogleLogin();
                    } else if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                        hideProgress();

                        TrackingReporters.getReporter().trackLoginConflict(BaseLoginActivity.this, 3);

                        if (loginResponse != null && loginResponse.getConflictingUser() != null && email != null) {
                            String errorTitle = getString(titleResId);
                            String errormessage = getString(messageResId, email);

                            showAuthErrorDialog(errorTitle,
                                    errormessage,
                                    email,
                                    loginResponse.getConflictingUser().getConnectedProviders());
                        }
                    } else {
                        hideProgress();
                        String errorTitle = getString(titleResId);
                        String errormessage = getString(messageResId);
                        showErrorDialog(errorTitle, errormessage);
                    }
                }
            };

            // The Google user id, access token and optional birthday go to loginV2, and the
            // outcome arrives in the callback above.
            WebService.loginV2(WebService.LoginProvider.Google,
                    ApiRequestFactory.loginV2WithToken(BaseLoginActivity.this, userId, accessToken, birthday), callback);
        }

        @Override
        public void onProfile(String accountName, String userId) {

        }

        @Override
        public void onError(Exception e) {
            hideProgress();
            // The exception message is shown unchanged in a long toast.
            showToast(e.getMessage());
        }

        @Override
        public void onPermissionDenied() {
            hideProgress();
        }

        @Override
        public void onLoggedOut() {
            hideProgress();
        }
    };

    /**
     * Handles the facebook login. This basically only requests the permission and
     * initiates the request for the user profile when completed.
     */
    FacebookLoginListener facebookLoginListener = new FacebookLoginListener() {
        @Override
        public void onLoginSucceeded(String accessToken, long accessTokenExpirationTime) {
            FacebookProvider.getFacebookApp(BaseLoginActivity.this).requestMe(facebookMeListener);
        }

        @Override
        public void onLoginFailed(boolean canceled, Exception e) {
            hideProgress();
        }
    };

    /**
     * Handles the facebook profile request.
     */
    private final MeResponseListener facebookMeListener = new MeResponseListener() {
        @Override
        public void onSuccess(FacebookMeResponse facebookMeResponse) {
            // Stored on the activity so the existence check, login and registration steps that
            // follow can read the profile.
            BaseLoginActivity.this.facebookMeResponse = facebookMeResponse;

            // log if the email is missing or not valid
            String email = BaseLoginActivity.this.facebookMeResponse.getEmail();
            // A null, empty or malformed email is only logged; all three cases still go on to
            // checkFacebookUserExists.
            if (email == null) {
                ErrorLogger.logError("Login.Facebook.email_empty", new NameValue("type", "null"));
            } else if (email.equals("")) {
                ErrorLogger.logError("Login.Facebook.email_empty", new NameValue("type", "empty"));
            } else {
                if (!Validation.EmailPatternHolder.EMAIL_PATTERN.matcher(email).matches()) {
                    ErrorLogger.logError("Login.Facebook.email_empty", new NameValue("type", "invalid"));
                }
            }

            checkFacebookUserExists();
        }

        @Override
        public void onError(int errorCode) {
            hideProgress();
        }
    };

    @Override
    public void onFacebookLogin() {
        // The flag is set before authorize so onActivityResult forwards the permission result to
        // the Facebook provider.
        awaitingFacebookPermission = true;
        if (DradatroUtils.isNetworkAvailable(this)) {
            showProgress();
            FacebookProvider.getFacebookApp(this).authorize(this, facebookLoginListener);
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    /**
     * Asks the server whether the Facebook id already has an account; a true flag leads to
     * loginWithFacebook, while a null response, a null flag or false all lead to
     * registerFacebookUser.
     */
    private void checkFacebookUserExists() {
        Log.d("BaseLoginActivity", "loginOrRegisterFacebookUser::Webservice.checkUserExists::facebookMeResponse.getId == " + facebookMeResponse.getId());
        WebService.checkUserExists(ApiRequestFactory.checkUserExist(null, facebookMeResponse.getId().longValue()), new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Object responseData) {
                CheckUserExistResponse userExistResponse = (CheckUserExistResponse) responseData;
                if (userExistResponse != null && userExistResponse.getExists() != null && userExistResponse.getExists()) {
                    loginWithFacebook();
                } else {
                    registerFacebookUser();
                }
            }

            @Override
            public void onError(int errorCode, Exception error, String errorMessage) {
                hideProgress();
            }
        });
    }

    /**
     * Logs in with the current Facebook token; on success the token, its expiry and the profile
     * email are stored and the profile is fetched, which then opens the main flow.
     */
    private void loginWithFacebook() {
		/* log in with user data */
        LoginCallback callback = new LoginCallback(WebService.LoginProvider.Facebook) {
            @Override
            public void onLoginSucceeded(LoginV2Response response, boolean isNewUser) {
                user.fbAccessToken.set(FacebookProvider.getFacebookApp(BaseLoginActivity.this).getToken());
                user.fbAccessTokenExpirationTime.set(FacebookProvider.getFacebookApp(BaseLoginActivity.this).getTokenExpiration());
                user.email.set(facebookMeResponse.getEmail());

                getEventInterceptor().tagEvent(new SignInSummaryEvent("Facebook", BaseLoginActivity.this, null));
                trackLogin(BaseLoginActivity.this, user.loginType.get(), false, lastShownScreen, !user.agbAccepted.get());

                fetchUserMe();
            }

            @Override
            public void showLoginError(int titleResId, int messageResId, int status, LoginV2Response loginResponse) {
                // A 402 is tracked as an invalid access token, 500 as a server error and every
                // other status as an unknown failure.
                switch (status) {
                    case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                        getEventInterceptor().tagEvent(new SignInSummaryEvent("Facebook", BaseLoginActivity.this, "Login Invalid Access Token"));
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        getEventInterceptor().tagEvent(new SignInSummaryEvent("Facebook", BaseLoginActivity.this, "Status Server Error"));
                        break;
                    default:
                        getEventInterceptor().tagEvent(new SignInSummaryEvent("Facebook", BaseLoginActivity.this, "Login Unknown Failure"));
                        break;
                }

                hideProgress();
                // For 403 the message is formatted with the Facebook email; other statuses use the
                // message unformatted.
                if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                    showErrorDialog(getString(titleResId), getString(messageResId, facebookMeResponse.getEmail()));
                } else {
                    showErrorDialog(getString(titleResId), getString(messageResId));
                }
            }
        };

        RequestFactory requestFactory = null;
        WebService.login(requestFactory, ApiRequestFactory.loginFacebookUser(FacebookProvider.getFacebookApp(BaseLoginActivity.this).getToken()), callback);

    }

    /**
     * Builds a RegisterUserRequest from the Facebook profile, then loads the profile picture; when
     * loading ends, registration completes through RegistrationHelper or RegistrationActivity
     * opens to collect a missing email or birthday.
     */
    private void registerFacebookUser() {

        final RegisterUserRequest request = new RegisterUserRequest();

        String gender = "";

        if (facebookMeResponse == null) {
            hideProgress();
            return;
        }

        // male maps to M and female to F, a null gender defaults to M, and any other value leaves
        // gender empty.
        if (facebookMeResponse.getGender() != null) {
            if (facebookMeResponse.getGender().equals("male")) {
                gender = "M";
            } else if (facebookMeResponse.getGender().equals("female")) {
                gender = "F";
            }
        } else {
            // gender male on default
            gender = "M";
        }

        final String countryCode = DradatroUtils.getNetworkCountry(BaseLoginActivity.this);

        UserData data = new UserData();
        data.setFirstName(facebookMeResponse.getFirstName());
        data.setLastName(facebookMeResponse.getLastName());
        data.setGender(gender);

        if (facebookMeResponse.getBirthday() != null) {
            // The default zone's offset at that instant is added to the birthday millis; for a
            // zone at UTC+2 the value moves 7,200,000 ms later.
            data.setBirthday(facebookMeResponse.getBirthday().getTimeInMillis() + TimeZone.getDefault().getOffset(facebookMeResponse.getBirthday().getTimeInMillis()));
        }

        String locale = Locale.getDefault().toString();
        data.setLocale(locale);

        data.setCountryCode(countryCode);

        // Unit 0 is stored for countries RegistrationActivity reports as metric, 1 for all others.
        data.setUnit((byte) (RegistrationActivity.usesMetricSystem(countryCode) ? 0 : 1));

        data.setAgbAccepted(false);

        // The token is attached, with type OAuth2.0, only when it is neither null nor empty.
        if (FacebookProvider.getFacebookApp(BaseLoginActivity.this).getToken() != null && !FacebookProvider.getFacebookApp(BaseLoginActivity.this).getToken().equals("")) {
            request.setTokenType("OAuth2.0");
            request.setAccessToken(FacebookProvider.getFacebookApp(BaseLoginActivity.this).getToken());
        }
        request.setUserData(data);

        final RegistrationHelper registrationHelper = new RegistrationHelper(BaseLoginActivity.this);
        // onError2 hides progress and tracks 500 as a server error and every other status as
        // unknown; onFinished tracks success and continues to onLoginCompleted.
        registrationHelper.setListener(new RegistrationListener() {

            @Override
            public void onError2(int status) {

                hideProgress();

                if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    getEventInterceptor().tagEvent(new SignInSummaryEvent("Facebook", BaseLoginActivity.this, "Status Server Error"));
                } else {
                    getEventInterceptor().tagEvent(new SignInSummaryEvent("Facebook", BaseLoginActivity.this, "Login Unknown Failure"));
                }

            }

            @Override
            public void onFinished() {
                getEventInterceptor().tagEvent(new SignInSummaryEvent("Facebook", BaseLoginActivity.this, null));
                onLoginCompleted();
            }
        });

        mainHandler.post(new Runnable() {

            @Override
            public void run() {

                // The Facebook profile picture is requested at 800x800 through the image loader;
                // what is passed on is the path of its disk cache file, not the bitmap.
                ImageLoader.getInstance().loadImage(String.format("http://graph.facebook.com/%s/picture?width=800&height=800", facebookMeResponse.getId()), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    private void finishLoading(String avatarPath) {

                        // When email or birthday is missing, progress is hidden and
                        // RegistrationActivity receives the request with whatever is known; when
                        // both are present the helper is given the avatar, email and request and
                        // completed here.
                        if (TextUtils.isEmpty(facebookMeResponse.getEmail()) || facebookMeResponse.getBirthday() == null) {
                            hideProgress();

                            if (!TextUtils.isEmpty(facebookMeResponse.getEmail())) {
                                request.setEmail(facebookMeResponse.getEmail());
                            }

                            if (facebookMeResponse.getBirthday() != null) {
                                // This path sets the birthday from the raw Calendar millis,
                                // without the time-zone offset added when registering above.
                                request.getUserData().setBirthday(facebookMeResponse.getBirthday().getTimeInMillis());
                            }

                            openRegistrationWithFacebook(request, avatarPath);

                        } else {
                            registrationHelper.setAvatarPath(avatarPath);
                            request.setEmail(facebookMeResponse.getEmail());
                            registrationHelper.setRegisterUserRequest(request);
                            registrationHelper.onFinished();
                        }

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Failed or cancelled picture loads still continue the registration, only
                        // without an avatar path.
                        finishLoading(null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        String avatarPath = null;

                        // The path stays null when the image is not in the disk cache or its file
                        // no longer exists.
                        @SuppressWarnings("deprecation")
                        File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                        if (file != null && file.exists()) {
                            avatarPath = file.getAbsolutePath();
                        }

                        finishLoading(avatarPath);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        finishLoading(null);
                    }
                });

            }
        });

    }

    @Override
    public void onDradatroLogin() {
        // The pager moves to the login form with animation, and the page listener then focuses an
        // empty field and tracks the screen.
        if (DradatroUtils.isNetworkAvailable(this)) {
            viewPager.setCurrentItem(loginPagerAdapter.getSecondPosition(), true);
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    @Override
    public void onSignUp() {
        if (DradatroUtils.isNetworkAvailable(this)) {
            // Request code 0 routes the registration result to the case 0 branch of
            // onActivityResult.
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.putExtra("lastScreenShown", lastShownScreen);
            startActivityForResult(intent, 0);
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result reaches the Facebook provider only while a permission answer is awaited, and
        // a cancel is tracked before it is forwarded.
        if (awaitingFacebookPermission) {
            if (resultCode == RESULT_CANCELED) {
                getEventInterceptor().tagEvent(new SignInSummaryEvent("Facebook", this, "Login Permission Request Cancelled"));
            }
            FacebookProvider.getFacebookApp(this).onActivityResult(this, requestCode, resultCode, data);
            awaitingFacebookPermission = false;
        }

        // Every result is also handed to the Google helper, whatever the request code.
        if (socialAccountHelper != null)
            socialAccountHelper.handleActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 1 comes from RegistrationBenefitsActivity started in onTryApp: OK
            // finishes and starts the main flow, and a cancel with the extra updates
            // lastShownScreen.
            case 1:
                // called from the registration benefits screen
                if (resultCode == RESULT_OK) {
                    finish();

                    new PostLoginFlowHelper(BaseLoginActivity.this).startMainActivity(startMainAfterLogin);

                } else if (resultCode == RESULT_CANCELED && data != null && data.hasExtra("last_shown_screen")) {
                    lastShownScreen = data.getStringExtra("last_shown_screen");
                }
                break;

            // Request code 0 comes from sign-up, the update screen or the Facebook registration
            // screen, and only OK continues to the main flow.
            case 0:
                // called from the registration
                if (resultCode == RESULT_OK) {
                    finish();

                    new PostLoginFlowHelper(BaseLoginActivity.this).startMainActivity(startMainAfterLogin);
                }
                break;


            // Request code 101 comes from DocomoAuthActivity: result 2 shows the error dialog, 1
            // passes the profile and both tokens to loginWithDocomo, and 3 only hides the
            // progress.
            case 101:
                if (resultCode == 2) {
                    hideProgress();
                    /* show error dialog with message for user */

                    showDocomoError(data.getIntExtra("errorCode", -1), data.getStringExtra("errorMessage"));
                    getEventInterceptor().tagEvent(new SignInSummaryEvent(
                            "Docomo",
                            getApplicationContext(), "Docomo Server Error"));

                } else if (resultCode == 1) {
                    /* login successful, follow up with dradatro login */

                    loginWithDocomo((Profile) data.getSerializableExtra("docomoProfile"),
                            data.getStringExtra("accessToken"),
                            data.getStringExtra("refreshToken"));

                } else if (resultCode == 3) {
                    /* just hide the progress */
                    hideProgress();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onTryApp() {
        // The apps/me request is started without waiting for it; the benefits screen is shown if
        // configured and not yet seen, otherwise the main flow opens at once.
        fetchAppsMe();
        AppStartConfiguration appStartConfiguration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
        if (appStartConfiguration.getRegistrationBenefits() != null && !appStartConfiguration.getRegistrationBenefits().isEmpty()
                && !PostLoginFlowHelper.hasSeenRegistrationBenefits(this)) {
            startActivityForResult(new Intent(this, RegistrationBenefitsActivity.class), 1);
        } else {
            new PostLoginFlowHelper(this).startMainActivity(startMainAfterLogin);
            finish();
        }
    }

    @Override
    public void login(final String email, final String password) {
        // Offline only a toast is shown; online the Facebook session is logged out and its stored
        // token and expiry are reset to their defaults, so only email credentials remain.
        if (!DradatroUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            final Boolean agbAccepted = user.agbAccepted.get();
            showProgress();
            FacebookProvider.getFacebookApp(this).logout();
            user.fbAccessToken.restoreDefaultValue(true);
            user.fbAccessTokenExpirationTime.restoreDefaultValue(true);

            LoginCallback callback = new LoginCallback(WebService.LoginProvider.Dradatro) {
                @Override
                public void onLoginSucceeded(LoginV2Response response, boolean isNewUser) {
                    user.email.set(email);
                    user.password.set(password);
                    // The password is stored so syncLoginSession can re-register this login on
                    // later starts.
                    fetchUserMe();
                    TrackingReporters.getReporter().trackLogin(BaseLoginActivity.this, user.loginType.get(), false, lastShownScreen, !agbAccepted);
                    getEventInterceptor().tagEvent(new SignInSummaryEvent("Email", BaseLoginActivity.this, null));
                }

                @Override
                public void showLoginError(int titleResId, int messageResId, int status, LoginV2Response loginResponse) {
                    switch (status) {
                        case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                            getEventInterceptor().tagEvent(new SignInSummaryEvent("Email", BaseLoginActivity.this, "Login Incorrect Email Or Password"));
                            break;
                        case HttpURLConnection.HTTP_INTERNAL_ERROR:
                            getEventInterceptor().tagEvent(new SignInSummaryEvent("Email", BaseLoginActivity.this, "Status Server Error"));
                            break;
                        default:
                            getEventInterceptor().tagEvent(new SignInSummaryEvent("Email", BaseLoginActivity.this, "Login Unknown Failure"));
                            break;
                    }

                    hideProgress();
                    // Email login errors appear as toasts rather than dialogs; a 403 message is
                    // formatted with the entered email.
                    if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                        showToast(getString(messageResId, email));
                    } else {
                        showToast(getString(messageResId));
                    }
                }
            };

            WebService.login(ApiRequestFactory.loginUser(email, password), null, callback);
        }
    }

    /**
     * Requests the user profile after a successful login and opens the main activity afterwards.
     */
    private void fetchUserMe() {
        ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isFirstViewAfterLogin.set(true);
        WebService.getMe(ApiRequestFactory.me(0L), new MeResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Object responseData) {
                // Only a MeResponse updates abilities, project configuration and UI;
                // super.onSuccess runs for every response.
                if (responseData instanceof MeResponse) {
                    AbilityManager.getInstance().updateFromResponse((MeResponse) responseData);
                    ApplicationStatus.getInstance().getProjectConfiguration().handleUsersMeResponse((MeResponse) responseData);
                    ApplicationStatus.getInstance().getProjectConfiguration().updateUi(BaseLoginActivity.this.getApplicationContext());
                }
                super.onSuccess(statusCode, responseData);
            }

            @Override
            public void onError(int statusCode, Exception e, String error) {
                // A failed profile fetch gives the screen back, with a message.
                hideProgress();
                showToast(getString(R.string.network_error));
            }

            @Override
            protected void onSyncFinished() {
                super.onSyncFinished();
                // The main activity is opened from onSyncFinished rather than onSuccess. It is posted
                // to the UI thread because this callback may run on another thread.
                BaseLoginActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openMainActivity();
                    }
                });
                // After opening is posted, the configured Localytics flavor, if any, is told about
                // the login.
                LocalyticsManager.LocalyticsFlavor localyticsFlavorImplementation = ApplicationStatus.getInstance().getProjectConfiguration().getLocalyticsFlavorImplementation();
                if (localyticsFlavorImplementation != null) {
                    localyticsFlavorImplementation.onLogin();
                }
            }
        });
    }

    /**
     * Runs the subclass hook synchronously, starts the post-login flow with startMainAfterLogin
     * and finishes, so this screen leaves the back stack.
     */
    private void openMainActivity() {
        prepareMainScreen();
        new PostLoginFlowHelper(this).startMainActivity(startMainAfterLogin);
        finish();
    }

    /**
     * Empty by default; onCreate calls it after 400 ms and openMainActivity calls it again before
     * leaving, so an override may run more than once.
     */
    protected void prepareMainScreen() {
    }

    /**
     * Any error is reported as email not found; success shows a confirmation toast and switches
     * the form back to login mode.
     */
    @Override
    public void requestPasswordReset(String email) {
        if (!DradatroUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            showProgress();
            WebService.resetPassword(ApiRequestFactory.resetPassword(email), new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, Object responseData) {
                    hideProgress();
                    showToast(getString(R.string.forgot_password_email_successful));
                    loginPagerAdapter.getSecondFragment().showLoginMode();
                }

                @Override
                public void onError(int errorCode, Exception error, String errorMessage) {
                    hideProgress();
                    showToast(getString(R.string.forgot_password_email_not_found));
                }
            });
        }
    }

    /**
     * Back first hides the progress; on the login form the fragment may consume it, otherwise the
     * pager returns to the first login position; only on other pages does the activity handle back
     * itself.
     */
    @Override
    public void onBackPressed() {
        if (progressVisible) {
            hideProgress();
        } else if (viewPager != null && loginPagerAdapter != null && viewPager.getCurrentItem() == loginPagerAdapter.getSecondPosition()) {
            if (!loginPagerAdapter.getSecondFragment().handleBackPressed()) {
                viewPager.setCurrentItem(loginPagerAdapter.getFirstPosition());
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The flag changes at once while views change on the UI thread, so network callbacks can call
     * this from any thread; pager scrolling is blocked until hideProgress.
     */
    @Override
    public void showProgress() {
        progressVisible = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (curtain != null) {
                    curtain.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                viewPager.disableScrolling();
            }
        });
    }

    @Override
    public void hideProgress() {
        // Clears the flag and, on the UI thread, hides curtain and progress bar and lets the pager
        // scroll again.
        progressVisible = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (curtain != null) {
                    curtain.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                viewPager.enableScrolling();
            }
        });
    }

    /**
     * Posts a long toast on the UI thread, so callers on any thread may use it.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseLoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * No dialog is shown while the activity is finishing; the OK button only dismisses.
     */
    private void showErrorDialog(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    new AlertDialog.Builder(BaseLoginActivity.this).setTitle(title).setMessage(message)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Shows an error dialog offering to log in with the account that is already connected.
     */
    private void showAuthErrorDialog(final String title, final String message, final String email, final String[] connectedProviders) {
        // Only a conflicting account whose sole provider is facebook gets the Facebook button; any
        // other list, such as an empty one or facebook plus google, gets the login button, which
        // fills the email into the form and opens it.
        final int buttonResId = connectedProviders.length == 1 && connectedProviders[0].equalsIgnoreCase("facebook")
                ? R.string.sign_in_with_facebook : R.string.login;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    new AlertDialog.Builder(BaseLoginActivity.this).setTitle(title).setMessage(message)
                            .setPositiveButton(buttonResId, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (connectedProviders.length == 1 && connectedProviders[0].equalsIgnoreCase("facebook")) {
                                        onFacebookLogin();
                                    } else {
                                        loginPagerAdapter.getSecondFragment().setEmail(email);
                                        onDradatroLogin();
                                    }
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * This method is called when a login for a new user happened
     */
    private void onLoginCompleted() {
        final AppStartConfiguration appStartConfiguration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();

        trackLoginFlags(BaseLoginActivity.this, user.loginType.get(), lastShownScreen);

        // With no feature names configured the user is sent to RegistrationActivity in update mode
        // and progress is hidden; otherwise the main flow opens directly.
        if (appStartConfiguration.getFeatureNames() == null || appStartConfiguration.getFeatureNames().size() == 0) {
            openRegistrationForUpdate();
            hideProgress();

        } else {

            openMainActivity();
        }
    }

    /**
     * Subclass hook for registration tracking, called from onLoginCompleted.
     */
    protected void trackLoginFlags(Context context, int loginType, String lastShownScreen) {
        TrackingReporters.getReporter().trackRegistration(context, loginType, lastShownScreen);
    }

    /**
     * Opens the registration to update the data of the user
     */
    private void openRegistrationForUpdate() {
        // The updateOnly extra marks this as an update of the existing account; the result returns
        // under request code 0.
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.putExtra("updateOnly", true);
        intent.putExtra("lastScreenShown", lastShownScreen);
        startActivityForResult(intent, 0);
    }

    /**
     * Carries the partly filled Facebook request and the cached avatar path, which may be null;
     * the result returns under request code 0.
     */
    private void openRegistrationWithFacebook(RegisterUserRequest request, String avatarPath) {
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.putExtra("lastScreenShown", lastShownScreen);
        intent.putExtra("facebookRequest", request);
        intent.putExtra("avatarUrl", avatarPath);
        startActivityForResult(intent, 0);
    }

    /**
     * Loads apps/me and queues its notifications and promotion on MessageWhiteBoard; text/html
     * notifications become URL messages, all others download their image and become dialog
     * messages, and errors are only logged.
     */
    private void fetchAppsMe() {
        WebService.getAppsMe(ApiRequestFactory.meApps(), new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Object responseData) {
                Log.d("BaseLoginActivity", "BaseLoginActivity::getAppsMe, onSuccess");
                if (responseData != null && responseData instanceof at.dradatro.server.comm.resources.data.apps.MeResponse) {
                    List notifications = ((at.dradatro.server.comm.resources.data.apps.MeResponse) responseData).getNotifications();
                    if (notifications != null) {
                        Log.d("BaseLoginActivity", "BaseLoginActivity::onSuccess : " + notifications.size() + " notifications received");
                        for (Notification notification : (List<Notification>) notifications) {
                            if ("text/html".equals(notification.getNotificationType())) {
                                String url = DradatroUtils.processMobileUrl(BaseLoginActivity.this, notification.getNotificationUrl());
                                MessageWhiteBoard.getInstance().addUrlMessage(notification.getNotificationTitle(), url);
                                continue;
                            }
                            Drawable drawable = DradatroUtils.downloadDrawable(notification.getNotificationImageUrl());
                            MessageWhiteBoard.getInstance().addDialogMessage(BaseLoginActivity.this, notification.getNotificationTitle(),
                                    notification.getNotificationText(), notification.getActionLinkName(), notification.getActionLink(), drawable);
                        }
                    }
                    RedeemPromoCodeResponse promotion = ((at.dradatro.server.comm.resources.data.apps.MeResponse) responseData).getPromotion();
                    if (promotion != null) {
                        // The promotion's features are validated and applied before its welcome
                        // title and message are queued.
                        ApplicationStatus.getInstance().getProjectConfiguration().validateAndSetPromoFeatures(promotion);
                        MessageWhiteBoard.getInstance().addTextMessage(promotion.getWelcomeTitle(), promotion.getWelcomeMessage());
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception error, String errorMessage) {
                Log.e("BaseLoginActivity", "BaseLoginActivity::getAppsMe, onError", error);
            }
        });
    }

    /**
     * Subclass hook for the default of the allowTryApp extra.
     */
    protected boolean isTryAppAllowedByDefault() {
        return true;
    }

    /**
     * Subclass hook for the layout inflated in onCreate; the views looked up there must exist in
     * it.
     */
    public int getLayoutResId() {
        return R.layout.activity_login_base;
    }

    protected void onLoginPageSelected(Fragment fragment, int position) {
    }

    protected void onLoginPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    protected void trackLogin(Context context, int loginType, boolean registration, String lastShownScreen, boolean agbNotAccepted) {
        TrackingReporters.getReporter().trackLogin(context, loginType, registration, lastShownScreen, agbNotAccepted);
    }

    /**
     * Pages come from the configured tutorial steps; allowTryApp is passed as it stands, and
     * onCreate reads it from the intent before calling this.
     */
    public BasePagerAdapter createPagerAdapter() {
        AppStartConfiguration appStartConfiguration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
        return new TabPagerAdapter(getSupportFragmentManager(), appStartConfiguration.getTutorialSteps(), allowTryApp);
    }

    /**
     * Offline only a toast is shown; otherwise progress goes up and DocomoAuthActivity starts
     * under request code 101, whose result onActivityResult handles.
     */
    @Override
    public void onDocomoLogin() {
        if (!DradatroUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            showProgress();
            startActivityForResult(new Intent(this, DocomoAuthActivity.class), 101);
        }
    }

    /**
     * Needs a profile and both tokens, otherwise shows the error dialog; logs in with the profile
     * id and refresh token, and on success registers that same pair as the account re-login.
     */
    private void loginWithDocomo(final Profile docomoProfile, String accessToken, final String refreshToken) {
        if (docomoProfile != null && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
            showProgress();
            WebService.loginV2(WebService.LoginProvider.Docomo, ApiRequestFactory.loginV2(this, docomoProfile.getId(), refreshToken),
                    new LoginCallback(WebService.LoginProvider.Docomo) {
                        @Override
                        public void onLoginSucceeded(LoginV2Response response, boolean isNewUser) {
                            user.id.set(response.getMe().getId().longValue());
                            user.isDocomoConnected.set(true);
                            user.setUserData(response.getMe());
                            WebService.setAccountLoginHandler(ApiRequestFactory.loginUser(docomoProfile.getId(), refreshToken));
                            trackLogin(BaseLoginActivity.this, user.loginType.get(), false, lastShownScreen, !agbWasAccepted);
                            if (isNewUser) {
                                onLoginCompleted();
                                getEventInterceptor().tagEvent(
                                        new SignInSummaryEvent("Registered via Docomo", getApplicationContext(), null));
                            } else {
                                getEventInterceptor().tagEvent(
                                        new SignInSummaryEvent("Docomo", getApplicationContext(), null));
                                fetchUserMe();
                            }
                            // Progress is hidden after the success branches, whether fetchUserMe
                            // is still running or onLoginCompleted has started another screen.
                            hideProgress();
                        }

                        @Override
                        public void showLoginError(int titleResId, int messageResId, int status, LoginV2Response loginResponse) {
                            switch (status) {
                                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                    getEventInterceptor().tagEvent(
                                            new SignInSummaryEvent("Docomo", getApplicationContext(), "Status Server Error"));
                                    break;
                                default:
                                    getEventInterceptor().tagEvent(
                                            new SignInSummaryEvent("Docomo", getApplicationContext(), "Login Unknown Failure"));
                                    break;
                            }

                            // A 401 restarts the DocomoAuthActivity flow with progress visible; a
                            // 403 shows the conflict dialog with the profile email when the
                            // conflicting user is known.
                            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                onDocomoLogin();
                            } else if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                                hideProgress();
                                TrackingReporters.getReporter().trackLoginConflict(BaseLoginActivity.this, 5);
                                if (loginResponse != null && loginResponse.getConflictingUser() != null && docomoProfile != null) {
                                    showAuthErrorDialog(getString(titleResId),
                                            getString(messageResId, docomoProfile.getEmail()),
                                            docomoProfile.getEmail(),
                                            loginResponse.getConflictingUser().getConnectedProviders());
                                }
                            } else {
                                hideProgress();
                                showErrorDialog(getString(titleResId), getString(messageResId));
                            }
                        }
                    });
        } else {
            showDocomoError(-1, null);
            hideProgress();
        }
    }

    /**
     * Shows the fixed unreachable title and message through showErrorDialog.
     */
    private void showDocomoError(int errorCode, String errorMessage) {
        showErrorDialog(getString(R.string.docomo_connect_error_docomo_unreachable_title),
                getString(R.string.docomo_connect_error_docomo_unreachable_message));
    }

    /**
     * Subclasses return true to skip the login screen in onCreate the same way as the
     * forceSkipLogin extra.
     */
    protected abstract boolean isScreenshotMode();
}
