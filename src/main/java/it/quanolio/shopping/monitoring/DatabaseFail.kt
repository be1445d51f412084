/*
 * Wraps a Throwable in an Exception, keeping it as the cause.
 */
package it.quanolio.shopping.monitoring

class DatabaseFail(cause: Throwable) : Exception(cause)
