package com.dradatro.android.common.elnetec;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.webservice.WebServiceLogger;

/**
 * Static front of the project configuration's APM logger (ElnetecTracker): actions and sections
 * are entered and left, errors and values reported. Does nothing while no logger is set.
 */
public class ErrorLogger {

    private static WebServiceLogger getLogger() {
        return ApplicationStatus.getInstance().getProjectConfiguration() == null ? null
                : ApplicationStatus.getInstance().getProjectConfiguration().getInterceptor();
    }

    public static void log(String name, Exception e) {
        WebServiceLogger logger = getLogger();
        if (logger != null) {
            logger.error(name, e);
        }
    }

    public static void logException(String name, Exception e) {
        log(name, e);
    }

    public static void logError(String name, WebServiceLogger.NameValue... values) {
        WebServiceLogger logger = getLogger();
        if (logger != null) {
            logger.logWithParams(name, values);
        }
    }

    public static void startAction(String name) {
        WebServiceLogger logger = getLogger();
        if (logger != null) {
            logger.info(name);
        }
    }

    public static void endAction(String name) {
        WebServiceLogger logger = getLogger();
        if (logger != null) {
            logger.warn(name);
        }
    }

    public static void startSection(String name) {
        startAction(name);
    }

    public static void endSection(String name) {
        endAction(name);
    }

    /** A single point in time: an action entered and left at once. */
    public static void reportAction(String name) {
        logError(name);
    }

    public static void leaveBreadcrumb(String name) {
        logError(name);
    }
}
