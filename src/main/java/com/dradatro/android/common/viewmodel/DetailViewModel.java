/*
 * Declares the cursor-backed fields of one session row and fixes the setup order in its
 * constructor: fields, then observables, then commands.
 */
package com.dradatro.android.common.viewmodel;

import gueei.binding.cursor.IdField;
import gueei.binding.cursor.IntegerField;
import gueei.binding.cursor.LongField;
import gueei.binding.cursor.RowModel;

/**
 * Row model of one stored session. The subclass creates the cursor fields in initFields, then its
 * observables and commands.
 */
public abstract class DetailViewModel extends RowModel {
    public IdField Id;
    public IntegerField sportType;
    public IntegerField distance;
    public IntegerField calories;
    public IntegerField pause;
    public IntegerField isOnline;
    public IntegerField isSharedOnFb;
    public IntegerField isSharedOnTwitter;
    public IntegerField isSharedOnGPlus;
    public LongField startTime;
    public LongField duration;
    public LongField endTime;
    public LongField serverSessionId;

    /**
     * These abstract methods run from the superclass constructor, before a subclass's field
     * initializers and constructor body. They must not rely on state those set.
     */
    public DetailViewModel() {
        initFields();
        initObservables();
        initCommands();
    }

    protected abstract void initFields();

    protected abstract void initObservables();

    protected abstract void initCommands();

    public abstract void reset();
}
