/*
 * Mirrors the logging methods of android.util.Log so that callers can log through this interface.
 * Adds switches that choose whether output goes to logcat, to a file, to both or to neither.
 */
package com.dradatro.android.interfaces;

/**
 * A log target with the methods of android.util.Log, plus switches for logcat and file output.
 */
public interface LogInterface {

    void println(int priority, String tag, String msg);

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable throwable);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable throwable);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable throwable);

    void w(String tag, String msg);

    void w(String tag, Throwable throwable);

    void w(String tag, String msg, Throwable throwable);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);

    void wtf(String tag, String msg);

    void wtf(String tag, Throwable throwable);

    void wtf(String tag, String msg, Throwable throwable);

    String getStackTraceString(Throwable tr);

    /**
     * Lets a caller check a level before building an expensive message.
     */
    boolean isLoggable(String tag, int level);

    void setLogEnabled(boolean logcatEnabled, boolean fileLogEnabled);

    /**
     * The no-argument form leaves the logcat and file choice to the implementation, while the
     * two-flag form sets it explicitly.
     */
    void init();

    void init(boolean logcatEnabled, boolean fileLogEnabled);
}
