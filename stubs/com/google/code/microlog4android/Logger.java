// Replacement for microlog4android's com.google.code.microlog4android.Logger (no registry serves
// microlog4android): passes each message at or above its level to its appenders.
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.FileAppender;

import java.util.ArrayList;
import java.util.List;

public class Logger {

    private Level level = Level.DEBUG;
    private final List<FileAppender> appenders = new ArrayList<FileAppender>();

    public void setLevel(Level level) {
        this.level = level;
    }

    public void addAppender(FileAppender appender) {
        appenders.add(appender);
    }

    public void log(Level level, Object message) {
        if (level.compareTo(this.level) >= 0) {
            for (FileAppender appender : appenders) {
                appender.doLog(level, message);
            }
        }
    }
}
