/*
 * Backs the history screen with observable totals, a list of monthly session sums, and commands
 * for opening, sharing, uploading and deleting sessions. The constructor builds the observables
 * against the shared settings from the PedometerViewModel singleton and then wires the commands.
 * loadOverallStatistics and loadList must be called afterwards to fill the totals and rows from
 * the content provider. Each month row is a SessionSummaryViewModel, and its sessions are queried
 * only when the row loads its children. Context-menu commands take the session id from the clicked
 * list item and pass it either to the sharing screen or to a delete confirmation, which refreshes
 * totals on both the history and current-session models.
 */
package com.dradatro.android.pedometer.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.dradatro.android.common.ui.layout.PopupDialogBuilder;
import com.dradatro.android.pedometer.activities.SessionDetailActivity;
import com.dradatro.android.pedometer.activities.SocialSharingActivity;
import com.dradatro.android.pedometer.binding.BindableValue;
import com.dradatro.android.pedometer.model.StepCounters;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.provider.PedometerContentProvider;
import com.dradatro.android.pedometer.view.PedometerDialogs;

import gueei.binding.Command;
import gueei.binding.DependentObservable;
import gueei.binding.Observable;
import gueei.binding.collections.LazyLoadParent;
import gueei.binding.collections.TrackedCursorCollection;
import gueei.binding.cursor.IntegerField;
import gueei.binding.cursor.LongField;
import gueei.binding.cursor.RowModel;

public class HistoryViewModel {
	/****************** observable values *****************/
	protected Activity activity;
	/**
	 * Set once from the constructor's activity and not changed by setActivity, so doDelete reads
	 * its strings from that first activity while its dialogs use the current one.
	 */
	protected Context context;
	
	public Observable<Object> selectedChild;
	
	/**
	 * All four totals start at zero and keep their last values until loadOverallStatistics finds
	 * sums.
	 */
	public final BindableValue<Integer> overallStepCount;
	public final BindableValue<Integer> overallSessionCount;
	public final BindableValue<Long> overallDistance;
	public final BindableValue<Long> overallDuration;
	
	/**
	 * True only when the shared unitSystemDistance setting equals 1; because that setting is its
	 * dependency, the value is recalculated whenever the setting changes.
	 */
	public final DependentObservable<Boolean> metric;
	/**
	 * Follows overallSessionCount: a null count or 0 gives false, and any other count, such as 5,
	 * gives true.
	 */
	public DependentObservable<Boolean> sessionAvailable;	
	/*******************************************************/
	
	
	/*********************** commands **********************/
	public Command openHistoryDetail;
	public Command upload;
	public Command share;
	public Command delete;
	/*******************************************************/
	
	public TrackedCursorCollection<SessionSummaryViewModel> items;
	/**
	 * Kept so that loadList can close the previous query's cursor before it opens a new one.
	 */
	private Cursor cursor = null;
	
	public HistoryViewModel(Activity activity) {
		this.activity = activity;
		this.context = activity;
		
		selectedChild = new Observable<Object>(Object.class);
		
		overallStepCount = new BindableValue<Integer>(Integer.class,0);
		overallSessionCount = new BindableValue<Integer>(Integer.class,0);
		overallDistance = new BindableValue<Long>(Long.class,0l);
		overallDuration = new BindableValue<Long>(Long.class,0l);

		metric = new DependentObservable<Boolean>(Boolean.class, PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance) {

			@Override
			public Boolean calculateValue(Object... arg0) throws Exception {
				return PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance.get()==1;
			}
		};
		
		sessionAvailable = new DependentObservable<Boolean>(Boolean.class, overallSessionCount) {
			@Override
			public Boolean calculateValue(Object... args) throws Exception {
				return args!=null && args.length>0 && args[0]!=null ? (Integer)args[0]!=0 : false;
			}
		};		
		
		items = new TrackedCursorCollection<SessionSummaryViewModel>(SessionSummaryViewModel.class);
		
		initCommands();
	}
	
