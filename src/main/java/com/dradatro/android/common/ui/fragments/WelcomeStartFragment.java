/*
 * Shows the first welcome page: the title and description come from the TabInfo passed to
 * newInstance, plus a swipe hint. Once the layout is measured, the hint slides and fades in, and
 * from then on it nudges left every 4.5 seconds. onCreateView starts the Handler loop, and
 * onDestroyView stops it and cancels the nudge. Asking for the next page forwards the item's tag
 * to the callbacks.
 */
package com.dradatro.android.common.ui.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.ViewIds;
import com.dradatro.android.common.fragments.base.BaseFragment;
import com.dradatro.android.common.model.TabInfo;

/**
 * The first welcome page, showing a title, a description and an animated swipe hint.
 */
public class WelcomeStartFragment extends BaseFragment implements WelcomePageListener {


    /**
     * The configuration for this welcome-Item.
     */
    private TabInfo item;

    /**
     * The title-view.
     */
    private TextView titleView;

    /**
     * The description-view.
     */
    private TextView descriptionView;
    private View swipeHintView;

    /**
     * Built in onCreateView and started by the handler; the values 0, -50, 0 move the hint 50 px
     * left and back.
     */
    private ObjectAnimator swipeAnimator;
    /**
     * True if this fragment has started the next-method.
     */
    private boolean proceeded = false;

    public static WelcomeStartFragment newInstance(final TabInfo item) {
        final WelcomeStartFragment fragment = new WelcomeStartFragment();
        final Bundle args = new Bundle();
        args.putSerializable("welcomeItem", item);
        fragment.setArguments(args);
        return fragment;
    }

    public WelcomeStartFragment() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (TabInfo) getArguments().getSerializable("welcomeItem");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each handled message posts the next one, so removing the pending messages here is what
        // ends the loop; the animator is cancelled as well in case a nudge is still running.
        animationHandler.removeCallbacksAndMessages(null);
        swipeAnimator.cancel();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.fragment_welcome_start, container, false);

        titleView = (TextView) view.findViewById(ViewIds.fragment_welcome_start_title);
        descriptionView = (TextView) view.findViewById(ViewIds.fragment_welcome_start_description);
        swipeHintView = view.findViewById(ViewIds.fragment_welcome_start_swipe_hint);

        titleView.setText(item.titleResId);
        descriptionView.setText(item.descriptionResId);

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first call so the entry animation runs only once, at a
                        // point where the hint's width is already measured.
                        view.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        // set the startup-location
                        swipeHintView.setTranslationX(swipeHintView.getWidth() >> 1);
                        swipeHintView.setAlpha(0f);
                        // Example: a 120 px wide hint starts 60 px to the right, invisible, and
                        // after 2 s slides to 0 while fading in over 1 s, overshooting slightly.
                        swipeHintView.animate().translationX(0).alpha(1).setStartDelay(2000).setDuration(1000).setInterpolator(new OvershootInterpolator()).start();

                    }

                });

        swipeAnimator = ObjectAnimator.ofFloat(swipeHintView, "translationX", 0, -50, 0);
        swipeAnimator.setDuration(1200);
        swipeAnimator.setInterpolator(new OvershootInterpolator(.3f));

        // The first nudge comes at 4.5 s, after the 2 s delay and the 1 s entry animation have
        // finished.
        animationHandler.sendEmptyMessageDelayed(0, 4500);

        return view;
    }

    // Replays the swipe hint animation every 4.5 seconds.
    private final Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeAnimator.start();

            // Pending messages are cleared before posting again, so only one message is ever
            // queued and the nudges never double up.
            animationHandler.removeMessages(0);
            animationHandler.sendEmptyMessageDelayed(0, 4500);
        }
    };

    @Override
    public void onPageScrolled(final int position, final float positionOffset) {
    }

    @Override
    public void onNextRequested() {
        getCallbacks().showNextPage(item.tag);

        if (!proceeded) {
            proceeded = true;

        }
    }

}
