package com.quadarix.mapssdk;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Logger interface and util class for logging SDK specific behavior and for use during developemnt
 */
@Keep
public class dbglog
{
    public final static boolean ENABLE_ASSERTIONS = true;
    private static boolean DEBUGMODE;

    public static String DEFAULT_GENERAL_TAG = "MI_SDK_";
    public static String GENERAL_TAG = DEFAULT_GENERAL_TAG;
    /**
     * Levels follow android.util.Log, rising from VERBOSE (2) to ASSERT (7). A message is emitted
     * when its level is at or above this value.
     */
    private static int _logLevel = Log.VERBOSE;

    private static long _timeStamp;

    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG   = android.util.Log.DEBUG;
    public static final int INFO    = android.util.Log.INFO;
    public static final int WARN    = android.util.Log.WARN;
    public static final int ERROR   = android.util.Log.ERROR;
    public static final int ASSERT  = android.util.Log.ASSERT;

    /**
     * Sets the minimum internal log-level by which to emit content to the logcat.
     *
     * <p>Defaults to {@code VERBOSE}</p>
     *
     * @param level logging verbosity level
     */
    public static void SetLoglevel(int level) {
        // The value is not checked. A level above ERROR silences all four log methods, and one
        // below VERBOSE lets everything through.
        _logLevel = level;
    }

    /**
     * Sets the Logcat tag prefix to be applied to internal logs.
     *
     * <p>Default MI_SDK_</p>
     *
     * @param prefix to apply to log events
     */
    public static void setCustomTagPrefix(@NonNull String prefix)
    {
        // Any later enableDeveloperMode call replaces this prefix.
        GENERAL_TAG = prefix;
    }

    // ---------------------------------------------------------------

    /**
     * Assert statement for the SDK to verify it's logical flow and behavior
     * @param assertion         the fact to be verified.
     * @throws AssertionError   if developer mode is enabled and the {@code assertion} is false
     */
    public static void Assert(boolean assertion) {
        // With developer mode off, a false assertion is ignored without any output. The tag prefix
        // doubles as the message.
        if (iIsDebugMode() && !assertion){
            Assert(assertion, "" + GENERAL_TAG);
        }
    }

    /**
     * Assert statement for the SDK to verify logical flow and behavior
     * @param assertion         the fact to be verified.
     * @param message           a log message to be sent to the logcat
     * @throws AssertionError   if developer mode is enabled and the {@code assertion} is false
     */
    public static void Assert(boolean assertion, @NonNull String message) {

        if (iIsDebugMode() && !assertion){
            AssertionError e = new AssertionError(message);

            // This goes to standard output, not Log, so _logLevel does not suppress it.
            System.out.println("" + GENERAL_TAG + "ASSERT FAIL: " + message);
            System.out.println("" + GENERAL_TAG + Log.getStackTraceString(e));

            // The error is thrown after printing, so the trace shows even if a caller catches it.
            throw e;
        }
    }


    /**
     * Log to Logcat with level WARN if global log-level allows it.
     * @param classname  specialized logging tag
     * @param message   the message to be logged
     */
    public static void LogW(@NonNull String classname, @NonNull String message) {
        // Every log method needs developer mode first; with it off, nothing is logged at any
        // level. The tag is the prefix followed by classname.
        if (iIsDebugMode() && _logLevel <= WARN)
            Log.w(GENERAL_TAG + classname, message);
    }

    /**
     * Log to Logcat with level DEBUG if global log-level allows it.
     * @param classname  specialized logging tag
     * @param message   the message to be logged
     */
    public static void Log(@NonNull String classname, @NonNull String message) {
        if (iIsDebugMode() && _logLevel <= DEBUG)
            Log.d(GENERAL_TAG + classname, message);
    }

    /**
     * Log to Logcat with level ERROR if global log-level allows it.
     * @param classname  specialized logging tag
     * @param message   the message to be logged
     */
    public static void LogE(@NonNull String classname, @NonNull String message) {
        if (iIsDebugMode() && _logLevel <= ERROR)
            Log.e(GENERAL_TAG + classname, message);
    }

    /**
     * Log to Logcat with level INFO if global log-level allows it.
     * @param classname  specialized logging tag
     * @param message   the message to be logged
     */
    public static void LogI(@NonNull String classname, @NonNull String message) {
        if (iIsDebugMode() && _logLevel <= INFO)
            Log.i(GENERAL_TAG + classname, message);
    }

    /**
     * Enter developer mode and set a custom tag on internal logs
     *
     * @param enable  enable debugging
     * @param tag     custom tag for logs
     */
    public static void enableDeveloperMode(boolean enable, @Nullable String tag) {
        DEBUGMODE = enable;
        // A null or empty tag restores the default prefix.
        GENERAL_TAG = TextUtils.isEmpty(tag) ? DEFAULT_GENERAL_TAG : tag;
    }

    /**
     * Indicates whether running in developer mode.
     *
     * @return  {@code}true{@code} when developer mode is enabled
     *          {@code}false{@code} when developer mode is disabled
     */
    public static boolean isDeveloperMode () {
        return iIsDebugMode();
    }

    private static boolean iIsDebugMode() {
        return DEBUGMODE;
    }

    /**
     * Enter developer mode
     *
     * @param enable  enable debugging
     */
    public static void enableDeveloperMode(boolean enable) {
        DEBUGMODE = enable;
        // This overload always resets the prefix, discarding one set by setCustomTagPrefix.
        GENERAL_TAG = DEFAULT_GENERAL_TAG;
    }

    @Deprecated
    public static boolean isDebugMode() {
        return iIsDebugMode();
    }

    @Deprecated
    public static void startTimer() {
        _timeStamp = System.currentTimeMillis();
    }

    @Deprecated
    public static void stopTimer(@Nullable String msg) {
        // From here on, _timeStamp holds elapsed milliseconds rather than a start time until
        // startTimer runs again. The elapsed value is never printed.
        _timeStamp = System.currentTimeMillis() - _timeStamp;
        if (null != msg) {
            AssertionError e = new AssertionError(msg);
            String AE = android.util.Log.getStackTraceString(e);
            // The trace text starts with the error line, then this method's frame, then the
            // caller's frame. The substring from the second newline to one character before the
            // third keeps the caller's frame line, with its leading newline. With fewer than three
            // newlines an index is -1 and substring throws.
            int nl1 = AE.indexOf('\n',0);
            int nl2 = AE.indexOf('\n',nl1+1);
            int nl3 = AE.indexOf('\n',nl2+1);
            String FU = AE.substring(nl2,nl3-1);
            System.out.println(FU + ": " + msg);
        }
    }

    /**
      See enableDeveloperMode()
     **/
    @Deprecated
    public static void useDebug(boolean enable) {
        // GENERAL_TAG is left unchanged here, unlike both enableDeveloperMode overloads.
        DEBUGMODE =  enable;
    }
}
