/*
 * Wraps one string value as a typed key for mall data.
 */
package it.quanolio.shopping.api.model.mall

data class MallKey(val secret: String)
