/*
 * Lists past sessions in an expandable list bound to the shared history view model. A content
 * observer on the session URI reloads the list and the overall statistics whenever session data
 * changes. It is registered in onCreateView and unregistered in onDestroyView. Long-pressing a
 * child row builds a context menu through ContextMenuBinder. The session id is taken from the
 * row's hidden text views, and the upload entry is dropped for sessions that are already online.
 */
package com.dradatro.android.pedometer.fragments;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.pedometer.ads.AdFragment;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.PedometerContentProvider;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import gueei.binding.Binder;
import gueei.binding.menu.ContextMenuBinder;

public class HistoryFragment extends AdFragment {

	private View rootView;
	private ExpandableListView historyList;
	private ContextMenuBinder contextMenuBinder;
	private ContentObserver contentObserver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
			Bundle savedInstanceState) {
		Logger2.debug("dradatro.pedometer", "HistoryFragment::onCreateView");

		// The history view model must exist before bindView and the ContextMenuBinder below fetch
		// it. Step-frequency fragments also read its selectedChild later.
		PedometerViewModel.getInstance().createHistoryViewModel(getActivity());

		rootView = Binder.inflateView(getActivity(), R.layout.fragment_history, container, false);
		rootView = Binder.bindView(getActivity(), rootView, PedometerViewModel.getInstance().getHistoryViewModel());

		historyList = (ExpandableListView) rootView.findViewById(R.id.history_list);
        registerForContextMenu(historyList);

        contextMenuBinder = new ContextMenuBinder(R.menu.history_child_item_context, PedometerViewModel.getInstance().getHistoryViewModel());

		// The Handler is created on the thread running onCreateView, normally the main thread, so
		// onChange and the reloads run there.
		contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
            	PedometerViewModel.getInstance().getHistoryViewModel().loadList();
            	PedometerViewModel.getInstance().getHistoryViewModel().loadOverallStatistics();
                super.onChange(selfChange);
            }
        };

        // notifyForDescendants is false, so only notifications for exactly sessionUri trigger a
        // reload, not those for child URIs.
        getActivity().getContentResolver().registerContentObserver(PedometerContentProvider.sessionUri, false, contentObserver);

        initAd(rootView, "/YOUR_AD_NETWORK_CODE/Applications/Android/Android_Pedometer/Android_Pedometer_MMA_Banner_HistoryList");

		return rootView;
	}

	@Override
    public void onDestroyView() {
    	// Pairs with the registration in onCreateView. Without it, the observer would keep
    	// reloading the view model after the view is gone.
    	getActivity().getContentResolver().unregisterContentObserver(contentObserver);

    	super.onDestroyView();
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_history, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

    public void expandFirstGroup() {
    	Logger2.debug("dradatro.pedometer", "HistoryFragment::expandFirstGroup");
    	// getChildCount counts the list's currently laid-out rows, so this expands group 0 only
    	// when the list shows something and that group is still collapsed.
    	if( (historyList != null) && (historyList.getChildCount() != 0) && (historyList.isGroupExpanded(0) == false) ) {
    		historyList.expandGroup(0);
    	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the history menu would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo) {
    	ExpandableListView.ExpandableListContextMenuInfo expandableMenuInfo = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

    	// child rows carry the session id and its online state in text views
    	View vw = expandableMenuInfo.targetView;
		TextView child_item_id = (TextView) vw.findViewById(R.id.history_child_item_txt_id);
		TextView child_item_is_online = (TextView) vw.findViewById(R.id.history_child_item_txt_is_online);

		// Rows lacking these views, such as group headers, get no context menu at all.
		if( (child_item_id != null) && (child_item_is_online != null) ) {
			// Both texts must parse as numbers, or parsing throws. An is-online value of exactly 1
			// counts as online.
			long id = Long.parseLong(child_item_id.getText().toString());
			boolean is_online = (Integer.parseInt(child_item_is_online.getText().toString()) == 1) ? true : false;

			// Replaces the list's own row id with the session id, so the bound menu commands act
			// on that session.
			expandableMenuInfo.id = id;

			contextMenuBinder.onCreateContextMenu(menu, v, expandableMenuInfo);
			// The upload item is removed after the binder has inflated the menu, because before
			// that it would not exist yet.
			if(is_online)
				menu.removeItem(R.id.menu_history_child_item_context_upload);

			super.onCreateContextMenu(menu, v, expandableMenuInfo);
		}
    }

    @Override
	public boolean onContextItemSelected(MenuItem item) {
    	// Every menu selection is routed to the bound history view model's commands.
    	return contextMenuBinder.onMenuItemClick(item);
	}
}
