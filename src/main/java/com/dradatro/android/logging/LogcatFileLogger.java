/*
 * Implements LogInterface by sending each call to up to two outputs: Android logcat and a
 * microlog4android file logger. Both enable flags and the file logger are static, so all instances
 * share them and a change made through one instance affects all. init builds the file logger;
 * before it succeeds, or after it fails, file output is skipped even when file logging is enabled.
 * Each level method writes a timestamped, pipe-separated line to the file while holding a lock on
 * the logger, then passes the raw message to logcat.
 */
package com.dradatro.android.logging;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.appender.FileAppender;
import com.dradatro.android.interfaces.LogInterface;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wrapper for two logging methods. Writing to /adb logcat /et.al. and writing to
 * a logfile. The configuration is shared by all instances.
 * 
 * @see com.google.code.microlog4android.LoggerFactory
 * */
public class LogcatFileLogger implements LogInterface {

	/** Logger instance writing to file */
	private static Logger logger;

	/**
	 * Both flags start false, so nothing is logged until init or setLogEnabled turns one on.
	 */
	private static boolean logcatEnabled = false;
	private static boolean fileLogEnabled = false;

	private static String logFileName;

	/**
	 * Shared by the file name built in init and the timestamp of every line, so lines are stamped
	 * to the second with no milliseconds.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

	/**
	 * Only changes the flags and does not build the file logger. Turning file logging on here
	 * produces no file output until init has built the logger.
	 */
	@Override
	public void setLogEnabled(boolean logcatEnabled, boolean fileLogEnabled) {
		LogcatFileLogger.fileLogEnabled = fileLogEnabled;
		LogcatFileLogger.logcatEnabled = logcatEnabled;
	}

	@Override
	public void d(String tag, String message) {
		// Delegates to the static logDebug, so code with no instance logs at debug through the
		// same shared configuration.
		logDebug(tag, message);

	}

	/**
	 * Writes a debug message to the file and/or to logcat (if this logger has been configured)
	 * 
	 * @see android.util.Log
	 * */
	public static void logDebug(String TAG, String message) {
		// The null check covers both an init that was never called and one whose file open failed.
		if (fileLogEnabled && logger != null) {
			// Locking on the shared logger makes concurrent threads write to the file one at a
			// time.
			synchronized (logger) {
				logger.log(Level.DEBUG, buildMessage(TAG, message));
			}
		}
		if (logcatEnabled) {
			// Logcat receives the raw message, without the timestamp and pipe prefix that the file
			// line gets.
			Log.d(TAG, message);
		}
	}

