/*
 * Exposes whether data sharing works as opt-in or opt-out.
 */
package it.quanolio.shopping.factory.strategies.tracking

interface DataSharingStrategy {

    val optConfig: OptConfig
}
