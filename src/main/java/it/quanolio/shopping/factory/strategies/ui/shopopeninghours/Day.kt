/*
 * One day's opening and closing times, kept as strings and shown unchanged.
 */
package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

data class Day(
  val open: String,
  val close: String
)
