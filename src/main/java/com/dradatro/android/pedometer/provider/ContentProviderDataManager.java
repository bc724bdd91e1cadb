/*
 * Stores pedometer sessions, their raw step samples and step-frequency zone data through the app's
 * content provider, and turns stored sessions into view models and into server upload and sync
 * requests. While a session runs, steps are buffered in memory and bulk-inserted into a step table
 * in batches of up to 30. Ending a session flushes that buffer, packs every step row into one
 * encoded trace on the session row, and then clears the step table asynchronously. Multi-row
 * changes are wrapped in begin, commit and rollback commands sent as queries to a transaction URI.
 * One shared instance holds the buffer, an async query handler and the date formatters, and every
 * public instance method is synchronized on it.
 */
package com.dradatro.android.pedometer.provider;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.livetracking.CheeringSummary;
import at.dradatro.server.comm.resources.data.sportsession.AdditionalInfoRequest;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionSyncRequestItem;
import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import at.dradatro.server.comm.resources.data.sportsession.part.v2.StepTraceData;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;

import com.dradatro.android.common.devices.MetCalculator;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.data.StepData;
import com.dradatro.android.pedometer.model.StepCounters;
import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics;
import com.dradatro.android.pedometer.model.StepSnapshot;
import com.dradatro.android.pedometer.helper.PedometerFormatter;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ContentProviderDataManager
{
	/**
	 * Created lazily by getInstance; the Context passed on the first call decides which
	 * application context is kept, and contexts passed later are ignored.
	 */
	private static ContentProviderDataManager instance = null;

	private final Context context;
	/**
	 * In-memory buffer of steps not yet written to the step table; addStep keeps it at no more
	 * than 30 entries, which matches the fixed array size used in flushSteps.
	 */
	private final List<StepData> pendingSteps;
	private final PedometerAsyncQueryHandler queryHandler;

	/**
	 * These formatters are shared, mutable instance state, so they are only used inside
	 * synchronized methods; they format with the device's default time zone.
	 */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.US);
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.US);
	private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
	private final SimpleDateFormat weekFormat = new SimpleDateFormat("ww", Locale.US);

	/**
	 * The null check is not synchronized, so the single-instance guarantee relies on callers
	 * reaching it from one thread.
	 */
	public static ContentProviderDataManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ContentProviderDataManager(context);
		}

		return instance;
	}

	private ContentProviderDataManager(Context context)
	{
		// Only the application context is stored, so the long-lived singleton does not keep an
		// activity alive.
		final Context appContext = context.getApplicationContext();

		this.context = appContext;
		this.pendingSteps = new Vector<StepData>();
		this.queryHandler = new PedometerAsyncQueryHandler(context);
	}

	public synchronized void notifyChanged()
	{
		context.getContentResolver().notifyChange(PedometerContentProvider.sessionUri, null);
	}

	public synchronized List<StepData> getStepData()
	{
		// Reads every row of the step table with no selection, which at the end of a session is
		// the complete set of steps flushed for that session.
		Cursor stepCursor = context.getContentResolver().query(PedometerContentProvider.stepTableUri, null, null, null, null);
		List<StepData> steps = null;
		try
		{
			steps = ContentValuesAndCursorHelper.cursorToStepDataList(stepCursor);
		}
		finally
		{
			closeCursor(stepCursor);
		}
		return steps;
	}

	/**
	 * Each call only appends to the buffer until it holds 30 steps; the 30th call writes all 30 as
	 * one bulk insert and empties the buffer.
	 */
	public synchronized void addStep(StepData step)
	{
		pendingSteps.add(step);
		if (pendingSteps.size() >= 30)
		{
			flushSteps();
		}
	}

	/**
	 * Turns each buffered step into a ContentValues row, writes them with a single bulkInsert and
	 * then clears the buffer; an empty buffer causes no provider call.
	 */
	public synchronized void flushSteps()
	{
		if (!pendingSteps.isEmpty())
		{
			Logger2.info("meh", "Added steps: "+pendingSteps.size());
			int x = 0;
			final ContentValues[] values = new ContentValues[30];
			for( StepData step : pendingSteps)
			{
				values[x++] = ContentValuesAndCursorHelper.stepDataToContentValues(step);
			}
			context.getContentResolver().bulkInsert(PedometerContentProvider.stepTableUri, values);
			pendingSteps.clear();
		}
	}

	/**
	 * Drops buffered steps without writing them, used when a session is thrown away.
	 */
	public synchronized void clearPendingSteps()
	{
		if (!pendingSteps.isEmpty())
		{
			pendingSteps.clear();
		}
	}

	/**
	 * Creates the session row in its running state: isComplete is 0 and endTime equals startTime
	 * until updateSession writes the real end.
	 */
	public synchronized void startSession(long startTime, long userId, final CurrentSessionViewModel vm)
	{
		ContentValues values = new ContentValues();
		values.put("isComplete", 0);
		values.put("startTime", startTime);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startTime);
		values.put("year", cal.get(Calendar.YEAR));
		// Calendar months are zero-based, so 1 is added to store 1 to 12; getSessionCountForDay
		// compares against the same 1-based month.
		values.put("month", cal.get(Calendar.MONTH) + 1);
		values.put("userId", userId);
		values.put("sportType", vm.sportType.get());
		values.put("endTime", startTime);


		try
		{
			// get the inserted session and set it to the current session
			int sessionId = Integer.parseInt(context.getContentResolver().insert(PedometerContentProvider.sessionNoNotifyUri, values).toString());
			// The id goes to the current-session view model held by PedometerViewModel, not to the
			// vm argument, which is only read for its sport type.
			PedometerViewModel.getInstance().getCurrentSessionViewModel().setInternalSessionId(sessionId);
		}
		catch (NumberFormatException e)
		{
			// the returned uri is not a numeric id, the internal session id stays unchanged
		}
	}

	/**
	 * Deletes the session row and its zone statistics row in one provider transaction, rolling
	 * back if either delete throws. The dialog is dismissed in finally whatever the outcome; for
	 * id -1 nothing happens, the dialog included.
	 */
	public synchronized void deleteSession(long id, final AlertDialog progressDialog)
	{
		if (id != -1)
		{
			beginTransaction();
			try
			{
				context.getContentResolver().delete(PedometerContentProvider.sessionUri, "_ID=" + id, null);
				context.getContentResolver().delete(PedometerContentProvider.sfZonesTableUri, "sessionId=" + id, null);
				commitTransaction();
			}
			catch (Exception e)
			{
				rollbackTransaction();
			}
			finally
			{
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Returns the raw encoded trace blob of one session, or null when the cursor is null, no row
	 * matches or the column is absent.
	 */
	public synchronized byte[] getStepTrace(long sessionId)
	{
		final String[] projection = new String[] { "stepTrace" };
		final String selection = "_ID=" + sessionId;
		final Cursor cursor = context.getContentResolver().query(PedometerContentProvider.sessionUri, projection, selection, null, null);

		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					int idx = cursor.getColumnIndex("stepTrace");
					if (idx != -1)
					{
						return cursor.getBlob(idx);
					}
				}
			}
			finally
			{
				closeCursor(cursor);
			}
		}
		return null;
	}

	/**
	 * Never returns null: id -1 or a trace that decodes to null both give an empty Vector.
	 */
	public synchronized List<StepData> getSessionSteps(long sessionId)
	{
		final List<StepData> result;
		if (sessionId == -1)
		{
			result = new Vector<StepData>();
		}
		else
		{
			result = PedometerUtils.decodeStepTrace(getStepTrace(sessionId));
			if (result == null)
			{
				return new Vector<StepData>();
			}
		}
		return result;
	}

	/**
	 * Ending a session writes synchronously through sessionUri so the row is final before
	 * saveSessionSteps runs; periodic in-progress updates go through the async handler with token
	 * 1 to sessionNoNotifyUri and return at once.
	 */
	public synchronized void updateSession(long sessionId, long endTime, boolean isEndSession, final CurrentSessionViewModel vm)
	{
		Logger2.info("ContentProviderDataMgr", "updateSession: isStopSession " + isEndSession);
		final ContentValues values = ContentValuesAndCursorHelper.currentSessionToContentValues(vm, isEndSession);
		values.put("endTime", endTime);
		final String selection = "_ID=" + sessionId;

		if (isEndSession)
		{
			context.getContentResolver().update(PedometerContentProvider.sessionUri, values, selection, null);
		}
		else
		{
			queryHandler.startUpdate(1, null, PedometerContentProvider.sessionNoNotifyUri, values, selection, null);
		}
	}

	/**
	 * Marks the session complete and sets both availability flags to 1 only when there are steps
	 * to store; with no steps it still marks the row complete but writes no trace columns.
	 */
	private synchronized void updateStepTraces(long sessionId, List<StepData> traces)
	{
		if (sessionId >= 0)
		{
			Logger2.info("ContentProviderDataMgr", "updateSession (traces)");
			final boolean hasTraces = traces != null && !traces.isEmpty();
			final ContentValues values = new ContentValues();

			values.put("isComplete", 1);
			values.put("isStepAvailable", hasTraces ? 1 : 0);
			values.put("isSfZoneStatAvailable", hasTraces ? 1 : 0);
			if (hasTraces)
			{
				// The whole step list becomes one encoded blob, stored with its count and trace
				// version 1, which loadSession and buildUploadRequest read back.
				values.put("stepTrace", PedometerUtils.encodeStepTrace(traces));
				values.put("stepTraceCount", traces.size());
				values.put("stepTraceVersion", 1);
			}
			final long s = System.currentTimeMillis();

			context.getContentResolver().update(PedometerContentProvider.sessionUri, values, "_ID=" + sessionId, null);

			Logger2.debug("ContentProviderDataMgr", "update the whole session, (endsession), time: " + (System.currentTimeMillis() - s));
		}
	}

	/**
	 * Clears the step table asynchronously before inserting a new session row, so steps left over
	 * from an earlier session are not folded into the new one.
	 */
	public synchronized void restartSession(long startTime, long userId, final CurrentSessionViewModel vm)
	{
		deleteAllSteps();
		startSession(startTime, userId, vm);
	}

	/**
	 * Order matters: the session row is finalised first, then saveSessionSteps flushes, packs and
	 * clears the steps for it.
	 */
	public synchronized void endSession(long sessionId, long endTime, final CurrentSessionViewModel vm)
	{
		Logger2.info("ContentProviderDataMgr", "endSession");
		updateSession(sessionId, endTime, true, vm);
		saveSessionSteps(sessionId);
	}

	/**
	 * Drops buffered and stored steps and deletes the session row; ids below 0 are ignored. The
	 * step-table delete is queued on the async handler and is not part of the transaction that
	 * follows.
	 */
	public synchronized void discardSession(long sessionId)
	{
		Logger2.debug("ContentProviderDataMgr", "discard session");
		if (sessionId >= 0)
		{
			clearPendingSteps();
			deleteAllSteps();
			beginTransaction();
			try
			{
				context.getContentResolver().delete(PedometerContentProvider.sessionUri, "_ID=" + sessionId, null);
				commitTransaction();
			}
			catch (Exception e)
			{
				Logger2.warn("ContentProviderDataMgr", "ContentProviderMananger::discardSession, failed to delete session, rolling back");
				rollbackTransaction();
			}
		}
	}

	/**
	 * Synonym for flushSteps, used where the intent is to persist everything buffered before
	 * reading the step table.
	 */
	public synchronized void commitSteps()
	{
		flushSteps();
	}

	private synchronized void deleteAllSteps()
	{
		deleteAllStepsAsync();
	}

	/**
	 * Token 3 with no selection deletes every row of the step table; the call returns before the
	 * delete has run.
	 */
	private synchronized void deleteAllStepsAsync()
	{
		queryHandler.startDelete(3, null, PedometerContentProvider.stepTableUri, null, null);
	}

	/**
	 * Upserts a session received from the server by its server id, then stores its zone statistics
	 * against the local id; any exception inside rolls back both writes.
	 */
	public synchronized void saveServerSession(RunSessionDetailResponse response)
	{
		if (response != null && response.getRunSessions() != null)
		{
			final RunSessionDetails serverSession = response.getRunSessions();
			final ContentValues values = ContentValuesAndCursorHelper.runSessionDetailsToContentValues(serverSession);
			beginTransaction();
			try
			{
				int numUpdated = context.getContentResolver()
						.update(PedometerContentProvider.sessionUri, values, "serverSessionId=" + serverSession.getId(), null);
				// if we didnt update anything, we have to insert a new entry.
				if (numUpdated < 1)
				{
					context.getContentResolver().insert(PedometerContentProvider.sessionUri, values);
				}

				// in every case, we need the local ID for the server session
				final Integer localId = getLocalIdByServerId(serverSession.getId().intValue());
				if (serverSession.getStepRateData() != null && serverSession.getStepRateData().getZones() != null
						&& !serverSession.getStepRateData().getZones().isEmpty() && localId != null && serverSession.getStepRateData() != null)
				{
					final List<Zone> zones = serverSession.getStepRateData().getZones();
					// Zone statistics are stored only when exactly six zones arrive: one
					// below-zone bucket plus zones 1 to 5.
					if (zones != null && zones.size() == 6)
					{
						// Sorts by each zone's min ascending, with null zones or null mins placed
						// first; for mins 0, 60, 90, 120, 150, 180 the zone with min 0 becomes the
						// below-zone entry.
						Collections.sort(zones, new Comparator<Zone>()
						{
							@Override
							public int compare(Zone lhs, Zone rhs)
							{
								if (lhs == null || lhs.getMin() == null)
								{
									return -1;
								}
								if (rhs == null || rhs.getMin() == null)
								{
									return 1;
								}
								return lhs.getMin() < rhs.getMin() ? -1 : 1;
							}
						});

						final StepFrequencyZoneStatistics result = new StepFrequencyZoneStatistics();
						result.setBelowZone(zones.get(0));
						result.setZone1(zones.get(1));
						result.setZone2(zones.get(2));
						result.setZone3(zones.get(3));
						result.setZone4(zones.get(4));
						result.setZone5(zones.get(5));
						// Totals are the sums over all six zones, so the below-zone time and
						// distance are included; saveZoneStats then skips the set if the summed
						// duration is under 1.
						result.setDistance(zones.get(0).getDistance() + zones.get(1).getDistance() + zones.get(2).getDistance() + zones.get(3).getDistance()
								+ zones.get(4).getDistance() + zones.get(5).getDistance());
						result.setDuration(zones.get(0).getDuration() + zones.get(1).getDuration() + zones.get(2).getDuration() + zones.get(3).getDuration()
								+ zones.get(4).getDuration() + zones.get(5).getDuration());

						saveZoneStats(result, localId);
					}
				}
				commitTransaction();
			}
			catch (Exception e)
			{
				rollbackTransaction();
			}
		}
	}

	/**
	 * Transactions are driven by sending a command string as the only selection argument of a
	 * query on the transaction URI; the returned cursor is not used.
	 */
	private void beginTransaction()
	{
		context.getContentResolver().query(PedometerContentProvider.transactionUri, null, null, new String[] { "beginTransaction" },
				null);
	}

	private void rollbackTransaction()
	{
		context.getContentResolver().query(PedometerContentProvider.transactionUri, null, null, new String[] { "rollbackTransaction" },
				null);
	}

	private void commitTransaction()
	{
		context.getContentResolver().query(PedometerContentProvider.transactionUri, null, null, new String[] { "commit" }, null);
	}

	/**
	 * Flushes the buffer before reading the step table so the last up to 29 buffered steps end up
	 * in the trace, and clears the table only after the trace is stored.
	 */
	public synchronized void saveSessionSteps(long id)
	{
		if (id >= 0)
		{
			commitSteps();
			final List<StepData> steps = getStepData();
			updateStepTraces(id, steps);
			deleteAllSteps();
		}
	}

	/**
	 * Returns the _ID of the first session with the given server id, or null when the cursor is
	 * null, no row matches or _ID is missing.
	 */
	public synchronized Integer getLocalIdByServerId(int serverSessionId)
	{
		Cursor cursor = context.getContentResolver().query(PedometerContentProvider.sessionUri, null, "serverSessionId=" + serverSessionId, null, null);
		if (cursor != null)
		{
			if (cursor.moveToNext())
			{
				try
				{
					return cursor.getInt(cursor.getColumnIndexOrThrow("_ID"));
				}
				catch (Exception e)
				{
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Negative ids give null. Unless forceLoadFromDb is set, a cached view model with the same id
	 * is reused; otherwise the loaded model, which may be null, replaces the cache.
	 */
	public synchronized SessionDetailViewModel getSessionById(int ID, boolean loadStepTraces, boolean forceLoadFromDb)
	{
		if (ID < 0)
		{
			return null;
		}
		Logger2.info("ContentProviderDataMgr", "contentProviderManager, getSessionById");

		SessionDetailViewModel current = null;
		if (!forceLoadFromDb && SessionDetailViewModelHolder.getInstance().matchesSessionId(ID))
		{
			Logger2.error("ContentProviderDataMgr", "contentproviderManager, getSessionById, from sessionCache");
			current = SessionDetailViewModelHolder.getInstance().getSessionDetailViewModel();
		}
		else
		{
			current = loadSession(ID, loadStepTraces);
			SessionDetailViewModelHolder.getInstance().setSessionDetailViewModel(current);
		}

		return current;
	}

	/**
	 * Maps one session row onto a new SessionDetailViewModel. A missing column makes
	 * getColumnIndexOrThrow throw IllegalArgumentException, which turns the whole result into
	 * null; the cursor is closed in every case.
	 */
	private synchronized SessionDetailViewModel loadSession(long sessionId, boolean getStepTraces)
	{
		final Cursor sessionCursor = context.getContentResolver().query(PedometerContentProvider.sessionUri, null, "_ID=" + sessionId, null, null);
		final SessionDetailViewModel model;
		try
		{
			if (sessionCursor != null && sessionCursor.moveToFirst())
			{
				model = new SessionDetailViewModel(context);
				try
				{
					model.Id.set(sessionCursor.getLong(sessionCursor.getColumnIndexOrThrow("_ID")));
					model.calories.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("calories")));
					model.distance.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("distance")));
					model.duration.set((long) sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("runtime")));
					model.endTime.set(sessionCursor.getLong(sessionCursor.getColumnIndexOrThrow("endTime")));
					model.pause.set((int) sessionCursor.getLong(sessionCursor.getColumnIndexOrThrow("pauseInMillis")));
					model.sportType.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("sportType")));
					model.sportTypeString.set(MetCalculator.getSportTypeName(context, model.sportType.get()));
					model.startTime.set(sessionCursor.getLong(sessionCursor.getColumnIndexOrThrow("startTime")));
					model.serverSessionId.set(sessionCursor.getLong(sessionCursor.getColumnIndexOrThrow("serverSessionId")));
					model.isOnline.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("isOnline")));
					model.isSharedOnFb.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("isSharedOnFb")));
					model.isSharedOnTwitter.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("isSharedOnTwitter")));
					model.isSharedOnGPlus.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("isSharedOnGPlus")));
					model.isStepAvailable.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("isStepAvailable")));
					model.isIndoor.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("isIndoor")));
					model.feeling.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("feelingId")));
					model.note.set(sessionCursor.getString(sessionCursor.getColumnIndexOrThrow("note")));
					model.surface.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("surfaceId")));
					model.temperature.set(sessionCursor.getFloat(sessionCursor.getColumnIndexOrThrow("temperature")));
					model.weather.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("weatherId")));

					model.avgHeartRate.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("avgPulse")));
					model.maxHeartRate.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("maxPulse")));

					model.isSfZoneStatAvailable.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("isSfZoneStatAvailable")));
					model.avgStepFrequency.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("avgStepFrequency")));
					model.maxStepFrequency.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("maxStepFrequency")));

					// Decoding the trace blob is skipped unless requested, since only the count
					// and version are needed for summary views.
					if (getStepTraces)
					{
						List<StepData> stepTraces = PedometerUtils.decodeStepTrace(sessionCursor.getBlob(sessionCursor.getColumnIndexOrThrow("stepTrace")));
						model.stepTrace.addAll(stepTraces);
					}
					int stepTraceCount = sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("stepTraceCount"));

					// Rows without a stored trace get count 0 and version 1, the same version
					// updateStepTraces writes.
					if (stepTraceCount > 0)
					{
						model.stepTraceCount.set(stepTraceCount);
						model.stepTraceVersion.set(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("stepTraceVersion")));
					}
					else
					{
						model.stepTraceCount.set(0);
						model.stepTraceVersion.set(1);
					}
				}
				catch (IllegalArgumentException e)
				{
					Logger2.error("dradatro.pedometer", "getRunSessionUPloadHelper::getRequest, IllegalArgumentEx", e);
					return null;
				}
			}
			else
			{
				Logger2.error("dradatro.pedometer", "getRunSessionUploadHelper::getRequest, cursor error");
				return null;
			}
		}
		finally
		{
			closeCursor(sessionCursor);
		}
		return model;
	}

	/**
	 * Builds the upload request for one local session, or null when the row is missing or any
	 * required column is absent.
	 */
	public synchronized RunSessionUploadRequest buildUploadRequest(int sessionId)
	{
		final Cursor sessionCursor = context.getContentResolver().query(PedometerContentProvider.sessionUri, null, "_ID=" + sessionId, null, null);
		// Converts the stored step length setting to an int by multiplying by 100 and truncating,
		// so 0.75 becomes 75.
		final int stepLength = (int) (100f * PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().stepLength.get());
		if (sessionCursor != null && sessionCursor.moveToFirst())
		{
			final RunSessionUploadRequest result = new RunSessionUploadRequest();
			try
			{
				// try to set all the attributes
				result.setCalories(sessionCursor.getInt(sessionCursor.getColumnIndex("calories")));
				result.setDistance(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("distance")));
				result.setDuration(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("runtime")));
				result.setElevationGain(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("elevationGain")));
				result.setElevationLoss(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("elevationLoss")));
				result.setGpsElevationGain(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("elevationGainGps")));
				result.setGpsElevationLoss(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("elevationLossGps")));
				result.setEndTime(sessionCursor.getLong(sessionCursor.getColumnIndexOrThrow("endTime")));
				result.setPause((int) sessionCursor.getLong(sessionCursor.getColumnIndexOrThrow("pauseInMillis")));
				result.setSportTypeId(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("sportType")));
				result.setStartTime(sessionCursor.getLong(sessionCursor.getColumnIndexOrThrow("startTime")));
				result.setOldSessionId(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("serverSessionId")));
				result.setAdditionalInfoData(buildAdditionalInfo(sessionCursor));

				final String encodedTrace = PedometerFormatter.encodeToString(sessionCursor.getBlob(sessionCursor.getColumnIndexOrThrow("stepTrace")));

				// Step rate data is attached only when the trace blob encodes to a non-empty
				// string; sessions without a trace are uploaded without it.
				if (encodedTrace != null)
				{
					if (!encodedTrace.equals(""))
					{
						final StepTraceData data = new StepTraceData();
						data.setAvg(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("avgStepFrequency")));
						data.setMax(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("maxStepFrequency")));
						data.setCount(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("stepTraceCount")));
						// Total steps and trace count are both filled from stepTraceCount, one
						// stored value per step sample.
						data.setTotalSteps(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("stepTraceCount")));
						data.setStepLength(stepLength);
						data.setTrace(encodedTrace);
						data.setVersion(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("stepTraceVersion")));

						StepFrequencyZoneStatistics zoneStats = getZoneStats(sessionId);

						if (zoneStats != null)
						{
							// Zones 1 to 5 go first at indexes 0 to 4 and the below-zone bucket
							// goes last as "nozone", the reverse position of the below-zone entry
							// that saveServerSession gets after sorting.
							List<Zone> zoneList = new ArrayList<Zone>();
							zoneList.add(0, zoneStats.getZone1());
							zoneList.add(1, zoneStats.getZone2());
							zoneList.add(2, zoneStats.getZone3());
							zoneList.add(3, zoneStats.getZone4());
							zoneList.add(4, zoneStats.getZone5());

							Zone noZone = new Zone();
							noZone.setName("nozone");
							// Only distance and duration are copied from the below-zone statistics
							// into the new nozone entry.
							noZone.setDistance(zoneStats.getBelowZone().getDistance());
							noZone.setDuration(zoneStats.getBelowZone().getDuration());

							zoneList.add(5, noZone);
							data.setZones(zoneList);
						}

						result.setStepRateData(data);
					}
				}
			}
			catch (IllegalArgumentException e)
			{
				Logger2.error("ContentProviderDataMgr", "getRunSessionUPloadHelper::getRequest, IllegalArgumentEx", e);
				return null;
			}
			finally
			{
				sessionCursor.close();
			}
			return result;
		}
		else
		{
			Logger2.error("ContentProviderDataMgr", "getRunSessionUploadHelper::getRequest, cursor error");
			return null;
		}
	}

	/**
	 * Reads the optional per-session details from the current cursor row; ids outside 1 to 5 leave
	 * that field unset, and a missing column makes the method return null instead of a partial
	 * object.
	 */
	private synchronized AdditionalInfoRequest buildAdditionalInfo(Cursor sessionCursor)
	{
		try
		{
			AdditionalInfoRequest info = new AdditionalInfoRequest();
			int feeling = sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("feelingId"));
			if (isValidFeeling(feeling))
			{
				info.setFeelingId(feeling);
			}
			int surface = sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("surfaceId"));
			if (isValidSurface(surface))
			{
				info.setSurfaceId(surface);
			}
			int weather = sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("weatherId"));
			if (isValidWeather(weather))
			{
				info.setWeatherId(weather);
			}
			String note = sessionCursor.getString(sessionCursor.getColumnIndexOrThrow("note"));
			// A null note is sent as an empty string.
			info.setNotes(note == null ? "" : note);

			info.setPulseMax(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("maxPulse")));
			info.setPulseAvg(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("avgPulse")));

			Float temperature = sessionCursor.getFloat(sessionCursor.getColumnIndexOrThrow("temperature"));
			// Temperatures at or below -300 are treated as not recorded and left out of the
			// request.
			if (temperature > -300.0f)
			{
				info.setTemperature(temperature);
			}
			return info;
		}
		catch (IllegalArgumentException e)
		{
			// a column is missing, no additional info is sent
		}
		return null;
	}

	/**
	 * Accepts exactly the ids 1 to 5; the Integer argument is unboxed by the switch.
	 */
	private static synchronized boolean isValidFeeling(Integer ID)
	{
		switch (ID)
		{
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
				return true;
			default :
				return false;
		}
	}

	private static synchronized boolean isValidSurface(Integer ID)
	{
		switch (ID)
		{
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
				return true;
			default :
				return false;
		}
	}

	private static synchronized boolean isValidWeather(Integer ID)
	{
		switch (ID)
		{
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
				return true;
			default :
				return false;
		}
	}

	/**
	 * Only flips isComplete, written through the no-notify URI.
	 */
	public synchronized void markComplete(long sessionId)
	{
		if (sessionId >= 0)
		{
			final ContentValues values = new ContentValues();
			values.put("isComplete", 1);
			context.getContentResolver().update(PedometerContentProvider.sessionNoNotifyUri, values, "_ID=" + sessionId, null);
		}
	}

	/**
	 * Reassigns every session stored under userId -1 to the current user's id, then notifies
	 * sessionUri observers so lists reload.
	 */
	public synchronized void assignUserId()
	{
		final ContentValues values = new ContentValues();
		values.put("userId", PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
		context.getContentResolver().update(PedometerContentProvider.sessionUri, values, "userId=-1", null);
		notifyChanged();
	}

	public synchronized int getSessionCountForUser()
	{
		// When no user is logged in the count is taken for userId -1, the same value assignUserId
		// later replaces.
		final long userId = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn() ? PedometerViewModel.getInstance()
				.getSettingsViewModel().getUserSettings().id.get().longValue() : -1;
		final String selection = "userId=" + userId;
		final String[] projection = new String[] { "userId" };
		final Cursor cursor = context.getContentResolver().query(PedometerContentProvider.sessionUri, projection, selection, null, null);

		// A null cursor gives -1 and an empty result gives 0, so callers can tell a failed query
		// from a user without sessions.
		if (cursor == null)
		{
			return -1;
		}
		else if (!cursor.moveToFirst())
		{
			return 0;
		}
		else
		{
			try
			{
				return cursor.getCount();
			}
			finally
			{
				closeCursor(cursor);
			}
		}
	}

	/**
	 * Returns the _ID of the first session of the current user whose isComplete is 0 or null,
	 * meaning a session that was started but not finished, or -1 when there is none.
	 */
	public synchronized int getIncompleteSessionId()
	{
		final String userId = String.valueOf(PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
		final String selection = "userId=" + userId + " and (isComplete = 0 or isComplete is null)";
		final String[] projection = new String[] { "_ID", "isComplete" };
		final Cursor cursor = context.getContentResolver().query(PedometerContentProvider.sessionUri, projection, selection, null, null);
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					return cursor.getInt(cursor.getColumnIndexOrThrow("_ID"));
				}
			}
			catch (IllegalArgumentException iae)
			{
				// A missing _ID column is reported to the user with a short toast and the method
				// falls through to -1.
				Toast.makeText(context, R.string.restore_session_error, Toast.LENGTH_SHORT).show();
			}
			finally
			{
				closeCursor(cursor);
			}
		}

		return -1;
	}

	/**
	 * The selection argument "sessionSumAll" selects the provider's aggregate query, and
	 * selection is passed on as the query's selection. Returns null when no row comes back.
	 */
	public synchronized StepCounters getSessionSums(String selection)
	{
		final String[] projection = null;
		final Cursor cursor = context.getContentResolver().query(PedometerContentProvider.sessionUri, projection, selection,
				new String[] { "sessionSumAll" }, null);

		if (cursor != null && cursor.moveToFirst())
		{
			final StepCounters result = new StepCounters();

			// The provider's aggregate row is mapped as sum of steps, number of sessions, total
			// runtime and total distance; the session count is stored as the frequency.
			result.setStepCount(cursor.getInt(cursor.getColumnIndex("sumSteps")));
			result.setFrequency(cursor.getInt(cursor.getColumnIndex("sessionCount")));
			result.setTotalDuration(cursor.getLong(cursor.getColumnIndex("sumRuntime")));
			result.setTotalDistance(cursor.getLong(cursor.getColumnIndex("sumDistance")));
			closeCursor(cursor);

			return result;
		}
		return null;
	}

	/**
	 * Counts sessions on the calendar day containing time. The day is compared as a quoted
	 * two-digit string, while month and year are unquoted numbers, so day 5 of month 3 gives
	 * day='05' and month=03.
	 */
	public synchronized int getSessionCountForDay(long time)
	{
		final Calendar calendar = Calendar.getInstance();
		final GregorianCalendar gcal = (GregorianCalendar) calendar;
		gcal.setTimeInMillis(time);
		final Date date = new Date(time);
		final String selection = "day='" + dayFormat.format(date) + "' and month=" + monthFormat.format(date) + " and year=" + yearFormat.format(date);
		final Cursor cursor = context.getContentResolver().query(PedometerContentProvider.sessionUri, null, selection,
				new String[] { "sessionCountPerDay" }, null);
		if (cursor != null && cursor.moveToFirst())
		{
			// The provider answers the sessionCountPerDay argument with a row carrying a
			// sessionCount column; no row gives 0.
			return cursor.getInt(cursor.getColumnIndex("sessionCount"));
		}

		return 0;
	}

	/**
	 * Marks a local session as uploaded and records its server id and update time; negative server
	 * ids leave the row untouched. Cheering counts are written only when a summary is supplied.
	 */
	public synchronized void updateOnlineStatus(long serverSessionId, long serverUpdatedAt, long id, CheeringSummary cheeringSummary)
	{
		if (serverSessionId >= 0)
		{
			final ContentValues values = new ContentValues();
			values.put("isOnline", 1);
			values.put("serverSessionId", serverSessionId);

			if (cheeringSummary != null)
			{
				values.put("numberOfFriendsCheered", cheeringSummary.getNoOfFriends());
				values.put("numberOfCheeringsReceived", cheeringSummary.getNoOfCheerings());
			}
			values.put("serverUpdatedAt", serverUpdatedAt);
			context.getContentResolver().update(PedometerContentProvider.sessionUri, values, "_ID=" + id, null);
		}
	}

	/**
	 * Ids 1, 2 and 3 set the Facebook, Twitter and Google Plus shared flags; any other id adds no
	 * column.
	 */
	public synchronized void markShared(int socialNetworkId, long sessionId)
	{
		if (sessionId >= 0)
		{
			final ContentValues values = new ContentValues();
			switch (socialNetworkId)
			{
				case 1 :
					values.put("isSharedOnFb", 1);
					break;
				case 2 :
					values.put("isSharedOnTwitter", 1);
					break;
				case 3 :
					values.put("isSharedOnGPlus", 1);
					break;

			}
			context.getContentResolver().update(PedometerContentProvider.sessionUri, values, "_ID=" + sessionId, null);
		}
	}

	/**
	 * Weather is written asynchronously with token 1 to the no-notify URI, and the values object
	 * is also passed as the cookie; only ids above 0 are written.
	 */
	public synchronized void updateWeather(final int sessionId, final int weatherId, final float temperature)
	{
		if (sessionId > 0)
		{
			final ContentValues values = new ContentValues();
			values.put("temperature", temperature);
			values.put("weatherId", weatherId);
			queryHandler.startUpdate(1, values, PedometerContentProvider.sessionNoNotifyUri, values, "_ID=" + sessionId, null);
		}
	}

	/**
	 * Upserts one zone statistics row per session: it updates by sessionId and inserts only when
	 * no row was changed; null sets and sets with a total duration below 1 are not stored.
	 */
	public synchronized void saveZoneStats(final StepFrequencyZoneStatistics stepFreqZoneStats, int sessionId)
	{
		if (stepFreqZoneStats != null && stepFreqZoneStats.getDuration() >= 1)
		{
			final ContentValues values = ContentValuesAndCursorHelper.zoneSetToContentValues(stepFreqZoneStats, sessionId);
			final String selection = "sessionId=" + sessionId;
			int numUpdated = context.getContentResolver().update(PedometerContentProvider.sfZonesTableUri, values, selection, null);
			if (numUpdated < 1)
			{
				context.getContentResolver().insert(PedometerContentProvider.sfZonesTableUri, values);
			}
		}
	}

	/**
	 * Upserts the zone level settings of one user; userId is added to the values only for the
	 * insert, since the update already selects by it.
	 */
	public synchronized void saveZoneLevels(StepSnapshot levels, long userId)
	{
		final ContentValues values = ContentValuesAndCursorHelper.levelsToContentValues(levels);

		final String selection = "userId=" + userId;
		int numUpdated = context.getContentResolver().update(PedometerContentProvider.sfZoneSettingsUri, values, selection, null);
		if (numUpdated < 1)
		{
			values.put("userId", userId);

			context.getContentResolver().insert(PedometerContentProvider.sfZoneSettingsUri, values);
		}
	}

	/**
	 * Returns null for ids of 0 or below; otherwise the helper builds the statistics from whatever
	 * row matches sessionId.
	 */
	public synchronized StepFrequencyZoneStatistics getZoneStats(long sessionId)
	{
		if (sessionId > 0)
		{
			String selection = "sessionId=" + sessionId;

			Cursor userDataCursor = context.getContentResolver().query(PedometerContentProvider.sfZonesTableUri, null, selection, null, null);

			final StepFrequencyZoneStatistics result = ContentValuesAndCursorHelper.cursorToZoneSet(userDataCursor);

			return result;
		}
		else
		{
			return null;
		}
	}

	public synchronized StepSnapshot getZoneLevels(long userId)
	{
		final String selection = "userId=" + userId;
		final Cursor userDataCursor = context.getContentResolver().query(PedometerContentProvider.sfZoneSettingsUri, null, selection, null, null);

		try
		{
			return ContentValuesAndCursorHelper.cursorToLevels(userDataCursor);
		}
		finally
		{
			closeCursor(userDataCursor);
		}
	}

	/**
	 * Accepts null so callers can close a cursor a failed query never returned.
	 */
	private static synchronized void closeCursor(Cursor cursor)
	{
		if (cursor != null)
		{
			cursor.close();
		}
	}

	/**
	 * Lists server id and last update time of every uploaded session whose startTime lies between
	 * fromTime and toTime, both ends included. Returns null rather than an empty Vector when none
	 * match.
	 */
	public synchronized Vector<RunSessionSyncRequestItem> getSyncRequestItems(long fromTime, long toTime)
	{
		String selection = "isOnline = 1 and startTime between " + fromTime + " and " + toTime;
		String[] projection = new String[] { "serverUpdatedAt", "serverSessionId" };

		Cursor sessionCursor = context.getContentResolver().query(PedometerContentProvider.sessionUri, projection, selection, null, null);

		if (sessionCursor != null && sessionCursor.moveToFirst())
		{
			Vector<RunSessionSyncRequestItem> result = new Vector<RunSessionSyncRequestItem>();
			while (!sessionCursor.isAfterLast())
			{
				RunSessionSyncRequestItem syncItem = new RunSessionSyncRequestItem();
				try
				{
					syncItem.setId(sessionCursor.getInt(sessionCursor.getColumnIndexOrThrow("serverSessionId")));
					syncItem.setLastUpdatedAt(sessionCursor.getLong(sessionCursor.getColumnIndexOrThrow("serverUpdatedAt")));
					result.add(syncItem);
				}
				catch (IllegalArgumentException e)
				{
					Logger2.error("ContentProviderDataMgr", "getSyncSessionsHelper::getRequest, IllegalArgumentEx", e);
					// The finally block still moves the cursor, so skipping a bad row does not
					// loop forever.
					continue;
				}
				finally
				{
					sessionCursor.moveToNext();
				}
			}
			closeCursor(sessionCursor);
			return result;
		}
		else
		{
			return null;
		}
	}

}
