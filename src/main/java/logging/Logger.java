package logging;

import android.util.Log;

/**
 * The app's logger. Every method is static and writes to android.util.Log: log/d/debug at debug
 * level, info at info level, warn/warning/w at warning level and error/e/exception at error level.
 * Messages without a tag go under {@link #TAG}; the (tag, message) forms use the caller's tag, and
 * the (format, args...) forms build the message with String.format.
 */
public final class Logger {

    public static final String TAG = "IQBuds";

    /**
     * Holds no state; every logging method works without it.
     */
    private static Logger instance;

    private Logger() {
    }

    /**
     * Called once from the Application before anything is logged.
     */
    public static synchronized void init() {
        // Repeated calls keep the first instance; synchronized so concurrent first calls create
        // only one.
        if (instance == null) {
            instance = new Logger();
        }
    }

    public static synchronized Logger getInstance() {
        // Creates the instance lazily, so getInstance works even if init was never called.
        init();
        return instance;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(Throwable throwable, String message) {
        Log.d(TAG, message, throwable);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * String.format throws IllegalFormatException when the format and args do not match, and then
     * nothing is logged.
     */
    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }

    public static void error(Throwable throwable) {
        // String.valueOf gives "null" for a null throwable, so the message is never null.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void error(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void exception(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