	public void loadOverallStatistics() {
		StepCounters counters = ContentProviderDataManager.getInstance(this.activity).getSessionSums(null);
		// If no sums come back, the previous totals are kept rather than reset to zero.
		if (counters!=null) {
			overallStepCount.set(counters.getStepCount());
			overallSessionCount.set(counters.getFrequency());
			overallDistance.set(counters.getTotalDistance());
			overallDuration.set(counters.getTotalDuration());	
		}		
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	private static void doUpload(Activity activity, Long sessionId) {
		startSharingActivity(activity, sessionId, 2);
	}
	
	private static void doShare(Activity activity, long sessionId) {		
		startSharingActivity(activity, sessionId, 1);		
	}
	
	/**
	 * Starts the sharing screen only when the user id from settings is above 0; otherwise a short
	 * toast is posted to the UI thread, so callers can run this from any thread. Type 1 is share
	 * and type 2 is upload, and the session id is sent as an int extra.
	 */
	private static void startSharingActivity(final Activity activity, Long sessionId, int socialSharingUploadType) {
		if (PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get()>0) {
			Intent intent = new Intent(activity, SocialSharingActivity.class);
			intent.putExtra("socialSharingSessionId", sessionId.intValue());
			intent.putExtra("socialSharingUploadType", socialSharingUploadType);

			activity.startActivity(intent);
		}
		else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, R.string.user_not_logged_in, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	
	/**
	 * Asks for confirmation first. On yes, the popup closes, the progress dialog is shown and
	 * handed to deleteSession, and then the totals are reloaded on the history and current-session
	 * models through the singleton. On no, the popup only closes.
	 */
	private void doDelete(Context context, long sessionId) {
		final AlertDialog ad = PedometerDialogs.getProgressDialog(getActivity(), R.string.please_wait, false);
		final PopupDialogBuilder popup = new PopupDialogBuilder(getActivity());
		popup.init(context.getString(R.string.delete), context.getString(R.string.history_delete), context.getString(R.string.yes), context.getString(R.string.no), 0, new PopupDialogBuilder.PositiveListener() {

			@Override
			public void onClicked(PopupDialogBuilder builderInstance) {
				builderInstance.dismiss();
				ad.show();
				ContentProviderDataManager dm = ContentProviderDataManager.getInstance(null);
				dm.deleteSession(sessionId, ad);
				PedometerViewModel.getInstance().getHistoryViewModel().loadOverallStatistics();
				PedometerViewModel.getInstance().getCurrentSessionViewModel().loadOverallStatistics();
			}
			
		}, new PopupDialogBuilder.NegativeListener() {
			
			@Override
			public void onClicked(PopupDialogBuilder builderInstance) {
				builderInstance.dismiss();
			}
		});			
		
		popup.show();
	}

	
	private void initCommands() {
		this.openHistoryDetail = new Command() {
			
			@Override
			public void Invoke(View arg0, Object... arg1) {
				// Opens the detail screen without extras, so no session id is passed.
				Intent intent = new Intent(arg0.getContext(), SessionDetailActivity.class);
				arg0.getContext().startActivity(intent);
			}
		};	
		
		this.upload = new Command() {
			
			@Override
			public void Invoke(View arg0, Object... arg1) {
				// Expects arg1[0] to be the MenuItem from an ExpandableListView context menu,
				// whose menu info id is the row id of the pressed item; a missing or null argument
				// does nothing.
				if (arg1!=null && arg1.length>0 && arg1[0]!=null) {
					long sessionId = ((ExpandableListView.ExpandableListContextMenuInfo) ((MenuItem)arg1[0]).getMenuInfo()).id;
					
					HistoryViewModel.doUpload(activity, sessionId);
				}
			}
		};
		
		this.share = new Command() {
			
			@Override
			public void Invoke(View arg0, Object... arg1) {
				if (arg1!=null && arg1.length>0 && arg1[0]!=null) {
					long sessionId = ((ExpandableListView.ExpandableListContextMenuInfo) ((MenuItem)arg1[0]).getMenuInfo()).id;
					
					HistoryViewModel.doShare(activity, sessionId);
				}
			}
		};		

		
		this.delete = new Command() {
			
			@Override
			public void Invoke(View arg0, Object... arg1) {
				if (arg1!=null && arg1.length>0 && arg1[0]!=null) {
					long sessionId = ((ExpandableListView.ExpandableListContextMenuInfo) ((MenuItem)arg1[0]).getMenuInfo()).id;
					
					doDelete(context, sessionId);
				}
			}
		};		
		
	}

	/**
	 * Represents one row of the monthly summary list, bound to the cursor columns named in its
	 * fields; as a lazy-load parent, its children are that month's sessions.
	 */
	public static class SessionSummaryViewModel extends RowModel implements LazyLoadParent {
		public IntegerField steps = new IntegerField("sumSteps");
		public LongField distance = new LongField("sumDistance");
		public LongField duration = new LongField("sumRuntime");
		public IntegerField sessionCount = new IntegerField("sessionCount");
		/**
		 * Wraps the session count in parentheses, so 4 becomes "(4)".
		 */
		public DependentObservable<String> sessionCountString = new DependentObservable<String>(String.class, sessionCount) {
			@Override
			public String calculateValue(Object... arg0) throws Exception {
				return "(" + arg0[0].toString() + ")";
			}
		};
		public DependentObservable<Boolean> metric = new DependentObservable<Boolean>(Boolean.class, PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance) {

			@Override
			public Boolean calculateValue(Object... arg0) throws Exception {
				return PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance.get()==1;
			}
		};		
		
		public IntegerField month = new IntegerField("month");
		public IntegerField year = new IntegerField("year");
		
		public TrackedCursorCollection<SessionDetailViewModel> childItems;		
		
		public SessionSummaryViewModel() {
		}
		
		/**
		 * Builds a row id by joining the year and month digits as text, so month 3 appends "3" to
		 * the year digits and month 11 appends "11". If parsing fails, the id stays -1, and the
		 * index argument is not used.
		 */
		@Override
		public long getId(int index) {			
			long id = -1;
			try 
			{
				id = Long.parseLong(String.valueOf(year.get()) + String.valueOf(month.get()));
			} 
			catch (NumberFormatException nfe) 
			{ 
				// ignore
			}
			return id;
		}		

		@Override
		public void onLoadChildren(Context context) {
			// Runs when the row's children are first needed: it queries with the kind
			// "sessionsPerMonth" plus this row's year and month, then tracks the URI so the child
			// list refreshes when the data changes.
			final Uri uri = PedometerContentProvider.sessionUri;			
			childItems = new TrackedCursorCollection<SessionDetailViewModel>(SessionDetailViewModel.class);
			Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{"sessionsPerMonth", String.valueOf(year.get()), String.valueOf(month.get())}, null);
			childItems.setCursor(cursor);
			childItems.setContentObserverTrackingUri(context, PedometerContentProvider.sessionUri, true);
		}
	}
	
	/************************************************************************************************/
	/*      Parents
	/************************************************************************************************/	
	public void loadList() {
		// Closes the cursor from any earlier load first, because items is switched to a new cursor
		// on every call.
		if (cursor!=null) {
			cursor.close();
		}
		
		final Uri uri = PedometerContentProvider.sessionUri;
		// The first selection argument names the query kind, here monthly sums; tracking the URI
		// afterwards keeps items updated when data under it changes.
		cursor = activity.getContentResolver().query(uri, null, null, new String[]{"sessionSumPerMonth"}, null);
	
		items.setCursor(cursor);
		items.setContentObserverTrackingUri(activity, uri, true);
	}	
	/************************************************************************************************/

}
