/*
 * Singleton store for behaviour counters in a private preferences file named "behaviours". Each id
 * is kept under two keys, the id plus ".count" and the id plus ".lastTime". Each read builds a new
 * Behaviour object, and each save writes both keys in one edit.
 */
package com.dradatro.android.common.contentProvider.behaviour;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.behaviour.Behaviour;

import java.util.List;

/**
 * Stores the behaviour counters (count and last time per id) in the app's private preferences.
 * An id never stored reads as a fresh behaviour with count 0.
 */
public class BehaviourContentProviderManager {

    private static BehaviourContentProviderManager instance;

    private final SharedPreferences preferences;

    private BehaviourContentProviderManager(Context context) {
        preferences = context.getSharedPreferences("behaviours", Context.MODE_PRIVATE);
    }

    public static synchronized BehaviourContentProviderManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so holding the singleton
            // does not pin an activity; later calls ignore their context argument.
            instance = new BehaviourContentProviderManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only valid after getInstance(Context) has run once.
     */
    public static synchronized BehaviourContentProviderManager getInstance() {
        // Returns null until the context overload has created the instance.
        return instance;
    }

    public synchronized Behaviour getBehaviour(long id) {
        Behaviour behaviour = new Behaviour(id);
        // Missing keys default to 0, so an id such as 7 that was never saved reads as count 0 and
        // last time 0.
        behaviour.setCount(preferences.getLong(id + ".count", 0));
        behaviour.setLastTime(preferences.getLong(id + ".lastTime", 0));
        return behaviour;
    }

    public synchronized LongSparseArray<Behaviour> getBehaviours(List<Long> ids) {
        LongSparseArray<Behaviour> behaviours = new LongSparseArray<Behaviour>();
        for (Long id : ids) {
            // Duplicate ids overwrite the same entry. A null element fails when it is unboxed to
            // long.
            behaviours.put(id, getBehaviour(id));
        }
        return behaviours;
    }

    public synchronized void saveBehaviour(Behaviour behaviour) {
        // Both keys go into one edit, which commit writes synchronously before the method returns.
        preferences.edit()
                .putLong(behaviour.getBehaviourId() + ".count", behaviour.getCount())
                .putLong(behaviour.getBehaviourId() + ".lastTime", behaviour.getLastTime())
                .commit();
    }
}
