/*
 * Behaviour rule that, when its task queue runs it, shows a subclass's popup over the content view
 * and moves the ticket on once the popup finishes. If there is no content view or createPopup
 * returns null, the ticket is advanced immediately, so the queue doesn't wait on a popup that
 * wasn't shown. reset and isForced dismiss the current popup, and canRun refuses on tablets.
 */
package com.dradatro.android.common.ui.popup;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.Window;

import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.behaviour.BehaviourRule;
import com.dradatro.android.common.queue.TaskQueue;
import com.dradatro.android.common.ui.view.popup.Popup;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.behaviour.BehaviourReporterUtil;

public abstract class ViewPopupAnimator extends BehaviourRule {

    protected final Context context;
    protected final View contentView;
    private final Window window;
    private final Long behaviourId;
    /**
     * The last popup created, kept so that reset and isForced can dismiss it.
     */
    private Popup popup;

    public ViewPopupAnimator(final Window window,
                             final View contentView,
                             final Context context,
                             final Long behaviourId) {
        this.window = window;
        this.contentView = contentView;
        this.context = context;
        this.behaviourId = behaviourId;
    }

    @Override
    public void execute(final TaskQueue.Ticket ticket) {
        Popup.AnimatorConfig config = new Popup.AnimatorConfig(context);
        View view = getContentView();
        if (view == null) {
            ticket.advance(true);
        } else {
            // The listener is set before createPopup, so the config it receives already advances
            // the ticket.
            config.setListener(new Popup.AnimatorListener() {
                @Override
                public void onFinished() {
                    ticket.advance(true);
                }
            });
            popup = createPopup(config);
            // The behaviour is reported as soon as a content view exists, even if createPopup then
            // returns null.
            BehaviourReporterUtil.updateBehaviour(behaviourId, context);

            if (popup != null) {
                popup.show(window, view);
            } else {
                ticket.advance(true);
            }
        }
    }

    @Override
    public void reset() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public View getContentView() {
        return contentView;
    }

    public abstract Popup createPopup(Popup.AnimatorConfig config);

    @Override
    public boolean isForced() {
        // Asking whether the rule is forced also dismisses any popup that is showing.
        if (popup != null) {
            popup.dismiss();
        }
        return super.isForced();
    }

    @Override
    public boolean canRun(final LongSparseArray<Behaviour> behaviours) {
        // Tablets never run this rule; elsewhere the base rule decides.
        if (DradatroUtils.isTablet(context)) {
            return false;
        } else
            return super.canRun(behaviours);
    }
}