	@Override
	public void d(String tag, String message, Throwable throwable) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				logger.log(Level.DEBUG, buildMessageWithThrowable(tag, message, throwable));
			}
		}
		if (logcatEnabled) {
			Log.d(tag, message, throwable);
		}
	}

	@Override
	public void e(String tag, String message) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				logger.log(Level.ERROR, buildMessage(tag, message));
			}
		}
		if (logcatEnabled) {
			Log.e(tag, message);
		}
	}

	@Override
	public void e(String tag, String message, Throwable throwable) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				logger.log(Level.ERROR, buildMessageWithThrowable(tag, message, throwable));
			}
		}
		if (logcatEnabled) {
			Log.e(tag, message, throwable);
		}
	}

	@Override
	public String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}

	@Override
	public void i(String tag, String message) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				logger.log(Level.INFO, buildMessage(tag, message));
			}
		}
		if (logcatEnabled) {
			Log.i(tag, message);
		}
	}

	@Override
	public void i(String tag, String message, Throwable throwable) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				logger.log(Level.INFO, buildMessageWithThrowable(tag, message, throwable));
			}
		}
		if (logcatEnabled) {
			Log.i(tag, message, throwable);
		}
	}

	@Override
	public boolean isLoggable(String tag, int level) {
		// Defers to logcat's own per-tag setting only when logcat output is on. With logcat off it
		// returns false even if file logging is on, so a caller that checks it first would also
		// skip file output.
		return (logcatEnabled) ? Log.isLoggable(tag, level) : false;
	}

	@Override
	public void println(int priority, String tag, String msg) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				// The file entry is always written at DEBUG whatever the priority, while logcat
				// gets the given priority.
				logger.log(Level.DEBUG, buildMessage(tag, msg));
			}
		}
		if (logcatEnabled) {
			Log.println(priority, tag, msg);
		}
	}

	@Override
	public void v(String tag, String message) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				// Verbose maps to TRACE, the level init sets on the logger, so verbose lines still
				// reach the file.
				logger.log(Level.TRACE, buildMessage(tag, message));
			}
		}
		if (logcatEnabled) {
			Log.v(tag, message);
		}
	}

	@Override
	public void v(String tag, String message, Throwable throwable) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				logger.log(Level.TRACE, buildMessageWithThrowable(tag, message, throwable));
			}
		}
		if (logcatEnabled) {
			Log.v(tag, message, throwable);
		}
	}

	@Override
	public void w(String tag, Throwable throwable) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				// With no message text, the file line ends after the tag separator and the stack
				// trace follows on new lines.
				logger.log(Level.WARN, buildTagMessageWithThrowable(tag, throwable));
			}
		}
		if (logcatEnabled) {
			Log.w(tag, throwable);
		}

	}

	@Override
	public void w(String tag, String message, Throwable throwable) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				logger.log(Level.WARN, buildMessageWithThrowable(tag, message, throwable));
			}
		}
		if (logcatEnabled) {
			Log.w(tag, message, throwable);
		}
	}

	@Override
	public void w(String tag, String message) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				logger.log(Level.WARN, buildMessage(tag, message));
			}
		}
		if (logcatEnabled) {
			Log.w(tag, message);
		}
	}

	@Override
	@TargetApi(8)
	public void wtf(String tag, Throwable throwable) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				// wtf maps to FATAL in the file.
				logger.log(Level.FATAL, buildTagMessageWithThrowable(tag, throwable));
			}
		}
		// Log.wtf exists only from API level 8, so on older devices the logcat side is skipped
		// while the file still gets the entry.
		if (logcatEnabled && android.os.Build.VERSION.SDK_INT >= 8) {
			Log.wtf(tag, throwable);
		}
	}

	@Override
	@TargetApi(8)
	public void wtf(String tag, String message) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				logger.log(Level.FATAL, buildMessage(tag, message));
			}
		}
		if (logcatEnabled && android.os.Build.VERSION.SDK_INT >= 8) {
			Log.wtf(tag, message);
		}
	}

	@Override
	@TargetApi(8)
	public void wtf(String tag, String message, Throwable throwable) {
		if (fileLogEnabled && logger != null) {
			synchronized (logger) {
				logger.log(Level.FATAL, buildMessageWithThrowable(tag, message, throwable));
			}
		}
		if (logcatEnabled && android.os.Build.VERSION.SDK_INT >= 8) {
			Log.wtf(tag, message, throwable);
		}

	}

	@Override
	public void init(boolean isLogcatEnabled, boolean isFileLoggingEnabled) {
		// Sets both flags before calling init() so that init sees the new file setting.
		logcatEnabled = isLogcatEnabled;
		fileLogEnabled = isFileLoggingEnabled;
		init();
	}

	/**
	 * Initializes the logging to file. Afterwards, you'll be able to log both ways
	 * 
	 * @see LogcatFileLogger#logcatEnabled
	 * @see LogcatFileLogger#fileLogEnabled
	 * */
	@Override
	public void init() {
		// With file logging off, any earlier logger is left in place. Otherwise each call builds a
		// new name: "dradatroLog" + 15-character stamp + ".log", 31 characters.
		if (fileLogEnabled) {
			//@formatter:off
			logFileName = 	"dradatroLog" 
							+ dateFormat.format(new Date(System.currentTimeMillis())) 
							+ ".log";
			//@formatter:on
			logger = LoggerFactory.getLogger();
			// A new appender is made for each init. It is set to append, so a second init within
			// the same second adds to the file with that name instead of truncating it.
			FileAppender fileAppender = new FileAppender();
			fileAppender.setAppend(true);
			fileAppender.setFileName(logFileName);
			// TRACE is the lowest level this class writes at, so no level used here is dropped by
			// the logger's threshold; output is filtered only by the enable flags.
			logger.setLevel(Level.TRACE);
			try {
				// The appender is added to the logger only after open succeeds.
				fileAppender.open();
				logger.addAppender(fileAppender);
			} catch (IOException e) {
				// Nulling the logger before reporting makes the e call below skip the file branch,
				// so the failure goes only to logcat. Later calls skip file output until init
				// succeeds.
				logger = null;
				e("Log", "Log", e);
			}
		}
	}

	/**
	 * Build a log message consisting of timestamp, tag and message
	 * */
	private static final CharSequence buildMessage(String tag, String message) {
		// Produces pipe-tab, the timestamp, pipe-tab, the tag, pipe-tab, the message. For example,
		// tag GPS and message fix give the stamp, then GPS, then fix, each after its own pipe-tab.
		// The builder itself is returned as the CharSequence.
		long time = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append("|	").append(formatTimestamp(time)).append("|	").append(tag).append("|	").append(message);

		return sb;
	}

	/**
	 * Build a log message consisting of timestamp, tag and a throwable
	 * */
	private static final CharSequence buildTagMessageWithThrowable(String tag, Throwable throwable) {
		long time = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append("|	").append(formatTimestamp(time)).append("|	").append(tag).append("|	");
		// The CR LF puts the trace on lines of its own; the same line ending is used everywhere in
		// this class.
		sb.append("\r\n").append(buildStackTrace(throwable));
		return sb;
	}

	/**
	 * Build a log message consisting of timestamp, tag, message and a throwable
	 * */
	private static final CharSequence buildMessageWithThrowable(String tag, String message, Throwable throwable) {
		// Copies the header from buildMessage into a new builder and appends the trace after a CR
		// LF.
		return new StringBuilder(buildMessage(tag, message)).append("\r\n").append(buildStackTrace(throwable));
	}

	/**
	 * Formats a human readable timestamp
	 * */
	private static final CharSequence formatTimestamp(long timestamp) {
		return dateFormat.format(new Date(timestamp));
	}

	/**
	 * Builds a human readable stacktrace, including its causes. If the throwable is <code>null</code>
	 * then "exception == null" is written instead, so that the result is never empty.
	 * @see Log
	 * @see Throwable
	 * */
	private static final CharSequence buildStackTrace(Throwable throwable) {
		CharSequence returnSequence;
		if (throwable == null) {
			returnSequence = "exception == null";
		} else {
			StringBuilder sb = new StringBuilder();
			returnSequence = sb;
			// Each trace line starts with three pipes so it stands apart from the pipe-tab header.
			// The first line holds the throwable's message, which StringBuilder writes as null
			// when there is none.
			sb.append("|||").append(throwable.getMessage()).append("\r\n");
			StackTraceElement[] stE = throwable.getStackTrace();
			// One line per frame in the form at class.method(file:line).
			for (StackTraceElement currStElem : stE) {
				sb.append("|||").append("at ").append(currStElem.getClassName()).append(".")
						.append(currStElem.getMethodName()).append("(").append(currStElem.getFileName()).append(":")
						.append(currStElem.getLineNumber()).append(")").append("\r\n");
			}
			// Recurses into the cause. An IOException wrapping a NullPointerException gives the
			// IOException block, a blank line, caused by:, then the inner block in the same
			// format.
			if (throwable.getCause() != null) {
				sb.append("\r\n").append("caused by:").append("\r\n").append(buildStackTrace(throwable.getCause()));
			}
		}

		return returnSequence;
	}

}
