package com.dradatro.android.common.ui.events;

/**
 * EventBus event: the drawer items have changed and the drawer lists them again.
 */
public class DrawerItemsChangedEvent {
}
