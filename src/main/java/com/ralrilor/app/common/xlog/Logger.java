/*
 * Static logging facade that formats a message and passes it to a Printer, along with the process
 * id, the calling thread id and the main looper thread's id. Each level has a two-argument form
 * that forwards null args, and a varargs form. The varargs form runs String.format only when args
 * is non-null and turns a null message into an empty string. printer starts as noOpPrinter, which
 * drops every message.
 */
package com.ralrilor.app.common.xlog;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class Logger {
    private static int level = 6;
    // Default printer: every message is discarded.
    private static Logger.Printer noOpPrinter = new Logger.Printer() {
        {
            new Handler(Looper.getMainLooper());
        }

        public void warn(String tag, String classPath, String className, int level, int pid, long tid, long mid, String msg) {
        }

        public void info(String tag, String classPath, String className, int level, int pid, long tid, long mid, String msg) {
        }

        public void debug(String tag, String classPath, String className, int level, int pid, long tid, long mid, String msg) {
        }

        public void error(String tag, String classPath, String className, int level, int pid, long tid, long mid, String msg) {
        }
    };
    /**
     * Each log method reads this and skips both formatting and output when it is null.
     */
    private static Logger.Printer printer;

    static {
        // noOpPrinter is declared above this block, and static initializers run in textual order,
        // so it is already non-null here.
        printer = noOpPrinter;
        StringBuilder sb = new StringBuilder();

        // Any Throwable while reading the Build fields is printed and swallowed, so class
        // initialization of Logger still completes and logging stays usable.
        try {
            sb.append("VERSION.RELEASE:[" + Build.VERSION.RELEASE);
            sb.append("] VERSION.CODENAME:[" + Build.VERSION.CODENAME);
            sb.append("] VERSION.INCREMENTAL:[" + Build.VERSION.INCREMENTAL);
            sb.append("] BOARD:[" + Build.BOARD);
            sb.append("] DEVICE:[" + Build.DEVICE);
            sb.append("] DISPLAY:[" + Build.DISPLAY);
            sb.append("] FINGERPRINT:[" + Build.FINGERPRINT);
            sb.append("] HOST:[" + Build.HOST);
            sb.append("] MANUFACTURER:[" + Build.MANUFACTURER);
            sb.append("] MODEL:[" + Build.MODEL);
            sb.append("] PRODUCT:[" + Build.PRODUCT);
            sb.append("] TAGS:[" + Build.TAGS);
            sb.append("] TYPE:[" + Build.TYPE);
            sb.append("] USER:[" + Build.USER + "]");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        sb.toString();
    }

    public Logger() {
    }

    public static void debug(String tag, String message) {
        // The cast makes args itself null, rather than a one-element array holding null, so the
        // varargs overload skips String.format.
        debug(tag, message, (Object[]) null);
    }

    public static void debug(String tag, String message, Object... args) {
        if (printer != null) {
            if (args != null) {
                // Formatting happens only with args. For example, debug("T", "%d items", 3) yields
                // "3 items", and debug("T", "50%") keeps the literal text. A format that does not
                // match args throws IllegalFormatException, and a null message with args throws
                // NullPointerException.
                message = String.format(message, args);
            }
            // Reached with null only when args was null, so the printer never receives a null msg.
            if (message == null) {
                message = "";
            }

            // classPath and className are always empty and level is always 0, whatever this
            // class's level field holds. tid is the Linux thread id from Process, while mid is the
            // main thread's Java Thread id.
            printer.debug(tag, "", "", 0, Process.myPid(), Process.myTid(), Looper.getMainLooper().getThread().getId(), message);
        }

    }

    public static void info(String tag, String message) {
        info(tag, message, (Object[]) null);
    }

    public static void info(String tag, String message, Object... args) {
        if (printer != null) {
            if (args != null) {
                message = String.format(message, args);
            }

            if (message == null) {
                message = "";
            }

            printer.info(tag, "", "", 0, Process.myPid(), Process.myTid(), Looper.getMainLooper().getThread().getId(), message);
        }

    }

    public static void error(String tag, String message) {
        error(tag, message, (Object[]) null);
    }

    public static void error(String tag, String message, Object... args) {
        if (printer != null) {
            if (args != null) {
                message = String.format(message, args);
            }

            if (message == null) {
                message = "";
            }

            printer.error(tag, "", "", 0, Process.myPid(), Process.myTid(), Looper.getMainLooper().getThread().getId(), message);
        }

    }

    public static void warn(String tag, String message) {
        warn(tag, message, (Object[]) null);
    }

    public static void warn(String tag, String message, Object... args) {
        if (printer != null) {
            if (args != null) {
                message = String.format(message, args);
            }

            if (message == null) {
                message = "";
            }

            printer.warn(tag, "", "", 0, Process.myPid(), Process.myTid(), Looper.getMainLooper().getThread().getId(), message);
        }

    }

    /**
     * Receives one already-formatted message per call. The method invoked carries the severity,
     * because Logger always passes level 0.
     */
    public interface Printer {
        void warn(String tag, String classPath, String className, int level, int pid, long tid, long mid, String msg);

        void info(String tag, String classPath, String className, int level, int pid, long tid, long mid, String msg);

        void debug(String tag, String classPath, String className, int level, int pid, long tid, long mid, String msg);

        void error(String tag, String classPath, String className, int level, int pid, long tid, long mid, String msg);
    }
}
