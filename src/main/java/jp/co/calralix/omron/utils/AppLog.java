package jp.co.calralix.omron.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * Logging helper; println discards every message.
 * 
 */
public class AppLog {

	/**
	 * Priority constant for the println method; use Log.v.
	 */
	public static final int VERBOSE = 2;

	/**
	 * Priority constant for the println method; use Log.d.
	 */
	public static final int DEBUG = 3;

	/**
	 * Priority constant for the println method; use Log.i.
	 */
	public static final int INFO = 4;

	/**
	 * Priority constant for the println method; use Log.w.
	 */
	public static final int WARN = 5;

	/**
	 * Priority constant for the println method; use Log.e.
	 */
	public static final int ERROR = 6;

	/**
	 * Priority constant for the println method.
	 */
	public static final int ASSERT = 7;
	
	/**
	 * Every priority lands here and nothing is written; the return value is always 0.
	 */
	public static int println(int priority, String tag, String msg) {
	        return 0;
	}
	
	/**
	 * Only static members; instances are never created.
	 */
	private AppLog() {
		
	}

	/**
	 * Send a verbose log message
	 * @param logContents Log tag
	 * @param msg Log message
	 */
	public static int v(String logContents, String msg) {
		return println(VERBOSE, logContents, msg);
	}
	
	/**
	 * Send a verbose log message and log the exception.
	 * @param logContents Log tag
	 * @param msg Log message
	 * @param tr Throwable exception wrapper
	 */
	public static int v(String logContents, String msg, Throwable tr) {
		// The message is followed by a newline even when the trace is empty, so a null or
		// host-lookup throwable still leaves a trailing line break.
		return println(VERBOSE, logContents, msg + '\n'
				+ getStackTraceString(tr));
	}

	/**
	 * Send a debug log message
	 * @param logContents Debug log content
	 * @param msg Log message
	 */
	public static int d(String logContents, String msg) {
		return println(DEBUG, logContents, msg);
	}

	/**
	 * Send a debug log message and log the exception.
	 * @param logContents Debug log content
	 * @param msg Log message
	 * @param tr Throwable exception wrapper
	 */
	public static int d(String logContents, String msg, Throwable tr) {
		return println(DEBUG, logContents, msg + '\n' + getStackTraceString(tr));
	}

	/**
	 * Send an information log message
	 * @param logContents Information log content
	 * @param msg Log message
	 */
	public static int i(String logContents, String msg) {
		return println(INFO, logContents, msg);
	}

	/**
	 * Send an information log message and log the exception.
	 * @param logContents Information log content
	 * @param msg Log message
	 * @param tr Throwable exception wrapper
	 */
	public static int i(String logContents, String msg, Throwable tr) {
		return println(INFO, logContents, msg + '\n' + getStackTraceString(tr));
	}

	/**
	 * Send a warning log message
	 * @param logContents Log content
	 * @param msg Log message
	 */
	public static int w(String logContents, String msg) {
		return println(WARN, logContents, msg);
	}

	/**
	 * Send a warning log message and log the exception.
	 * @param logContents Log content
	 * @param msg Log message
	 * @param tr Throwable exception wrapper
	 */
	public static int w(String logContents, String msg, Throwable tr) {
		return println(WARN, logContents, msg + '\n' + getStackTraceString(tr));
	}

	/**
	 * Send a warning log message and log the exception.
	 * @param logContents Log content
	 * @param tr Throwable exception wrapper
	 */
	public static int w(String logContents, Throwable tr) {
		// This can log an empty message, for a null throwable or one caused by an
		// UnknownHostException.
		return println(WARN, logContents, getStackTraceString(tr));
	}

	/**
	 * Send an error log message
	 * @param logContents Log content
	 * @param msg Log message
	 */
	public static int e(String logContents, String msg) {
		return println(ERROR, logContents, msg);
	}

	/**
	 * Send an error log message and log the exception.
	 * @param logContents Log content
	 * @param msg Log message
	 * @param tr Throwable exception wrapper
	 */
	public static int e(String logContents, String msg, Throwable tr) {
		return println(ERROR, logContents, msg + '\n' + getStackTraceString(tr));
	}
	
	/**
	 * Returns "" for null and for any throwable whose cause chain holds an UnknownHostException;
	 * otherwise the full printed trace with causes.
	 */
	public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        
        Throwable t = tr;
        
        // Host lookup failures are not worth a stack trace
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            // The walk follows getCause to the end of the chain, so a host lookup failure nested
            // deep inside still suppresses the whole trace.
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The trace is printed from the outer throwable, not from the cause reached by the loop.
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
	
}
