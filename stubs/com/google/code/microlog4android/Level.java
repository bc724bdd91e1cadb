// Replacement for microlog4android's com.google.code.microlog4android.Level (no registry serves
// microlog4android): the log levels, lowest first.
package com.google.code.microlog4android;

public enum Level {
    TRACE, DEBUG, INFO, WARN, ERROR, FATAL
}
