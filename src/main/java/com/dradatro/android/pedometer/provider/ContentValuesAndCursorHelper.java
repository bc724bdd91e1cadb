/*
 * Converts pedometer data between app models and the Android ContentValues and Cursor rows the
 * provider stores. Session rows come from two sources: the live CurrentSessionViewModel, where a
 * flag decides whether the end-of-session fields are added, and a RunSessionDetails, which is
 * always written as online and complete. Step samples, step frequency zone thresholds and zone
 * statistics are each converted in both directions, and each writer uses the same keys as its
 * reader. Both session writers take the user id from the PedometerViewModel singleton, so its user
 * settings must be loaded before either is called.
 */
package com.dradatro.android.pedometer.provider;

import android.content.ContentValues;
import android.database.Cursor;

import at.dradatro.server.comm.resources.data.sportsession.AdditionalInfoRequest;
import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.data.StepData;
import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics;
import com.dradatro.android.pedometer.model.StepSnapshot;
import com.dradatro.android.pedometer.helper.PedometerFormatter;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Stateless static helpers. Each key string must match a column name in the provider's tables,
 * because the readers look columns up with getColumnIndexOrThrow.
 */
public class ContentValuesAndCursorHelper
{
    /**
     * When isEndSession is true, the row also gets additional info, pulse and step frequency. When
     * false, only the basic metrics and time fields are written.
     */
    public static ContentValues currentSessionToContentValues(CurrentSessionViewModel currentSessionViewModel, boolean isEndSession)
    {
        ContentValues contentValues = new ContentValues();
        if(isEndSession)
        {
	        contentValues.put("feelingId", currentSessionViewModel.additionalInfoViewModel.feeling.get());
	        contentValues.put("note", currentSessionViewModel.additionalInfoViewModel.note.get());
	        contentValues.put("surfaceId", currentSessionViewModel.additionalInfoViewModel.surface.get());
	        contentValues.put("temperature", currentSessionViewModel.additionalInfoViewModel.sessionTemperature.get());
	        contentValues.put("weatherId", currentSessionViewModel.additionalInfoViewModel.weather.get());

			// A null heart rate, or one of 40 or below, leaves the key out of the row entirely.
			// For example, an avgHeartRate of 0 writes no avgPulse, so an update keeps the stored
			// value.
			if (currentSessionViewModel.additionalInfoViewModel.avgHeartRate.get() != null
					&& currentSessionViewModel.additionalInfoViewModel.avgHeartRate.get() > 40)
			{
				contentValues.put("avgPulse", currentSessionViewModel.additionalInfoViewModel.avgHeartRate.get());
			}

			if (currentSessionViewModel.additionalInfoViewModel.maxHeartRate.get() != null
					&& currentSessionViewModel.additionalInfoViewModel.maxHeartRate.get() > 40)
			{
				contentValues.put("maxPulse", currentSessionViewModel.additionalInfoViewModel.maxHeartRate.get());
			}

	        contentValues.put("avgStepFrequency", currentSessionViewModel.avgStepFrequency.get());
	        contentValues.put("maxStepFrequency", currentSessionViewModel.maxStepFrequency.get());
        }
        
        contentValues.put("avgSpeed", currentSessionViewModel.avgSpeed.get());
        contentValues.put("maxSpeed", currentSessionViewModel.maxSpeed.get());
        contentValues.put("calories", currentSessionViewModel.calories.get());
        contentValues.put("distance", currentSessionViewModel.distance.get());
        contentValues.put("serverSessionId", currentSessionViewModel.getServerSessionId());
        contentValues.put("pauseInMillis", currentSessionViewModel.getPauseTime());
        contentValues.put("runtime", currentSessionViewModel.duration.get());
        contentValues.put("sportType", currentSessionViewModel.sportType.get());
        contentValues.put("startTime", currentSessionViewModel.getStartTime());

        // Month and year are taken from the start time in the device's default time zone.
        // Calendar.MONTH is zero-based, so January (0) is stored as 1.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentSessionViewModel.getStartTime());
        
        contentValues.put("month", Integer.valueOf(calendar.get(Calendar.MONTH) + 1));
        contentValues.put("year", Integer.valueOf(calendar.get(Calendar.YEAR)));
        // Sessions recorded locally get 0 here, while runSessionDetailsToContentValues stores the
        // server's getUpdatedAt value.
        contentValues.put("serverUpdatedAt", 0);
        contentValues.put("userId", PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        return contentValues;
    }

    /**
     * Writes the same five keys that cursorToStepData reads back.
     */
    public static ContentValues stepDataToContentValues(StepData stepData)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("stepCount", stepData.getStepCount());
        contentValues.put("stepFrequency", stepData.getStepFrequency());
        contentValues.put("timestamp", stepData.getTimestamp());
        contentValues.put("distance", stepData.getDistance());
        contentValues.put("duration", stepData.getDuration());
        return contentValues;
    }

