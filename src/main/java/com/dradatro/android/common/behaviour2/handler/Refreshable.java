/*
 * Callback given to a rule's apply; BehaviourQueue implements it to process the next rule.
 */
package com.dradatro.android.common.behaviour2.handler;

public interface Refreshable {
    void refresh();
}
