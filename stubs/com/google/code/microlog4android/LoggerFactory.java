// Replacement for microlog4android's com.google.code.microlog4android.LoggerFactory (no registry
// serves microlog4android): hands out a new logger.
package com.google.code.microlog4android;

public class LoggerFactory {

    public static Logger getLogger() {
        return new Logger();
    }
}
