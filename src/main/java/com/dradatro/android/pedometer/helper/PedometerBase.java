/*
 * Declares no members of its own; all behaviour comes from SessionManager.
 */
package com.dradatro.android.pedometer.helper;

import com.dradatro.android.common.util.SessionManager;

public class PedometerBase extends SessionManager {

}
