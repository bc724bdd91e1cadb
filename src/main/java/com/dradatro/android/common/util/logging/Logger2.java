/*
 * Static logging facade that forwards each call to the single LogInterface implementation held in
 * logImpl. Until initialize runs, that implementation is a no-op that drops every message, returns
 * null for stack trace strings and reports nothing as loggable. initialize swaps in a
 * LogcatFileLogger. initLogging passes the logcat and log file switches to whichever
 * implementation is current, so it takes effect on that logger only when it is called after
 * initialize.
 */
package com.dradatro.android.common.util.logging;

import android.annotation.TargetApi;
import android.content.Context;

import com.dradatro.android.interfaces.LogInterface;
import com.dradatro.android.logging.LogcatFileLogger;

public class Logger2 {
    /**
     * Shared by all callers, and every public method reads it at call time, so a replacement takes
     * effect for all later calls.
     */
    private static LogInterface             logImpl;

    static {
        // This default lets logging calls made before initialize run without failing and without
        // producing output.
        logImpl = new LogInterface() {
            @Override
            public void println(int priority, String tag, String msg) {

            }

            @Override
            public void v(String tag, String msg, Throwable throwable) {

            }

            @Override
            public void v(String tag, String msg) {

            }

            @Override
            public void d(String tag, String msg, Throwable throwable) {

            }

            @Override
            public void d(String tag, String msg) {

            }

            @Override
            public void i(String tag, String msg, Throwable throwable) {

            }

            @Override
            public void i(String tag, String msg) {

            }

            @Override
            public void w(String tag, String msg, Throwable throwable) {

            }

            @Override
            public void w(String tag, Throwable throwable) {

            }

            @Override
            public void w(String tag, String msg) {

            }

            @Override
            public void e(String tag, String msg, Throwable throwable) {

            }

            @Override
            public void e(String tag, String msg) {

            }

            @Override
            public void wtf(String tag, Throwable throwable) {

            }

            @Override
            public void wtf(String tag, String msg) {

            }

            @Override
            public void wtf(String tag, String msg, Throwable throwable) {

            }

            @Override
            public String getStackTraceString(Throwable tr) {
                // Returns null rather than a string, so string concatenation with this result
                // yields the text null.
                return null;
            }

            @Override
            public boolean isLoggable(String tag, int level) {
                // While this default is in place, every tag and level reports as not loggable.
                return false;
            }

            @Override
            public void setLogEnabled(boolean enabled, boolean enabledForLogFile) {

            }

            @Override
            public void init() {

            }

            @Override
            public void init(boolean enabled, boolean enabledForLogFile) {

            }
        };
    }

    public static void debug(String tag, String message) {
        logImpl.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        logImpl.d(tag, message, throwable);
    }

    public static void error(String tag, String message) {
        logImpl.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        logImpl.e(tag, message, throwable);
    }

    public static void info(String tag, String message) {
        logImpl.i(tag, message);
    }

    public static void info(String tag, String message, Throwable throwable) {
        logImpl.i(tag, message, throwable);
    }

    public static void verbose(String tag, String message) {
        logImpl.v(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        logImpl.w(tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        logImpl.w(tag, message);
    }

    /**
     * TargetApi(8) only affects Android lint's API level checks, and the call itself goes to the
     * implementation's wtf.
     */
    @TargetApi(8) public static void wtf2(String tag, String message, Throwable throwable) {
        logImpl.wtf(tag, message, throwable);
    }

    public static void initLogging(boolean logcat, boolean logfile) {
        // Called before initialize, this reaches the no-op implementation, and the settings do not
        // carry over to the logger that initialize installs later.
        logImpl.init(logcat, logfile);
    }

    /**
     * Each call installs a fresh LogcatFileLogger, discarding the previous implementation and any
     * settings given to it through initLogging.
     */
    public static void initialize(Context context) {
        Logger2.logImpl = new LogcatFileLogger();
    }
}
