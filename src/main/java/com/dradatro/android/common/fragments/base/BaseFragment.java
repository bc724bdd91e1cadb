package com.dradatro.android.common.fragments.base;

import com.dradatro.android.common.behaviour2.handler.BehaviourFragment;
import com.dradatro.android.common.ui.activities.base.ActivityHost;
import com.dradatro.android.common.util.LocalyticsManager;

/**
 * Base of the common fragments: usage tracking, the host activity as popup host, and the page
 * callbacks of the welcome tour.
 */
public abstract class BaseFragment extends BehaviourFragment {

    /**
     * Implemented by a host activity that pages on when a welcome page asks for the next one.
     */
    public interface Callbacks {
        void showNextPage(String tag);
    }

    private static final Callbacks NO_CALLBACKS = new Callbacks() {
        @Override
        public void showNextPage(String tag) {
        }
    };

    protected LocalyticsManager getTracker() {
        return LocalyticsManager.getInstance();
    }

    /**
     * The host activity when it implements Callbacks, else callbacks that do nothing.
     */
    protected Callbacks getCallbacks() {
        return getActivity() instanceof Callbacks ? (Callbacks) getActivity() : NO_CALLBACKS;
    }

    protected ActivityHost getPopupHost() {
        return (ActivityHost) getActivity();
    }

    /** Hook for subclasses, called by fragments that report their own resume. */
    protected void onFragmentResumed() {
    }

    /** Hook for subclasses, called by fragments that report their own pause. */
    protected void onFragmentPaused() {
    }
}
