/*
 * Data-sharing strategy that always reports the opt-in configuration.
 */
package it.quanolio.shopping.factory.strategies.tracking

class OptInDataSharingStrategy : DataSharingStrategy {

    override val optConfig = OptConfig.OPT_IN
}
