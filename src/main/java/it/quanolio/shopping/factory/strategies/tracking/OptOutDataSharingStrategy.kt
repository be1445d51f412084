/*
 * Data-sharing strategy that always reports the opt-out configuration.
 */
package it.quanolio.shopping.factory.strategies.tracking

class OptOutDataSharingStrategy : DataSharingStrategy {

    override val optConfig = OptConfig.OPT_OUT
}
