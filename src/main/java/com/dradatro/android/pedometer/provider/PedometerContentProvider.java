package com.dradatro.android.pedometer.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dradatro.android.common.contentProvider.BaseContentProvider;
import com.dradatro.android.common.contentProvider.FacadeUtils;
import com.dradatro.android.common.contentProvider.versioning.VersioningContentProviderManager;
import com.dradatro.android.common.util.StorageUtils;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PedometerContentProvider extends BaseContentProvider {

    /**
     * the database version
     */
    private static final int DB_VERSION_CONTENTPROVIDER = 3;

    /**
     * the database name
     */
    private static final String DB_NAME = "db";

    /**
     * the authority for this contentprovider, read from the flavor string resource
     */
    public static String authority;

    /**
     * the uri to access the session table
     */
    public static Uri sessionUri;

    /**
     * the uri to access the step table
     */
    public static Uri stepTableUri;

    /**
     * the uri to open the database again
     */
    public static Uri reOpenUri;

    /**
     * the uri to access the transaction layer of the contentprovider
     */
    public static Uri transactionUri;

    /**
     * the uri to access the session table without notify changes event to the observers
     */
    public static Uri sessionNoNotifyUri;

    /**
     * the uri to access the branding table
     */
    public static Uri brandableElementUri;

    public static Uri sfZonesTableUri;

    public static Uri sfZoneSettingsUri;

    /**
     * the {@link DatabaseHelper} reference
     */
    private static DatabaseHelper dbHelper;

    /**
     * the table creation sql statements
     */
    private static List<String> tableStatements = new LinkedList<String>();

    /**
     * the index creation sql statements
     */
    private static List<String> indexStatements = new LinkedList<String>();

    /**
     * the extra creation sql statements
     */
    private static List<String> extraStatements = new LinkedList<String>();

    /**
     * the {@link UriMatcher} used to determine the query type
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private long lastUserId = -1;

    class DatabaseHelper extends SQLiteOpenHelper {
	    Context context;
	
	    public DatabaseHelper(Context context, String externalPath) {
	        super(context, (externalPath == null) ? DB_NAME : externalPath + File.separator + DB_NAME, null, DB_VERSION_CONTENTPROVIDER);
	        this.context = context;
	    }
	
	    @Override
	    public void onCreate(SQLiteDatabase sqliteDB) {
	        tableStatements.addAll(getTableStatements());
	        indexStatements.addAll(getIndexStatements());
	        extraStatements.addAll(getExtraStatements());
	
	        sqliteDB.beginTransaction();
	        for (String statement : tableStatements) {
	            sqliteDB.execSQL(statement);
	        }
	        for (String statement : indexStatements) {
	            sqliteDB.execSQL(statement);
	        }
	        for (String statement : extraStatements) {
	            sqliteDB.execSQL(statement);
	        }
	        sqliteDB.setTransactionSuccessful();
	        sqliteDB.endTransaction();
	        
	        VersioningContentProviderManager.getInstance(context).onCreate(sqliteDB, FacadeUtils.getFacades(context));
	    }
	
	    @Override
	    public void onUpgrade(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
	        switch(oldVersion){
	        case 1:
	            upgradeDatabase(sqliteDB, newVersion);
	            break;
	        }
	
	        VersioningContentProviderManager.getInstance(context).onUpgrade(sqliteDB, FacadeUtils.getFacades(context));
	    }
    }

    @Override
    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }
    
    /**
     * upgrades the database to the supplied newVersion
     * 
     * @param sqliteDB the {@link SQLiteDatabase} to upgrade
     * @param newVersion the new version to upgrade
     */
    private void upgradeDatabase(SQLiteDatabase sqliteDB, int newVersion) {
        switch (newVersion) {
        case 3:
        case 2:
            createVersion2Tables(sqliteDB);
            break;
        }
    }

    private void createVersion2Tables(SQLiteDatabase db) {
    	db.beginTransaction();
    	try {
            //stepFrequencyZones table
            db.execSQL("create table if not exists stepFrequencyZones (" +
    	            "_ID integer primary key autoincrement, " +
    	            "sessionId integer, " +
    	            "belowLevel1distance integer, " +
    	            "belowLevel1duration integer, " +
    	            "level1 integer, " +
    	            "level1distance integer, " +
    	            "level1duration integer, " +
    	            "level2 integer, " +
    	            "level2distance integer, " +
    	            "level2duration integer, " +
    	            "level3 integer, " +
    	            "level3distance integer, " +
    	            "level3duration integer, " +
    	            "level4 integer, " +
    	            "level4distance integer, " +
    	            "level4duration integer, " +
    	            "level5 integer, " +
    	            "level5distance integer, " +
    	            "level5duration integer);");
            
            //stepfrequencyZoneSettings table
            db.execSQL("create table if not exists stepFrequencyZoneSettings ("
                    + "_ID integer primary key autoincrement, "
                    + "userId long, "
                    + "level1 integer, "
                    + "level2 integer, "
                    + "level3 integer, "
                    + "level4 integer, "
                    + "level5 integer);");
            
            //add session.isSfZoneStatAvailable
            db.execSQL("alter table session ADD COLUMN isSfZoneStatAvailable integer default 0;");
            db.setTransactionSuccessful();
    	} catch (Exception e) {
    		// failures are ignored; the transaction is not marked successful
    	} finally {
    		db.endTransaction();
    	}
    }

    /**
     * opens the database
     * 
     * @param useInternalStorage true to keep the database in internal storage, false to use external storage when available
     * @return true if sucess or false if failure
     */
    private boolean openDatabase(boolean useInternalStorage) {
        boolean success = true;
        if (dbHelper == null) {
            closeDatabase();
            
            if (!useInternalStorage && StorageUtils.isExternalStorageAvailable() ) {
                String dbPath = StorageUtils.getDataDir(getContext());
                if (dbPath != null) {
                    new File(dbPath).mkdirs();
                }
                dbHelper = new DatabaseHelper(getContext(), dbPath);
            } else {
            	dbHelper = new DatabaseHelper(getContext(), null);
            }
            
            try {
                success = (dbHelper.getWritableDatabase() != null);
            } catch (SQLiteException e) {
                success = false;
                Log.d("rtContentProvider", "openDatabaseFile - catch", e);
            }
        }
        return success;
    }

    /**
     * closes the database
     */
    private void closeDatabase() {
        if (dbHelper != null) {
            dbHelper.getWritableDatabase().close();
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * base layer method to delete data from the database
     * 
     * @param uri the {@link Uri} used to determine the table
     * @param selection the rows to delete from the database
     * @param selectionArgs the arguments of the selection
     * @return the number of rows that have been deleted
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowCount = -1;

        if (dbHelper == null) { return rowCount; }
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long startTime = System.currentTimeMillis();
        boolean shouldNotifyChangeForUri = true;
        switch (uriMatcher.match(uri)) {
	        case 1:
	            // uri is table session
	            rowCount = db.delete("session", selection, selectionArgs);
	            break;
	        case 5:
	            // uri is table session but no notify events
	            rowCount = db.delete("session", selection, selectionArgs);
	            shouldNotifyChangeForUri = false;
	            break;
	        case 2:
	            // uri is table steptrace
	            rowCount = db.delete("step", selection, selectionArgs);
	            break;
	        case 7:
	            // uri is table brandingElements
	            rowCount = db.delete("brandingElementsTable", selection, selectionArgs);
	            break;
	        case 8:
	            //uri is table stepFrequencyZones
	            rowCount = db.delete("stepFrequencyZones", selection, selectionArgs);
	            break;
	        case 9:
	            //uri is table stepFrequencyZoneSettings
	            rowCount = db.delete("stepFrequencyZoneSettings", selection, selectionArgs);
	            break;
	        default:
	            throw new IllegalArgumentException("uri does not match");
    	}

        long duration = System.currentTimeMillis() - startTime;
        Log.d("rtContentProvider", "delete, uri: " + uriMatcher.match(uri) + ", time needed: " + duration);
        if (shouldNotifyChangeForUri) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowCount;
    }

    /**
     * returns the type of the {@link Cursor} depending on the {@link Uri}
     * 
     * @param uri used to get the {@link Cursor} type
     * @return the type of the {@link Cursor}
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
        case 1:
            // uri is table session
            type = "session";
            break;
        case 2:
            // uri is table steptrace
            type = "stepTable";
            break;
        case 7:
            // uri is table brandingElements
            type = "brandableElement";
            break;
        case 8:
            //uri is table stepFrequencyZones
            type = "sfZonesTable";
            break;
        case 9:
        	//uri is table stepFrequencyZoneSettings
        	type = "sfZoneSettings";
        	break;
        default:
            throw new IllegalArgumentException("uri does not match");
        }
        return type;
    }

    /**
     * base layer method to insert a single {@link ContentValues} to the database
     * 
     * @param values the {@link ContentValues} to insert
     * @return a {@link Uri} holding the inserted row id, or an error message
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        if (dbHelper == null) {
            result = Uri.parse("Open database first!");
        } else if (values == null) {
            result = Uri.parse("no values to insert");
        } else {
            SQLiteDatabase db = dbHelper.getWritableDatabase();


            long insertId = -1;

            long startTime = System.currentTimeMillis();
            boolean shouldNotifyChangeForUri = true;
            switch (uriMatcher.match(uri)) {
            case 1:
                insertId = db.insert("session", null, values);
                if (insertId > 0) {
                    ContentUris.withAppendedId(sessionUri, insertId);
                }
                break;
            case 5:
                insertId = db.insert("session", null, values);
                if (insertId > 0) {
                    ContentUris.withAppendedId(sessionUri, insertId);
                }
                shouldNotifyChangeForUri = false;
                break;
            case 2:
                insertId = db.insert("step", null, values);
                break;
            case 7:
                insertId = db.insert("brandingElementsTable", null, values);
                break;
            case 8:
                insertId = db.insert("stepFrequencyZones", null, values);
                break;
            case 9:
            	//uri is table stepFrequencyZoneSettings
            	insertId = db.insert("stepFrequencyZoneSettings", null, values);
            	break;
            default:
                result = super.insert(uri, values);
            }

            long duration = System.currentTimeMillis() - startTime;
            Log.d("rtContentProvider", "insert, uri: " + uriMatcher.match(uri) + ", time needed: " + duration);
            if (shouldNotifyChangeForUri) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            if (result == null) {
                result = Uri.parse(String.valueOf(insertId));
            }
        }
        return result;
    }

    /**
     * called when the {@link ContentProvider} connects to the database
     * 
     * @return true on success, false on error
     */
    @Override
    public boolean onCreate() {
        super.onCreate();

        authority = getContext().getString(R.string.flavor_contentprovider_sqlite);

        uriMatcher.addURI(authority, "transaction", 6);
        uriMatcher.addURI(authority, "session", 1);
        uriMatcher.addURI(authority, "sessionNoNotify", 5);
        uriMatcher.addURI(authority, "session/#", 3);
        uriMatcher.addURI(authority, "stepTable", 2);
        uriMatcher.addURI(authority, "brandableElement", 7);
        uriMatcher.addURI(authority, "sfZonesTable", 8);
        uriMatcher.addURI(authority, "sfZoneSettings", 9);

        sessionUri = Uri.parse("content://" + authority + "/session");
        stepTableUri = Uri.parse("content://" + authority + "/stepTable");
        reOpenUri = Uri.parse("content://" + authority + "/reOpen");
        transactionUri = Uri.parse("content://" + authority + "/transaction");
        sessionNoNotifyUri = Uri.parse("content://" + authority + "/sessionNoNotify");
        brandableElementUri = Uri.parse("content://" + authority + "/brandableElement");

        sfZonesTableUri = Uri.parse("content://" + authority + "/sfZonesTable");
        sfZoneSettingsUri = Uri.parse("content://" + authority + "/sfZoneSettings");
        
        closeDatabase();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int dataLocation = Integer.valueOf(prefs.getString("DataLocation", String.valueOf(1)));
        return openDatabase((dataLocation == 1));
    }

    /**
     * base method for querying with the provided parameters
     * 
     * @param uri the {@link Uri} used to determine the table
     * @param projection the columns to return
     * @param selection the rows to select
     * @param selectionArgs the arguments of the selection, or a special query keyword in the first element
     * @param sortOrder the order of the rows
     * @return a {@link Cursor} containing the requested rows
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (dbHelper == null) { return cursor; }
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        long startTime = System.currentTimeMillis();

        if (selectionArgs != null && selectionArgs.length > 0 && (selectionArgs[0].equals("rawQuery"))) {
            Log.d("rtContentProvider", "raw: " + selection);
            cursor = db.rawQuery(selection, null);
        } else {
            switch (uriMatcher.match(uri)) {
            case 1:
                // Uri = session table
                // SELECTIONARGS:
                // selectionArgs[0] = rawQuery for query with rawSql statement
                // selectionArgs[0] = sessionSportTypeCount - returns sessions Sport types with count from db
                // possible options:
                // sessionSportTypeCount, limit(optional)

                long currentUserId = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get().longValue();
                if (selection != null) {
                    if (!selection.contains("userId")) {
                        selection += " and userId=" + String.valueOf(currentUserId);
                    }
                } else {
                    selection = "userId=" + String.valueOf(currentUserId);
                }

                // check selectionArgs, for queries
                if (selectionArgs != null && selectionArgs.length > 0) {
                    if ("sessionSumPerDay".equals(selectionArgs[0])) {
                        String rawQuery = "select count(*) as sessionCount, sum(distance) as sumDistance, sum(runtime) as sumRuntime, sum(stepTraceCount) as sumSteps, strftime('%d', datetime(startTime/1000, 'unixepoch')) as day, month, year from session where " + selection
                                + " group by year, month, day order by year desc, month desc";
                        Log.d("rtContentProvider", rawQuery);
                        cursor = db.rawQuery(rawQuery, null);
                        break;
                    }
                    if ("sessionCountPerDay".equals(selectionArgs[0])) {
                        String rawQuery = "select count(*) as sessionCount, strftime('%d', datetime(startTime/1000, 'unixepoch')) as day, month, year from session where " + selection;
                        Log.d("rtContentProvider", rawQuery);
                        cursor = db.rawQuery(rawQuery, null);
                        break;
                    }
                    if ("sessionSumPerWeek".equals(selectionArgs[0])) {
                        String rawQuery = "select count(*) as sessionCount, sum(distance) as sumDistance, sum(runtime) as sumRuntime, sum(stepTraceCount) as sumSteps, strftime('%W', datetime(startTime/1000, 'unixepoch')) as week, month, year from session where " + selection
                                + " group by year, month, week order by year desc, month desc";
                        Log.d("rtContentProvider", rawQuery);
                        cursor = db.rawQuery(rawQuery, null);
                        break;
                    }
                    if ("sessionSumPerMonth".equals(selectionArgs[0])) {
                        String rawQuery = "select count(*) as sessionCount, sum(distance) as sumDistance, sum(runtime) as sumRuntime, sum(stepTraceCount) as sumSteps, month, year from session where " + selection
                                + " group by month, year order by year desc, month desc;";
                        Log.d("rtContentProvider", rawQuery);
                        cursor = db.rawQuery(rawQuery, null);
                        break;
                    }
                    if ("sessionSumAll".equals(selectionArgs[0])) {
                        String rawQuery = "select count(*) as sessionCount, sum(distance) as sumDistance, sum(runtime) as sumRuntime, sum(calories) as sumCalories, sum(numberOfCheeringsReceived) as sumCheerings, sum(stepTraceCount) as sumSteps from session where " + selection + ";";
                        Log.d("rtContentProvider", rawQuery);
                        cursor = db.rawQuery(rawQuery, null);
                        break;
                    }
                    if ("sessionsPerMonth".equals(selectionArgs[0])) {
                        if (selectionArgs.length >= 3 && (selectionArgs[1] != null)) {
                            if (selectionArgs[2] == null) {
                                break;
                            }
                            try {
                                selection = "year=" + Integer.parseInt(selectionArgs[1]) + " and month=" + Integer.parseInt(selectionArgs[2]) + " and " + selection;
                            } catch (NumberFormatException e) {
                                return cursor;
                            }
                            Log.d("rtContentProvider", selection);
                            cursor = db.query("session", null, selection, null, null, null, "startTime desc");
                        }
                        break;
                    }
                    if ("sessionSportTypeCount".equals(selectionArgs[0])) {
                        // params[0] == sessionSportTypeCount
                        String limit = "";
                        if (selectionArgs.length > 1) {
                            try {
                                // check if second argument is integer - if so use it in limit string
                                int limitInt = Integer.parseInt(selectionArgs[1]);
                                if (limitInt > 0) {
                                    limit = " limit " + selectionArgs[1];
                                }
                            } catch (NumberFormatException e) {
                                // do not apply limit string
                            }
                        }
                        String selectionAll = "select count(*) as sportTypeCount, sportType from session where " + selection + " group by sportType order by sportTypeCount desc " + limit + ";";
                        cursor = db.rawQuery(selectionAll, null);
                        break;
                    }
                    if ("sessionLastActivity".equals(selectionArgs[0])) {
                        String selectionAll = "select * from session where startTime = ( SELECT MAX(startTime) FROM session where " + selection + ");";
                        cursor = db.rawQuery(selectionAll, null);
                        break;
                    }
                }
                if (currentUserId != lastUserId) {
                    lastUserId = currentUserId;
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                cursor = db.query("session", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 2:
                // Uri = step table
                cursor = db.query("step", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 3:
                // Uri = session table with record id
                if (uri.getPathSegments() != null) {
                    if (uri.getPathSegments().size() < 2){
                        break;
                    }
                    cursor = db.query("session", projection, "_ID=" + uri.getPathSegments().get(1), selectionArgs, null, null, sortOrder);
                }
                break;
            case 6:
                // uri is transactionUri
                cursor = null;

                if ("beginTransaction".equalsIgnoreCase(selectionArgs[0])) {
                    db.beginTransaction();
                } else if ("commit".equalsIgnoreCase(selectionArgs[0])) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } else if ("rollbackTransaction".equalsIgnoreCase(selectionArgs[0])) {
                    db.endTransaction();
                }
                break;
            case 7:
                // uri is brandableElementUri
                cursor = db.query("brandingElementsTable", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 8:
                //uri is stepFrequencyZones table
                cursor = db.query("stepFrequencyZones", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 9:
            	//uri is stepFrequencyZoneSettings
            	cursor = db.query("stepFrequencyZoneSettings", projection, selection, selectionArgs, null, null, sortOrder);
            	break;
            default:
                cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            }
        }
        long duration = System.currentTimeMillis() - startTime;
        Log.d("rtContentProvider", "qry, uri: " + uriMatcher.match(uri) + ", time needed: " + duration);
        return cursor;
    }

    /**
     * base update method to update rows in the database
     * 
     * @param uri the {@link Uri} to determine the table
     * @param values the new {@link ContentValues} for the updated rows
     * @param selection the rows to update
     * @param selectionArgs the arguments of the statement
     * @return the number of rows updated
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowCount = -1;

        if (dbHelper == null || values == null) {
            Log.d("rtContentProvider", "update: dbHelper == null || values == null");
            return rowCount;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long startTime = System.currentTimeMillis();
        boolean shouldNotifyChangeForUri = true;
        switch (uriMatcher.match(uri)) {
        case 1:
            // uri is table session
            rowCount = db.update("session", values, selection, selectionArgs);
            break;
        case 5:
            // uri is table session
            rowCount = db.update("session", values, selection, selectionArgs);
            shouldNotifyChangeForUri = false;
            break;
        case 2:
            // uri is table steptrace
            rowCount = db.update("step", values, selection, selectionArgs);
            break;
        case 7:
            // uri is table brandingElements
            rowCount = db.update("brandingElementsTable", values, selection, selectionArgs);
            break;
        case 8:
            //uri is stepFrequencyZones table
            rowCount = db.update("stepFrequencyZones", values, selection, selectionArgs);
            break;
        case 9:
            //uri is stepFrequencyZoneSettings table
            rowCount = db.update("stepFrequencyZoneSettings", values, selection, selectionArgs);
            break;
        default:
            rowCount = super.update(uri, values, selection, selectionArgs);
        }

        long duration = System.currentTimeMillis() - startTime;
        Log.d("rtContentProvider", "update, uri: " + uriMatcher.match(uri) + ", time needed: " + duration);
        if (shouldNotifyChangeForUri && rowCount > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        Log.i("rtContentProvider", "update: selection: " + selection + ", rowsAffected: " + rowCount + ",  values: " + values);
        return rowCount;
    }

    /**
     * base layer bulk insert
     * 
     * @param uri the {@link Uri} to determine the table to insert the {@link ContentValues}
     * @param values the {@link ContentValues} to insert into the database
     * @return the number of rows inserted
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int rowCount = -1;

        if (dbHelper == null || values == null) { return rowCount; }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        long startTime = System.currentTimeMillis();
        boolean shouldNotifyChangeForUri = true;

        switch (uriMatcher.match(uri)) {
        case 1:
            // uri is table session
            rowCount = insertSessions(values);
            break;
        case 5:
            // uri is table session
            rowCount = insertSessions(values);
            shouldNotifyChangeForUri = false;
            break;
        case 2:
            //uri is table steptrace
            rowCount = insertSteps(values);
            break;
        default:
            throw new IllegalArgumentException("uri does not match");
        }

        if (rowCount > 0) {
            db.setTransactionSuccessful();
        }
        long duration = System.currentTimeMillis() - startTime;
        Log.d("rtContentProvider", "bulkinsert, uri: " + uriMatcher.match(uri) + ", time needed: " + duration);

        db.endTransaction();
        if (shouldNotifyChangeForUri) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowCount;
    }

    /**
     * inserts multiple sessions into the database
     * 
     * @param values the {@link ContentValues} to insert into the database
     * @return the number of rows inserted
     */
    private int insertSessions(ContentValues[] values) {
        int rowCount = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (ContentValues initialValues : values) {
            if (initialValues != null) {
                long id = db.insert("session", null, initialValues);
                if (id != -1) {
                    rowCount++;
                }
            }
        }
        return rowCount;
    }

    /**
     * inserts multiple steps into the database
     * 
     * @param values the {@link ContentValues} to insert into the database
     * @return the number of rows inserted
     */
    private int insertSteps(ContentValues[] values) {
        int rowCount = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (ContentValues initialValues : values) {
            if (initialValues != null) {
                long id = db.insert("step", null, initialValues);
                if (id != -1) {
                    rowCount++;
                }
            }
        }

        return rowCount;
    }

    /**
     * returns the table creation statements as {@link List} of {@link String}
     * 
     * @return all table creation statements
     */
    private List<String> getTableStatements() {
        List<String> list = new LinkedList<String>();
        // session table
        list.add("create table if not exists session ("
                + "_ID integer primary key autoincrement, "
                + "userId long, "
                + "serverSessionId integer, "
                + "sportType integer, "
                + "distance integer, "
                + "pauseInMillis integer, "
                + "startTime long, "
                + "month integer, "
                + "year integer, "
                + "endTime long, "
                + "runtime integer, "
                + "elevationGain integer, "
                + "elevationLoss integer, "
                + "elevationGainGps integer, "
                + "elevationLossGps integer, "
                + "avgSpeed integer, "
                + "maxSpeed real, "
                + "calories integer, "
                + "serverUpdatedAt integer, "
                + "temperature float default -300.0, "
                + "weatherId integer default 0, "
                + "surfaceId integer default 0, "
                + "feelingId integer default 0, "
                + "note text, "
                + "maxPulse integer, "
                + "avgPulse integer, "
                + "avgStepFrequency integer, "
                + "maxStepFrequency integer, "
                + "numberOfCheeringsReceived integer, "
                + "numberOfFriendsCheered integer, "
                + "numberOfGeoTaggedPhotos integer, "
                + "isComplete integer, "
                + "isGpsAvailable integer, "
                + "isHrAvailable integer, "
                + "isElevationAvailable integer, "
                + "isSpeedAvailable integer, "
                + "isStepAvailable integer, "
                + "isIndoor integer, "
                + "isLiveTracking integer default 0, "
                + "isOnline integer, "
                + "isSharedOnFb integer, "
                + "isSharedOnTwitter integer, "
                + "isSharedOnGPlus integer, "
                + "firstLongitude real, "
                + "firstLatitude real, "
                + "gpsTraceVersion integer, "
                + "gpsTrace binary, "
                + "gpsTraceCount integer default 0, "
                + "hrTraceVersion integer, "
                + "hrTrace binary, "
                + "hrTraceCount integer default 0, "
                + "elevationTraceVersion integer, "
                + "elevationTrace binary, "
                + "elevationTraceCount integer default 0, "
                + "speedTraceVersion integer, "
                + "speedTrace binary, "
                + "speedTraceCount integer default 0, "
                + "stepTraceVersion integer, "
                + "stepTrace binary, "
                + "stepTraceCount integer default 0, "
                + "workoutType integer, "
                + "workoutSubType integer, "
                + "workoutData1 real, "
                + "workoutData2 integer, "
                + "isGpsTraceSpeedInKmh integer default 1, "
                + "isHrZoneStatAvailable integer default 0, "
                + "isSfZoneStatAvailable integer default 0);"
                );

        // steptrace table
        list.add("create table if not exists step ("
                + "_ID integer primary key autoincrement, " 
                + "internalSessionId integer, " 
                + "stepCount integer, " 
                + "stepFrequency integer, " 
                + "timestamp long, " 
                + "duration integer, " 
                + "distance integer);"
                );

        // branding table
        list.add("create table if not exists brandingElementsTable (" 
                + "_ID integer primary key autoincrement, " 
                + "key text, "  
                + "imageUrl text, "
                + "imageLocalPath text, " 
                + "validTo integer, " 
                + "actionUrl text, " 
                + "text text, "
                + "version integer, "
                + "UNIQUE(key) ON CONFLICT REPLACE);");

        list.add("create table if not exists stepFrequencyZones (" +
            "_ID integer primary key autoincrement, " +
            "sessionId integer, " +
            "belowLevel1distance integer, " +
            "belowLevel1duration integer, " +
            "level1 integer, " +
            "level1distance integer, " +
            "level1duration integer, " +
            "level2 integer, " +
            "level2distance integer, " +
            "level2duration integer, " +
            "level3 integer, " +
            "level3distance integer, " +
            "level3duration integer, " +
            "level4 integer, " +
            "level4distance integer, " +
            "level4duration integer, " +
            "level5 integer, " +
            "level5distance integer, " +
            "level5duration integer);");
        list.add("create table if not exists stepFrequencyZoneSettings ("
                + "_ID integer primary key autoincrement, "
                + "userId long, "
                + "level1 integer, "
                + "level2 integer, "
                + "level3 integer, "
                + "level4 integer, "
                + "level5 integer);");

        return list;
    }

    /**
     * returns the index creation statements as {@link List} of {@link String}
     * 
     * @return all index creation statements
     */
    private List<String> getIndexStatements() {
        List<String> list = new LinkedList<String>();
        // session table
        list.add("create index if not exists idxInternalId on session (_ID);");
        list.add("create index if not exists idxMonth on session (month);");
        list.add("create index if not exists idxYear on session (year);");
        list.add("create index if not exists idxUser on session (userId);");

        return list;
    }

    /**
     * returns the extra creation statements as {@link List} of {@link String}
     * 
     * @return all extra creation statements
     */
    private List<String> getExtraStatements() {
        return new LinkedList<String>();
    }
}
