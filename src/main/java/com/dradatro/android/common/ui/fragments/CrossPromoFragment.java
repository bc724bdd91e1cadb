/*
 * Shows a grid of promoted apps from DradatroAppList, with a notice when few or none remain, and
 * opens a store link when one is tapped. onCreate works out the origin from the arguments, loads
 * the app list and sends impression tracking events. onCreateView then reads that list to pick the
 * notice and fill the grid, so the list must be loaded before the view is built. The inner adapter
 * and the click listener both index the same apps list by grid position. The show and click events
 * and each store link carry origin and trackingName. An options menu item opens the market page
 * and is hidden outside the Google market.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.fragments.base.BaseFragment;
import com.dradatro.android.common.tracking.TrackingEvents;
import com.dradatro.android.common.ui.drawer.DrawerActivity;
import com.dradatro.android.common.ui.layout.CrossPromoItemView;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.common.util.DradatroAppList;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.behaviour.BehaviourReporterUtil;
import com.dradatro.android.common.util.flurry.TrackingReporters;

import java.util.List;

/**
 * Fragment that displays a grid view of Dradatro apps.
 */
public class CrossPromoFragment extends BaseFragment {

	protected GridView gridView;
	protected TextView congratulationsView;
	/**
	 * Loaded once in onCreate; the notice logic, the adapter and the click handler all read it by
	 * position.
	 */
	private List<DradatroAppList.AppEntry> apps;
	private View rootView;
	/**
	 * Where the screen was opened from: "cross_promo_page" through newInstance, otherwise
	 * "settings" when no argument supplies one.
	 */
	private String origin;
	/**
	 * Category name used for every tracking call here and passed into each generated store link.
	 */
	private final String trackingName = "cross_promo";

	/**
	 * Default constructor
	 */
	public CrossPromoFragment() {
	}
	
	/**
	 * Creates a new instance of the CrossPromoFragment with the "origin" set to "cross_promo_page"
	 * 
	 * @return an instance of CrossPromoFragment
	 */
	public static CrossPromoFragment newInstance() {
		CrossPromoFragment frag = new CrossPromoFragment();
		Bundle args = new Bundle();
		args.putString("origin", "cross_promo_page");
		frag.setArguments(args);
		
		return frag;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The title is set only when the host is a DrawerActivity; other hosts keep their own
		// title.
		if (activity instanceof DrawerActivity) {
			activity.setTitle(AppResources.string.drawer_dradatro_apps);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			origin = getArguments().getString("origin");
		}
		
		// Covers both a missing arguments bundle and a bundle without an origin key, so later
		// tracking calls and links never get a null origin.
		if (origin == null) {
			origin = "settings";
		}
		
		// Needed so onCreateOptionsMenu is called and the store item appears.
		setHasOptionsMenu(true);
		
		// The behaviour update runs only when the launching intent carries extraAfterSession set
		// to true; a missing extra and false are treated alike.
		if (getActivity().getIntent().hasExtra("extraAfterSession")) {
			if (getActivity().getIntent().getBooleanExtra("extraAfterSession", false)) {
				BehaviourReporterUtil.updateBehaviour(17196646403L, getActivity());
			}
		}
		
		apps = DradatroAppList.getDradatroApps(getActivity());
		
		// Impressions are counted for every loaded app, even those beyond DradatroAppList.maxApps
		// that the grid does not show.
		if (shouldTrackImpressions()) {
			TrackingReporters.getReporter().trackScreen(getActivity(), trackingName);
			TrackingReporters.getReporter().trackEvent(getActivity(), trackingName, "show", origin, null);
			
			for (DradatroAppList.AppEntry app : apps) {
				// For example, an app named X in edition pro produces the action "show.X.pro".
				TrackingReporters.getReporter().trackEvent(getActivity(), trackingName, "show." + app.getAppName() + "." + app.getEdition(), origin, null);
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(AppResources.menu.fragment_cross_promo, menu);
		
		// hide market icon if we're running on non-google-market
		if (!"GOOGLE".equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
			MenuItem marketItem = menu.findItem(AppResources.id.action_play_store);
			
			if (menu != null) {
				marketItem.setVisible(false);
			}
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		
		// Only the store item is handled here; every other item goes to the superclass, whose
		// result is returned.
		if (item.getItemId() == AppResources.id.action_play_store) {
			AppLinkUtil.openProAppMarket(getActivity());
			res = true;
		} else {
			res = super.onOptionsItemSelected(item);
		}
		
		return res;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(AppResources.layout.fragment_cross_promo_bolt, container, false);
		
		gridView = (GridView) rootView.findViewById(AppResources.id.fragment_cross_promo_gridview);
		congratulationsView = (TextView) rootView.findViewById(AppResources.id.fragment_cross_promo_congratulations);
		
		// No apps shows the all-downloaded notice, one to four apps show the nearly-all notice,
		// and five or more leave the notice as the layout defines it.
		if (apps.isEmpty()) {
			congratulationsView.setText(AppResources.string.downloaded_all_apps);
			congratulationsView.setVisibility(View.VISIBLE);
		} else if (apps.size() < 5) {
			congratulationsView.setText(AppResources.string.downloaded_nearly_all_apps);
			congratulationsView.setVisibility(View.VISIBLE);
		}
		
		setUpGrid();
		
		return rootView;
	}
	
	private void setUpGrid() {
		gridView.setAdapter(new CrossPromoAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions match list positions because the adapter shows apps in list order
				// starting at index zero.
				final DradatroAppList.AppEntry entry = apps.get(position);
				// The link carries trackingName and origin along with the app name and edition of
				// the tapped entry.
				final String link = AppLinkUtil.generateProAppStoreLink(getActivity(), trackingName, origin, entry.getAppName(), entry.getEdition());
				
				// Same naming pattern as the impressions, for example "click.X.pro".
				TrackingReporters.getReporter().trackEvent(getActivity(), trackingName, "click." + entry.getAppName() + "." + entry.getEdition(), origin, null);
				getTracker().tagScreen("Cross Promo");
				
				getTracker().tagEvent(new TrackingEvents.ExternalLinkEvent("Cross-Promo Screen", link));
				
				DradatroUtils.openUrl(getActivity(), link);
			}
		});
	}
	
	/**
	 * Supplies one CrossPromoItemView per shown app, taking label and icon resource ids from the
	 * fragment's apps list.
	 */
	public class CrossPromoAdapter extends BaseAdapter {
		
		public CrossPromoAdapter() {
		}
		
		@Override
		public int getCount() {
			// At most DradatroAppList.maxApps entries are shown, even when more apps are listed.
			return Math.min(apps.size(), DradatroAppList.maxApps);
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CrossPromoItemView item;
			
			// Reuses a recycled view when the grid offers one; the cast relies on this adapter
			// being the only source of views in the grid.
			if (convertView == null) {
				item = new CrossPromoItemView(getActivity());
			} else {
				item = (CrossPromoItemView) convertView;
			}
			
			DradatroAppList.AppEntry entry = apps.get(position);
			
			item.setText(entry.getLabelResId());
			item.setImageRessource(entry.getIconResId());
			
			return item;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		onFragmentResumed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		onFragmentPaused();
	}
	
	/**
	 * Subclasses can return false to skip the screen and show events sent in onCreate; click
	 * events are still sent.
	 */
	protected boolean shouldTrackImpressions() {
		return true;
	}
}
