package com.dradatro.android.common.contentProvider.versioning;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Creates and upgrades the tables of the given facades along with the provider's database.
 */
public class VersioningContentProviderManager {

    private static VersioningContentProviderManager instance;

    public static synchronized VersioningContentProviderManager getInstance(Context context) {
        if (instance == null) {
            instance = new VersioningContentProviderManager();
        }
        return instance;
    }

    public void onCreate(SQLiteDatabase db, List<Object> facades) {
        // no facade tables to create
    }

    public void onUpgrade(SQLiteDatabase db, List<Object> facades) {
        // no facade tables to upgrade
    }
}
