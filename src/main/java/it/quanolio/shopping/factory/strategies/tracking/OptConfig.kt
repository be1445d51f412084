/*
 * The two ways data sharing can be set up: opt-in or opt-out.
 */
package it.quanolio.shopping.factory.strategies.tracking

enum class OptConfig { OPT_IN, OPT_OUT }
