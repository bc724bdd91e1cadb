/*
 * Popup rule that asks the user to share a success. It applies only when the single behaviour
 * named by getBehaviourIds has a count of exactly two and both given switches are off. The popup
 * itself is built from a title and message string id.
 */
package com.dradatro.android.common.behaviour.rules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.ui.popup.ViewPopupAnimator;
import com.dradatro.android.common.ui.view.popup.Popup;

@SuppressLint("NewApi")
public class ShareSuccessPopup extends ViewPopupAnimator {
    private final SwitchCompat shareSwitch;
    private final SwitchCompat friendsSwitch;

    public ShareSuccessPopup(Window window, View parent, Context context, SwitchCompat shareSwitch, SwitchCompat friendsSwitch) {
        // A fixed id is passed to the superclass for this popup.
        super(window, parent, context, 17213424642L);
        this.shareSwitch = shareSwitch;
        this.friendsSwitch = friendsSwitch;
    }

    @Override
    public boolean checkConditions(LongSparseArray<Behaviour> behaviours) {
        // The count must be exactly 2, so a third occurrence stops the popup from matching again.
        return behaviours.get(17196647425L).getCount() == 2 && !shareSwitch.isChecked() && !friendsSwitch.isChecked();
    }

    @Override
    public long getLastUpdate() {
        // Returns a fixed 1000 instead of the stored lastUpdate field.
        return 1000;
    }

    @Override
    public Popup createPopup(Popup.AnimatorConfig animatorConfig) {
        // Fills the given config with title and message string ids and builds the popup from it.
        return (animatorConfig.setTitle(AppResources.StringIds.share_your_sucesss).setMessage(AppResources.StringIds.show_friends)).build();
    }

    @Override
    public Long[] getBehaviourIds() {
        return new Long[] {17196647425L};
    }
}
