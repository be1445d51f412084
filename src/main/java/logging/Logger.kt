/*
 * Static wrappers that forward each call to Timber; @JvmStatic lets Java call Logger.d and the
 * rest directly. Nothing is output until install plants a tree.
 */
package logging

import timber.log.Timber

/**
 * Static logging facade over Timber; install a tree once at start-up.
 */
object Logger {

    /** The tree installed in debug builds: Timber's debug tree. */
    class DefaultTree : Timber.DebugTree()

    /**
     * Each call plants another tree, so installing twice writes every message twice.
     */
    @JvmStatic
    fun install(tree: Timber.Tree) {
        Timber.plant(tree)
    }

    /**
     * The message is a format string filled from args by Timber.
     */
    @JvmStatic
    fun d(message: String, vararg args: Any?) {
        Timber.d(message, *args)
    }

    @JvmStatic
    fun e(message: String, vararg args: Any?) {
        Timber.e(message, *args)
    }

    /**
     * debug and log both write at debug level, with the message taken as is.
     */
    @JvmStatic
    fun debug(message: String) {
        Timber.d(message)
    }

    @JvmStatic
    fun info(message: String) {
        Timber.i(message)
    }

    @JvmStatic
    fun log(message: String) {
        Timber.d(message)
    }

    @JvmStatic
    fun error(message: String, vararg args: Any?) {
        Timber.e(message, *args)
    }

    /**
     * The Throwable overloads log the exception with its stack trace at error level.
     */
    @JvmStatic
    fun error(t: Throwable) {
        Timber.e(t)
    }

    @JvmStatic
    fun error(t: Throwable, message: String) {
        Timber.e(t, message)
    }

    @JvmStatic
    fun logError(t: Throwable, message: String) {
        Timber.e(t, message)
    }

    @JvmStatic
    fun logException(t: Throwable) {
        Timber.e(t)
    }
}
