/*
 * Works through pending behaviour rules one at a time and records behaviour events. Lookups and
 * writes of behaviours run on a named background handler, while matching rules are applied on the
 * main handler after each rule's timeout. Processing starts when setEnabled(true) is called and
 * continues through refresh, which a rule receives via apply. A rule is removed only once it is
 * applied or has failed to match. If the host becomes unavailable or is disabled before a rule
 * applies, that rule stays at the head of the queue for the next run.
 */
package com.dradatro.android.common.behaviour2.handler;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.behaviour2.rules.BehaviourRule;
import com.dradatro.android.common.contentProvider.behaviour.BehaviourContentProviderManager;
import com.dradatro.android.common.util.HandlerProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

abstract class BehaviourQueue implements Refreshable {

    private static final String tag = BehaviourQueue.class.getSimpleName();

    protected abstract boolean isAvailable(BehaviourRule rule);

    /**
     * Rules waiting in order; the head is peeked while being checked and polled only once it is
     * done.
     */
    private volatile BlockingQueue<BehaviourRule> pendingRules = new LinkedBlockingQueue<BehaviourRule>();
    private Handler mainHandler = HandlerProvider.getInstance().getMainHandler();
    /**
     * Background handler for content provider reads and writes of behaviours.
     */
    private Handler focusHandler = HandlerProvider.getInstance().getNamedHandler("handlerFocusQueue");

    private boolean active = true;
    private boolean enabled = false;
    /**
     * True while a processing chain is running, so scheduleIfIdle does not start a second chain.
     */
    private boolean scheduled = false;

    /**
     * Passed to each applied rule; its refresh continues with the next rule.
     */
    private Refreshable listener = this;

    public BehaviourQueue() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            scheduleIfIdle();
        }
    }

    /**
     * processQueue then finds the queue empty or disabled and resets scheduled, so a later enable
     * can start again.
     */
    public void clear() {
        pendingRules.clear();
        processQueue();
    }

    @Override
    protected void finalize() throws Throwable {
        clear();
        // Posts are tagged with this queue as token, so this removes only this queue's pending
        // checks.
        focusHandler.removeCallbacksAndMessages(this);
    }

    private synchronized void scheduleIfIdle() {
        if (!scheduled) {
            scheduled = true;
            processQueue();
        }
    }

    private synchronized void processQueue() {
        // Any stop resets scheduled so that setEnabled(true) can restart processing.
        if (!active || !enabled) {
            scheduled = false;
            return;
        }
        if (pendingRules.size() > 0) {
            focusHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    // Peek, not poll: the rule remains queued until it either applies or fails to
                    // match.
                    final BehaviourRule rule = pendingRules.peek();
                    if (rule == null) {
                        scheduled = false;
                    } else {
                        // The target id is fetched together with the rule's event ids so that one
                        // lookup serves both.
                        final List<Long> relevantBehaviours = new ArrayList<Long>(rule.getEventIds());
                        final Long targetId = rule.getTargetId();

                        if (targetId != null) {
                            relevantBehaviours.add(targetId);
                        }
                        LongSparseArray<Behaviour> behaviours = BehaviourContentProviderManager.getInstance().getBehaviours(relevantBehaviours);
                        final Behaviour target = targetId != null ? behaviours.get(targetId) : null;
                        if (rule.matches(target, behaviours)) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Availability and flags are checked again on the main thread
                                    // after the timeout, since the host may have paused or
                                    // finished meanwhile.
                                    if (!isAvailable(rule) || !active || !enabled) {
                                        scheduled = false;
                                    } else {
                                        if (targetId != null) {
                                            postBehaviour(targetId);
                                        }
                                        // The target is recorded before the rule is removed and
                                        // applied, so its count already includes this run.
                                        pendingRules.poll();
                                        rule.apply(listener);
                                    }
                                }
                            }, rule.getTimeout());
                        } else {
                            // A rule that does not match is dropped, and the next one is checked
                            // at once.
                            pendingRules.poll();
                            processQueue();
                        }

                    }
                }
            }, this, SystemClock.uptimeMillis());
        } else {
            scheduled = false;
        }
    }

    private void postBehaviour(final long behaviourId) {
        focusHandler.post(new Runnable() {
            @Override
            public void run() {
                recordBehaviour(behaviourId);
            }
        });
    }

    /**
     * Runs on the focus handler: it loads the behaviour, adds one to its count, stamps it with the
     * wall-clock time and saves it.
     */
    private void recordBehaviour(final long eventId) {
        Behaviour behaviour = BehaviourContentProviderManager.getInstance().getBehaviour(eventId);
        behaviour.incrementCount();
        behaviour.setLastTime(System.currentTimeMillis());
        BehaviourContentProviderManager.getInstance().saveBehaviour(behaviour);
    }

    @Override
    public void refresh() {
        processQueue();
    }

    public void report(long id) {
        postBehaviour(id);
    }
}