    /**
     * Reads only the cursor's current row and does not move it. The result is null if the cursor
     * is null or any of the five columns is missing, because the IllegalArgumentException from
     * getColumnIndexOrThrow is swallowed. stepData2 is assigned only after every read succeeds, so
     * a half-filled object is never returned.
     */
    private static StepData cursorToStepData(Cursor cursor)
    {
        StepData stepData = null;
        if(cursor != null)
        {
            StepData stepData2 = new StepData();
            try
            {
                stepData2.setStepCount(cursor.getInt(cursor.getColumnIndexOrThrow("stepCount")));
                stepData2.setStepFrequency(cursor.getShort(cursor.getColumnIndexOrThrow("stepFrequency")));
                stepData2.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
                stepData2.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("distance")));
                stepData2.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
                stepData = stepData2;
            } catch(IllegalArgumentException e){}
        }
        return stepData;
    }

    /**
     * Returns null for a null cursor and an empty list for a cursor with no rows. Otherwise it
     * walks every row from the first. A row with missing columns adds a null entry, so the list
     * can hold nulls. The cursor is not closed here.
     */
    public static List<StepData> cursorToStepDataList(Cursor cursor)
    {
        if(cursor == null)
        {
            return null;
        }
        List<StepData> arrayList = new Vector<StepData>();
        for(boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext())
        {
            arrayList.add(cursorToStepData(cursor));
        }
        return arrayList;
    }

    /**
     * Builds a complete session row from a RunSessionDetails. Step, pulse, additional info and
     * cheering keys are written only when their source objects are non-null, so an update leaves
     * those columns unchanged when the objects are absent.
     */
    public static ContentValues runSessionDetailsToContentValues(RunSessionDetails runSessionDetails)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("calories", runSessionDetails.getCalories());
        contentValues.put("distance", runSessionDetails.getDistance());
        contentValues.put("runtime", runSessionDetails.getDuration());
        contentValues.put("elevationGain", runSessionDetails.getElevationGain());
        contentValues.put("elevationLoss", runSessionDetails.getElevationLoss());
        contentValues.put("elevationGainGps", runSessionDetails.getGpsElevationGain());
        contentValues.put("elevationLossGps", runSessionDetails.getGpsElevationLoss());
        contentValues.put("endTime", runSessionDetails.getEndTime());
        contentValues.put("pauseInMillis", runSessionDetails.getPause());
        if(runSessionDetails.getHeartRateData() != null)
        {
            contentValues.put("avgPulse", runSessionDetails.getHeartRateData().getAvg());
            contentValues.put("maxPulse", runSessionDetails.getHeartRateData().getMax());
        }
        // stepTraceDecoded becomes true only after the trace decodes. Since decoding runs before any
        // put in the try block, an IOException leaves all four step keys unset and isStepAvailable
        // at 0.
        boolean stepTraceDecoded = false;
        if(runSessionDetails.getStepRateData() != null)
        {
            // The trace version is stored whenever step rate data exists, even when there is no
            // trace to decode.
            contentValues.put("stepTraceVersion", runSessionDetails.getStepRateData().getVersion());
            // Decoding runs only for a positive count with a non-null trace. A count of 0 skips it
            // and leaves isStepAvailable at 0.
            if(runSessionDetails.getStepRateData().getCount() != null && runSessionDetails.getStepRateData().getCount().intValue() > 0 && runSessionDetails.getStepRateData().getTrace() != null)
            {
                try
                {
                    contentValues.put("stepTrace", PedometerFormatter.decodeBytes(runSessionDetails.getStepRateData().getTrace().getBytes()));
                    contentValues.put("stepTraceCount", runSessionDetails.getStepRateData().getCount());
                    contentValues.put("avgStepFrequency", runSessionDetails.getStepRateData().getAvg());
                    contentValues.put("maxStepFrequency", runSessionDetails.getStepRateData().getMax());
                    stepTraceDecoded = true;
                } catch(IOException e)
                {
                    Logger2.error("dradatro.pedometer", "ContentvaluesAndCurosrHelper::addSession, runsessionDetailResponse, stepTrace b64Decode", e);
                }
            }
            List<Zone> stepFrequencyZones = runSessionDetails.getStepRateData().getZones();
            // The zone statistics flag needs at least five zones. For example, 4 zones give 0 and
            // 6 give 1. Both flags are written only when step rate data exists.
            contentValues.put("isSfZoneStatAvailable", Integer.valueOf((stepFrequencyZones != null && stepFrequencyZones.size() >= 5) ? 1 : 0));
            contentValues.put("isStepAvailable", Integer.valueOf(stepTraceDecoded ? 1 : 0));
        }

        // Null feeling, surface and weather ids are stored as 0.
        AdditionalInfoRequest additionalInfoData = runSessionDetails.getAdditionalInfoData(); 
        if (additionalInfoData != null)
		{
			Integer feelingId = additionalInfoData.getFeelingId();
			contentValues.put("feelingId", feelingId == null ? 0 : feelingId);

			Integer surfaceId = additionalInfoData.getSurfaceId();
			contentValues.put("surfaceId", surfaceId == null ? 0 : surfaceId);

			Integer weatherId = additionalInfoData.getWeatherId();
			contentValues.put("weatherId", weatherId == null ? 0 : weatherId);

			// -300 marks an undefined temperature
			Float temperature = additionalInfoData.getTemperature();
			// Both null and NaN fall back to the -300 marker.
			contentValues.put("temperature", temperature == null || temperature.isNaN() ? Float.valueOf(-300.0F) : temperature);

			if(additionalInfoData.getNotes() != null)
			{
				
			}
			// The note is written even when it is null, which stores a null value under the note
			// key.
			contentValues.put("note", additionalInfoData.getNotes());
		}

        contentValues.put("serverSessionId", runSessionDetails.getId());
        contentValues.put("sportType", runSessionDetails.getSportTypeId());
        contentValues.put("startTime", runSessionDetails.getStartTime());

        // Month and year are derived the same way as in currentSessionToContentValues.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(runSessionDetails.getStartTime());
        contentValues.put("month", Integer.valueOf(instance.get(Calendar.MONTH) + 1));
        contentValues.put("year", Integer.valueOf(instance.get(Calendar.YEAR)));
        contentValues.put("serverUpdatedAt", runSessionDetails.getUpdatedAt());
        // Sessions from this path are always flagged online and complete.
        contentValues.put("isOnline", Integer.valueOf(1));
        contentValues.put("isComplete", Integer.valueOf(1));
        contentValues.put("userId", PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        Boolean liveTrackingEnabled = runSessionDetails.getLiveTrackingEnabled();
        // A null live tracking flag is stored as false.
        contentValues.put("isLiveTracking", liveTrackingEnabled == null ? Boolean.valueOf(false) : liveTrackingEnabled);

        if (runSessionDetails.getCheeringSummary() != null)
		{
			contentValues.put("numberOfCheeringsReceived", runSessionDetails.getCheeringSummary().getNoOfCheerings());
			contentValues.put("numberOfFriendsCheered", runSessionDetails.getCheeringSummary().getNoOfFriends());
		}
        return contentValues;
    }
    /**
     * Reads level1 to level5 from the first row into a StepSnapshot. The result is null for a null
     * or empty cursor, or when any exception occurs while reading, because every exception is
     * swallowed.
     */
    public static StepSnapshot cursorToLevels(Cursor cursor)
	{
		StepSnapshot levels = null;
		if(cursor != null && cursor.moveToFirst())
		{
			try
			{
				levels = new StepSnapshot(cursor.getInt(cursor.getColumnIndexOrThrow("level1")),
						cursor.getInt(cursor.getColumnIndexOrThrow("level2")),
						cursor.getInt(cursor.getColumnIndexOrThrow("level3")),
						cursor.getInt(cursor.getColumnIndexOrThrow("level4")),
						cursor.getInt(cursor.getColumnIndexOrThrow("level5")));
			}
			catch(Exception e)
			{
			}
		}
		return levels;
	}
    
    /**
     * Writes one zone statistics row for sessionId. Each levelN column holds only that zone's min,
     * and the below zone has only distance and duration. cursorToZoneSet rebuilds each max from
     * the next level's min.
     */
    public static ContentValues zoneSetToContentValues(StepFrequencyZoneStatistics statistics, int sessionId)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("sessionId",sessionId);
		contentValues.put("belowLevel1distance",statistics.getBelowZone().getDistance());
		contentValues.put("belowLevel1duration",statistics.getBelowZone().getDuration());

		contentValues.put("level1",statistics.getZone1().getMin());
		contentValues.put("level1distance",statistics.getZone1().getDistance());
		contentValues.put("level1duration",statistics.getZone1().getDuration());

		contentValues.put("level2",statistics.getZone2().getMin());
		contentValues.put("level2distance",statistics.getZone2().getDistance());
		contentValues.put("level2duration",statistics.getZone2().getDuration());

		contentValues.put("level3",statistics.getZone3().getMin());
		contentValues.put("level3distance",statistics.getZone3().getDistance());
		contentValues.put("level3duration",statistics.getZone3().getDuration());

		contentValues.put("level4",statistics.getZone4().getMin());
		contentValues.put("level4distance",statistics.getZone4().getDistance());
		contentValues.put("level4duration",statistics.getZone4().getDuration());

		contentValues.put("level5",statistics.getZone5().getMin());
		contentValues.put("level5distance",statistics.getZone5().getDistance());
		contentValues.put("level5duration",statistics.getZone5().getDuration());

		return contentValues;
	}
    
    /**
     * Writes only the five thresholds, under the same keys that cursorToLevels reads.
     */
    public static ContentValues levelsToContentValues(StepSnapshot levels)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("level1", levels.level1);
		contentValues.put("level2", levels.level2);
    	contentValues.put("level3", levels.level3);
		contentValues.put("level4", levels.level4);
    	contentValues.put("level5", levels.level5);
		return contentValues;
	}
    
    /**
     * Returns null for a null or empty cursor. Unlike cursorToLevels, a missing column here throws
     * IllegalArgumentException to the caller.
     */
    public static StepFrequencyZoneStatistics cursorToZoneSet(Cursor cursor)
	{
		StepFrequencyZoneStatistics zoneStatistics = null;
		if(cursor != null && cursor.moveToFirst()) 
		{   			
			zoneStatistics = new StepFrequencyZoneStatistics();
			Zone zone = zoneStatistics.getBelowZone();
			zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("belowLevel1distance")));
			zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("belowLevel1duration")));

			// each zone ends one below the start of the next level
			zone = zoneStatistics.getZone1();
			// Zone 1 always starts at 1, and the stored level1 is not read. For example, levels
			// 100/130/150/170 for level2 to level5 give zones 1–99, 100–129, 130–149, 150–169 and
			// 170–240.
			zone.setMin(1.0F);
			zone.setMax(cursor.getInt(cursor.getColumnIndexOrThrow("level2"))-1.0F);
			zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("level1distance")));
			zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("level1duration")));

			zone = zoneStatistics.getZone2();
			zone.setMin((float) cursor.getInt(cursor.getColumnIndexOrThrow("level2")));
			zone.setMax(cursor.getInt(cursor.getColumnIndexOrThrow("level3"))-1.0F);
			zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("level2distance")));
			zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("level2duration")));

			zone = zoneStatistics.getZone3();
			zone.setMin((float) cursor.getInt(cursor.getColumnIndexOrThrow("level3")));
			zone.setMax(cursor.getInt(cursor.getColumnIndexOrThrow("level4"))-1.0F);
			zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("level3distance")));
			zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("level3duration")));

			zone = zoneStatistics.getZone4();
			zone.setMin((float) cursor.getInt(cursor.getColumnIndexOrThrow("level4")));
			zone.setMax(cursor.getInt(cursor.getColumnIndexOrThrow("level5"))-1.0F);
			zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("level4distance")));
			zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("level4duration")));

			zone = zoneStatistics.getZone5();
			zone.setMin((float) cursor.getInt(cursor.getColumnIndexOrThrow("level5")));
			// The top zone's upper bound is fixed at 240.
			zone.setMax(240.0F);
			zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("level5distance")));
			zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("level5duration")));
		}
		return zoneStatistics;
	}
}
