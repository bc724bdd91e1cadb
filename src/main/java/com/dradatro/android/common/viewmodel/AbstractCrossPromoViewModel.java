/*
 * Subclasses supply six app infos and six click handlers. initialize copies the infos into public
 * fields and wraps each handler in a binding Command, giving a layout one info and one command per
 * slot. All twelve fields stay null until initialize runs, so it must be called before they are
 * read.
 */
package com.dradatro.android.common.viewmodel;

import android.content.Context;
import android.view.View;

import gueei.binding.Command;

/**
 * View model of the cross promotion page: two pro and four lite slots, each with its app info and
 * a click command that calls the slot's handler.
 */
public abstract class AbstractCrossPromoViewModel {

    /** Name and icon of a promoted app. */
    public static class CrossPromoAppInfo {
        /**
         * Resource ids of the app's name string and icon drawable, fixed at construction.
         */
        public final int nameStringId;
        public final int iconDrawableId;

        public CrossPromoAppInfo(int nameStringId, int iconDrawableId) {
            this.nameStringId = nameStringId;
            this.iconDrawableId = iconDrawableId;
        }
    }

    public CrossPromoAppInfo pro1, pro2, lite1, lite2, lite3, lite4;
    public Command pro1Clicked, pro2Clicked, lite1Clicked, lite2Clicked, lite3Clicked, lite4Clicked;

    /**
     * Each getter is called once, in slot order. A later change in what a getter returns is not
     * reflected until initialize runs again, which replaces every info and command.
     */
    protected void initialize(Context context) {
        pro1 = getPro1AppInfo();
        pro2 = getPro2AppInfo();
        lite1 = getLite1AppInfo();
        lite2 = getLite2AppInfo();
        lite3 = getLite3AppInfo();
        lite4 = getLite4AppInfo();
        // Each Command ignores its view and arguments and calls only its own slot's handler.
        pro1Clicked = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onPro1Clicked();
            }
        };
        pro2Clicked = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onPro2Clicked();
            }
        };
        lite1Clicked = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onLite1Clicked();
            }
        };
        lite2Clicked = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onLite2Clicked();
            }
        };
        lite3Clicked = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onLite3Clicked();
            }
        };
        lite4Clicked = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onLite4Clicked();
            }
        };
    }

    public abstract void onPro1Clicked();
    public abstract void onPro2Clicked();
    public abstract void onLite1Clicked();
    public abstract void onLite2Clicked();
    public abstract void onLite3Clicked();
    public abstract void onLite4Clicked();

    public abstract CrossPromoAppInfo getPro1AppInfo();
    public abstract CrossPromoAppInfo getPro2AppInfo();
    public abstract CrossPromoAppInfo getLite1AppInfo();
    public abstract CrossPromoAppInfo getLite2AppInfo();
    public abstract CrossPromoAppInfo getLite3AppInfo();
    public abstract CrossPromoAppInfo getLite4AppInfo();
}
