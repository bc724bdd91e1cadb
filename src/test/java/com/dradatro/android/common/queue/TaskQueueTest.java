/*
 * Checks how TaskQueue orders, gates and drops tasks. Each test task logs its name when it runs
 * and reports its result through the ticket. It logs "cancel name" when it is cancelled. Because
 * the queue posts work to the main looper handler, nothing runs until the looper is idled.
 */
package com.dradatro.android.common.queue;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    private final List<String> log = new ArrayList<String>();

    private QueueTask task(final String name, final boolean ok) {
        return new QueueTask() {
            @Override
            public void run(TaskQueue.Ticket ticket) {
                log.add(name);
                // Reporting false makes the queue treat this task as failed.
                ticket.advance(ok);
            }

            @Override
            public void cancel() {
                log.add("cancel " + name);
            }
        };
    }

    @Test
    public void runsTasksInOrderOnlyWhileActiveAndAFailureDropsTheRest() {
        TaskQueue queue = new TaskQueue(new Handler(Looper.getMainLooper()));
        queue.add(task("a", true));
        queue.add(task("b", false));
        queue.add(task("c", true));
        ShadowLooper.idleMainLooper();
        // Nothing runs while the queue is inactive, even after the looper is idled.
        assertEquals(0, log.size());

        queue.setActive(true);
        ShadowLooper.idleMainLooper();
        // Task a succeeds, so b runs. B fails, and the queue then calls b's cancel. Task c is
        // dropped without being run or cancelled, which leaves the queue empty.
        assertEquals("[a, b, cancel b]", log.toString());
        assertEquals(0, queue.size());

        queue.add(task("d", true));
        ShadowLooper.idleMainLooper();
        // The queue is still active, so a task added later runs on its own.
        assertEquals("d", log.get(log.size() - 1));
    }

    @Test
    public void aTaskAddedAfterAClearStillRuns() {
        TaskQueue queue = new TaskQueue(new Handler(Looper.getMainLooper()));
        queue.setActive(true);
        queue.add(task("a", true));
        // Task a's run was only posted and never executed, so clear cancels it without running it.
        // The clear does not stop b from running afterwards.
        queue.clear();
        queue.add(task("b", true));
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel a, b]", log.toString());
    }
}
