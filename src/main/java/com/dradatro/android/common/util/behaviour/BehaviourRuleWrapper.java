/*
 * Adapts a BehaviourRule to the QueueTask contract so rules can be placed on a task queue. Running
 * executes the rule with the queue ticket, cancelling resets it, the task repeats while the rule
 * is forced, and its description is the rule's class.
 */
package com.dradatro.android.common.util.behaviour;

import com.dradatro.android.common.behaviour.BehaviourRule;
import com.dradatro.android.common.queue.QueueTask;
import com.dradatro.android.common.queue.TaskQueue.Ticket;
import com.dradatro.android.common.util.logging.Logger2;

public class BehaviourRuleWrapper extends QueueTask {
    private static final String LOG_TAG = BehaviourRuleWrapper.class.getName();

    final BehaviourRule rule;

    public BehaviourRuleWrapper(BehaviourRule rule) {
        this.rule = rule;
        this.delay = rule.getLastUpdate();
    }

    @Override
    public void run(Ticket ticket) {
        try {
            // A NullPointerException from the rule is logged and swallowed so it does not reach
            // the queue, while other exceptions pass through.
            this.rule.execute(ticket);
        } catch (NullPointerException e) {
            Logger2.error(LOG_TAG, "Error during the evalutation of the rule " + this.rule.getClass().getName(), e);
        }
    }

    @Override
    public void cancel() {
        this.rule.reset();
    }

    @Override
    public boolean isRepeating() {
        return this.rule.isForced();
    }

    @Override
    public String describe() {
        return this.rule.getClass().toString();
    }
}
