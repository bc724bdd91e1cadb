package com.dradatro.android.pedometer.helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;

import com.dradatro.android.common.elnetec.ErrorLogger;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.callbacks.SyncCallback;
import com.dradatro.android.pedometer.webservice.SessionRequestFactory;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.view.PedometerDialogs;

import java.util.Calendar;

/**
 * Controller for asynchronous session synchronizing with the
 * server. Based on a time frame it syncs the corresponding session data
 * and saves it locally.
 */
public class SessionSyncController {
	
	/**
	 * Each sync replaces progressDialog, and every callback reads the field rather than a captured
	 * dialog.
	 */
	private static final String TAG = "stepwise.tracker";

	private Activity activity;
	private ProgressDialog progressDialog;
	
	/**
	 * Creates a {@link SessionSyncController} to sync server data for the given activity.
	 * @param activity - an activity to sync the data for.
	 */
	public SessionSyncController(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Calls the sync webservice to sync server data since last monday to this activity instance.  
	 */
	public void syncLastWeek() {
		Calendar lastMonday = Calendar.getInstance();
		// The week runs from Monday, so on a Sunday this is the Monday before, not the next one.
		lastMonday.setFirstDayOfWeek(Calendar.MONDAY);
		lastMonday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		startSync(startOfDay(lastMonday));
	}
	
	/**
	 * Calls the sync webservice to sync server data since the start of the current month to this activity instance.  
	 */
	public void syncThisMonth() {
		Calendar startOfMonth = Calendar.getInstance();
		startOfMonth.set(Calendar.DAY_OF_MONTH, 1);
		startSync(startOfDay(startOfMonth));
	}
	
	/**
	 * Calls the sync webservice to sync server data since the start of the current year to this activity instance.  
	 */
	public void syncThisYear() {
		Calendar startOfYear = Calendar.getInstance();
		startOfYear.set(Calendar.DAY_OF_YEAR, 1);
		startSync(startOfDay(startOfYear));
	}

	/**
	 * Midnight of the given day, where a period starts.
	 */
	private static Calendar startOfDay(Calendar day) {
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}
	
	/**
	 * Calls the sync webservice to sync all server data to this activity instance.   
	 */
	public void syncAll() {
		Calendar calendar = Calendar.getInstance();
		// Epoch 0 covers every session on the server.
		calendar.setTimeInMillis(0);
		startSync(calendar);
	}
	
	/**
	 * The dialog must exist before syncing starts because the callbacks dereference
	 * progressDialog. This creates a dialog, so it must be called on the UI thread.
	 */
	private void startSync(Calendar since) {
		showProgressDialog();
		progressDialog.show();
		syncSince(since.getTimeInMillis());
	}
	
	/**
	 * Calls the sync webservice to sync session data since the given time to this activity instance.  
	 */
	private void syncSince(long since) {
		// Closed in finishSync, which every completion, error and cancel path reaches.
		ErrorLogger.startSection("SessionHistory.Sync");

        SyncCallback callback = new SyncCallback() {

            @Override
            public void onSuccess(final int webServiceId, final Object response) {
                Logger2.debug(TAG, "syncSession, sync, onSuccess");

                // -4 is handled as sync complete and -5 as nothing to sync; both end the sync.
                if (webServiceId == -4) {
                    Logger2.info(TAG, "syncSession, sync complete!");
                    finishSync();
                }
                else if (webServiceId == -5) {
                    Logger2.info(TAG, "syncSession, no content");
                    finishSync();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.sync_nothing_to_sync, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if(response != null) {
                    if (response instanceof RunSessionDetailResponse) {
                    	// Runs on the callback's thread; only UI work is posted with
                    	// runOnUiThread.
                    	ContentProviderDataManager.getInstance(activity.getApplicationContext()).saveServerSession((RunSessionDetailResponse)response);
                    } else if (response instanceof SyncListResponse) {
                        // The session count becomes the dialog's maximum so detail downloads can
                        // report position; an empty list closes the dialog.
                        final int count = ((SyncListResponse) response).getRunSessions().size();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(count > 0) {
                                    progressDialog.setMax(count);
                                } else {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(final int webServiceId, final Exception exception, final String errorDetails) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (webServiceId) {
                            // -500 shows the network-error text; any other id shows the
                            // server-error text.
                            case -500:
                                Dialog dialog = PedometerDialogs.getSingleButtonDialog(activity, R.string.error_sync_failed_title, R.string.network_error, R.string.ok);
                                dialog.show();
                                break;
                            default :
                                Dialog dlg = PedometerDialogs.getSingleButtonDialog(activity, R.string.error_sync_failed_title, R.string.network_error_server, R.string.ok);
                                dlg.show();
                                break;
                        }
                    }
                });

                Logger2.error(TAG, "syncSession, sync, onError", exception);
                // Stops remaining requests. The flag is cleared again at once: after an error the
                // sync callback may be gone, so no onSyncCanceled comes to clear it.
                WebService.setSyncCancelled(true);
                WebService.setSyncCancelled(false);
                finishSync();
            }

            @Override
            public void updateStatusText(final int messageId, final String text) {
                Logger2.debug(TAG, "syncSession, sync, uploadStatusText: " + text);
            }

            @Override
            public void updateProgress(final int pos, final int max) {
                Logger2.debug(TAG, "syncSession, sync, updateProgress, current: " + pos + ", max: " + max);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(pos);
                    }
                });
            }

            @Override
            public void updateProgress(final int percent) {
                Logger2.debug(TAG, "syncSession, sync, onProgress, percent: " + percent);
            }

            @Override
            public void onSyncCanceled() {
                Logger2.debug(TAG, "syncSession, sync, onSyncCanceled");
                // reset the sync cancel flag
                WebService.setSyncCancelled(false);
                finishSync();
            }

            // Dismisses whichever dialog is current, including the spinner shown after a cancel.
            private void finishSync() {
                ErrorLogger.endSection("SessionHistory.Sync");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        };

		// The window runs from since up to the moment of the call.
		WebService.syncSessions(SessionRequestFactory.syncListRequest(since, System.currentTimeMillis(), activity) , SessionRequestFactory.runSessionDetailRequest(), callback);
        
	}
	
	/**
	 * Creates a progress dialog making it possible to cancel the syncing of data.
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(true);
        progressDialog.setTitle(R.string.sync_download_sessions);
        // Placeholder maximum until the sync list response sets the real session count.
        progressDialog.setMax(100); // dummy value
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			// Replacing the field, not just dismissing, lets finishSync close the wait spinner
			// once the sync reacts to the cancel.
			@Override
			public void onCancel(DialogInterface dialog) {
				// stop background sync at the first available opportunity
				WebService.setSyncCancelled(true);
				
				// show a new progress dialog with "stop sync" message
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(activity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Not cancelable, so the user waits until the background sync acknowledges the
				// stop.
				progressDialog.setCancelable(false);
				progressDialog.setMessage(activity.getString(R.string.sync_stop_wait));
				progressDialog.show();
			}
		});
	}
}
