/*
 * Records that a behaviour happened and, in reportBehaviours, also checks follow-up rules against
 * the stored behaviour data, doing all work on an AsyncTask background thread. reportBehaviours
 * loads the base behaviour together with every id the rules declare and increments the base count.
 * It then waits for the host to become active, enqueues each rule that can run on the host's
 * request queue, and finally stamps and saves the base behaviour. updateBehaviour does only the
 * count, timestamp and save steps.
 */
package com.dradatro.android.common.util.behaviour;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.behaviour.BehaviourRule;
import com.dradatro.android.common.contentProvider.behaviour.BehaviourContentProviderManager;
import com.dradatro.android.common.ui.activities.base.ActivityHost;
import com.dradatro.android.common.util.logging.Logger2;

import java.util.ArrayList;
import java.util.List;

public class BehaviourReporterUtil {
    /**
     * Returns at once, and the work runs later in the background. Rules may be null or empty, in
     * which case only the base behaviour is counted and saved.
     */
    public static <T> void reportBehaviours(final long behaviourId, final ActivityHost activityHost, final BehaviourRule... rules) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Ids can repeat, for example when a rule lists the base id again; the list is
                // handed to the manager as it is.
                List<Long> behaviourIdsToFetch = new ArrayList<Long>();
                behaviourIdsToFetch.add(behaviourId);

                if (rules != null) {
                    for (BehaviourRule nextRule : rules) {
                        for (long nextBehaviourId : nextRule.getBehaviourIds()) {
                            behaviourIdsToFetch.add(nextBehaviourId);
                        }
                    }
                }

                Activity activity = activityHost.getActivity2();

                // nothing to evaluate without an activity
                if (activity == null) {
                    // Returning here also skips the count increment, so the behaviour is not
                    // recorded at all.
                    return null;
                }

                BehaviourContentProviderManager manager = BehaviourContentProviderManager.getInstance(activity.getApplicationContext());
                // All ids are fetched in one lookup. The base entry in this map is the same object
                // incremented below, so each rule's canRun sees the new count but the old last
                // time.
                LongSparseArray<Behaviour> behaviours = manager.getBehaviours(behaviourIdsToFetch);

                Behaviour baseBehaviour = behaviours.get(behaviourId);
                baseBehaviour.incrementCount();

                // A NullPointerException anywhere in this block is logged and ends the block, so
                // the incremented count is not saved.
                try {
                    int elapsed = 0;
                    // Polls every 200 ms while the host is inactive. elapsed is checked before it
                    // is increased, so entries at 0, 200, ... 5000 give 26 sleeps, a wait of at
                    // most about 5200 ms, after which the rules are checked anyway. An interrupt
                    // is logged and still counts as 200 ms.
                    while (!activityHost.isActive() && elapsed <= 5000) {
                        elapsed += 200;
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            Logger2.error("BehaviourReporterUtil", "Error during waiting for activity to be visible", e);
                        }
                    }

                    if (rules != null) {
                        for (BehaviourRule nextRule : rules) {
                            if (activityHost == null) {
                                break;
                            }

                            // isActive is checked again for each rule, so if the host goes
                            // inactive partway through, later rules are skipped while earlier ones
                            // stay queued.
                            if (activityHost.isActive() && nextRule.canRun(behaviours)) {
                                BehaviourRuleWrapper taskWrapper = new BehaviourRuleWrapper(nextRule);
                                activityHost.getRequestQueue().enqueue(taskWrapper);
                            }
                        }
                    }

                    baseBehaviour.setLastTime(System.currentTimeMillis());
                    manager.saveBehaviour(baseBehaviour);
                } catch (NullPointerException e) {
                    Logger2.error("BehaviourReporterUtil", "NPE during evalation of rules in BehaviourReporterUtil", e);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Counts one occurrence of the behaviour and stores it with the current time in the
     * background, without checking rules or needing an active host.
     */
    public static void updateBehaviour(final long behaviourId, final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                BehaviourContentProviderManager manager = BehaviourContentProviderManager.getInstance(context.getApplicationContext());
                Behaviour behaviour = manager.getBehaviour(behaviourId);
                behaviour.incrementCount();

                behaviour.setLastTime(System.currentTimeMillis());
                BehaviourContentProviderManager.getInstance(context.getApplicationContext()).saveBehaviour(behaviour);
                return null;
            }
        }.execute();
    }
}
