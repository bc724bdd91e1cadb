package com.dradatro.android.pedometer.activities.base;

/**
 * Screen left through the done or discard button of its action bar.
 */
public abstract class SaveDiscardActivity extends BaseActivity {

    public abstract void onSave();

    public abstract void onDiscard();

    /**
     * Puts the done and discard buttons into the action bar; needs the toolbar.
     */
    protected void setupListeners() {
        showDoneDiscardButtons();
    }

    @Override
    public void onDoneClicked() {
        onSave();
    }

    @Override
    public void onDiscardClicked() {
        onDiscard();
    }
}
