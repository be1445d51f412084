/*
 * Cache lifetime as an amount and a unit, for example 5 and MINUTES.
 */
package it.quanolio.shopping.manager.cache

import java.util.concurrent.TimeUnit

data class ExpirationTime(val quantity: Long, val timeUnit: TimeUnit)
