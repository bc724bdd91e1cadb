package com.dradatro.android.common.listeners;

import android.app.Activity;

import com.dradatro.android.common.fragments.base.BaseFragment;

/**
 * The listener for the index owner
 *
 * @param <T> class which is a child of the IndexListener
 */
public class IndexListenerFragment<T extends IndexListener> extends BaseFragment {
    private T listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only the parent fragment can become the listener; the host activity is never used. The
        // cast to T is unchecked.
        if (getParentFragment() instanceof IndexListener) {
            listener = (T) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to its parent.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tab index is reported on every resume, not just on the first attach.
        if (listener != null) {
            listener.onTabSelected(getTabIndex());
        }
    }

    /**
     * @return the tab index.
     */
    protected int getTabIndex() {
        // Subclasses override this. Default is tab 0.
        return 0;
    }
}
