package it.quanolio.shopping.util

/**
 * Reading this after a when makes the when an expression, so the compiler rejects it when a case
 * of a sealed class or enum is not handled.
 */
val <T> T.exhaustive: T
    get() = this

/**
 * The same as [exhaustive], as a call.
 */
@JvmName("exhaustiveOf")
fun <T> T.getExhaustive(): T = this
