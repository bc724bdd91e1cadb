/*
 * Login choice screen whose Google, Facebook, Dradatro, docomo, sign-up and try-app buttons each
 * forward a click to the hosting activity's LoginSelectionListener. onCreateView hides the choices
 * that do not apply, moves the splash badge up by its own drawable height and makes the shown
 * buttons transparent and slightly shrunk. onNextRequested then slides the badge back and fades
 * the buttons in one by one, run at once when no welcome tour is needed or later when the welcome
 * pages ask for it. The welcomeTourShown flag limits that reveal to once per created view.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragments.base.BaseFragment;
import com.dradatro.android.common.ui.helper.ApiCompat;
import com.dradatro.android.common.util.flurry.TrackingReporters;
import com.dradatro.android.common.viewmodel.ViewModel;

public class LoginSelectionFragment extends BaseFragment implements WelcomePageListener {

    public interface LoginSelectionListener {

        void onGoogleLogin();

        void onFacebookLogin();

        void onDradatroLogin();

        void onSignUp();

        void onTryApp();

        void onDocomoLogin();
    }

    private LoginSelectionListener listener;

    private Button googleButton;
    private Button facebookButton;
    private Button dradatroButton;
    private Button docomoButton;
    private Button signUpButton;
    private Button tryAppButton;
    protected View splashBadge;

    private boolean welcomeTourShown = false;
    final Handler handler = new Handler(Looper.getMainLooper());

    public static LoginSelectionFragment newInstance(boolean allowTryApp) {
        LoginSelectionFragment f = new LoginSelectionFragment();
        Bundle args = new Bundle();
        args.putBoolean("allowTryApp", allowTryApp);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a login screen event each time the fragment starts, including on return from
        // another screen.
        TrackingReporters.getReporter().trackEvent(getActivity(), "login");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResId(), container, false);

        splashBadge = v.findViewById(AppResources.id.fragment_login_selection_splash_badge);
        docomoButton = (Button) v.findViewById(AppResources.id.fragment_login_selection_docomo);
        googleButton = (Button) v.findViewById(AppResources.id.fragment_login_selection_google);
        facebookButton = (Button) v.findViewById(AppResources.id.fragment_login_selection_facebook);
        dradatroButton = (Button) v.findViewById(AppResources.id.fragment_login_selection_dradatro);
        signUpButton = (Button) v.findViewById(AppResources.id.fragment_login_selection_sign_up);
        tryAppButton = (Button) v.findViewById(AppResources.id.fragment_login_selection_try_app);

        // The same Play services check is repeated before preparing and animating, so a hidden
        // Google button is never faded in.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
            googleButton.setVisibility(View.GONE);
        }
        // The docomo button may be absent from the layout, which is why every use of it is
        // null-checked.
        if (docomoButton != null && !ApplicationStatus.getInstance().getProjectConfiguration().isDocomoSupported(getActivity())) {
            docomoButton.setVisibility(View.GONE);
        }
        // Falls back to showing the try-app button when the argument is missing.
        boolean allowTryApp = getArguments().getBoolean("allowTryApp", true);
        tryAppButton.setVisibility(allowTryApp ? View.VISIBLE : View.GONE);

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Google and Facebook choices are tracked only when a listener received the
                // click.
                if (listener != null) {
                    listener.onGoogleLogin();
                    TrackingReporters.getReporter().trackEvent(getActivity(), "login_google");
                }
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFacebookLogin();
                    TrackingReporters.getReporter().trackEvent(getActivity(), "login_facebook");
                }
            }
        });
        dradatroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDradatroLogin();
                }
            }
        });
        if (docomoButton != null) {
            docomoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDocomoLogin();
                    }
                }
            });
        }
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignUp();
                }
            }
        });
        tryAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTryApp();
                }
            }
        });

        // The translation and animation calls are used only on ICS or later; on older versions the
        // badge and buttons stay at their layout position and fully visible. Shifting up by the
        // drawable's height puts the badge just above its resting place, and animateSplashBadge
        // moves it back to 0.
        if (ApiCompat.isIcsOrLater()) {
            splashBadge.setTranslationY(getResources().getDrawable(AppResources.drawable.splash_badge).getIntrinsicHeight() * -1);
        }

        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
            prepareForAnimation(googleButton);
        }
        if (docomoButton != null && ApplicationStatus.getInstance().getProjectConfiguration().isDocomoSupported(getActivity())) {
            prepareForAnimation(docomoButton);
        }
        prepareForAnimation(facebookButton);
        prepareForAnimation(dradatroButton);
        prepareForAnimation(signUpButton);
        prepareForAnimation(tryAppButton);

        // Reset for each new view, so a re-created view can run the reveal again.
        welcomeTourShown = false;
        AppStartConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
        // A null or empty step list counts as having no tutorial.
        boolean tutorialImagesAreAvailable = (configuration.getTutorialSteps() != null && configuration.getTutorialSteps().size() > 0);

        // Otherwise the reveal waits until the welcome pages call onNextRequested.
        if (!tutorialImagesAreAvailable || ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().hasSeenWelcomeTour.get()) {
            onNextRequested();
        }

        return v;
    }

    /**
     * animateButton later restores full opacity and scale 1; without this the fade-in would have
     * nothing to animate from.
     */
    private void prepareForAnimation(View view) {
        if (ApiCompat.isIcsOrLater() && view != null) {
            view.setAlpha(0f);
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
        }
    }

    public void animateSplashBadge() {
        if (ApiCompat.isIcsOrLater()) {
            splashBadge.animate()
                    .translationY(0)
                    .setStartDelay(400)
                    .setDuration(500)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    /**
     * Buttons fade in one after another. With delay 900 and both optional buttons present, the
     * start times are: docomo 900, Google 1000, Facebook 1200, Dradatro and sign-up both 1300,
     * try-app 1400.
     */
    public void animateButtons(final long delay) {
        // Each optional button that is present adds 100 ms; with delay 900 and neither present,
        // Facebook starts at 1000, Dradatro and sign-up at 1100, try-app at 1200.
        long animationDelay = delay;
        if (docomoButton != null && ApplicationStatus.getInstance().getProjectConfiguration().isDocomoSupported(getActivity())) {
            animateButton(docomoButton, animationDelay);
            animationDelay = animationDelay + 100;
        }
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
            animateButton(googleButton, animationDelay);
            animationDelay = animationDelay + 100;
        }
        animateButton(facebookButton, animationDelay + 100);
        animateButton(dradatroButton, animationDelay + 200);
        animateButton(signUpButton, animationDelay + 200);
        animateButton(tryAppButton, animationDelay + 300);
    }

    private void animateButton(View v, long delay) {
        if (ApiCompat.isIcsOrLater() && v != null) {
            // Each button takes 250 ms and overshoots slightly before settling at full size.
            v.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationY(0)
                    .setStartDelay(delay)
                    .setDuration(250)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Hosting this fragment in an activity that does not implement the listener fails at
        // attach time.
        if (activity instanceof LoginSelectionListener) {
            listener = (LoginSelectionListener) activity;
        } else {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so clicks arriving after detachment reach no activity.
        listener = null;
    }

    /**
     * Scroll progress of the welcome pages does not affect this screen.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public void onNextRequested() {
        // The guard makes the reveal happen once per created view, even if both the tour and
        // onCreateView request it.
        if (!welcomeTourShown) {
            welcomeTourShown = true;
            animateSplashBadge();
            animateButtons(900);
        }
    }

    /**
     * onCreateView inflates whatever this returns; a replacement layout must contain the badge and
     * every button id looked up there, since only the docomo button is allowed to be missing.
     */
    public int getLayoutResId() {
        return AppResources.layout.fragment_login_selection;
    }
}
