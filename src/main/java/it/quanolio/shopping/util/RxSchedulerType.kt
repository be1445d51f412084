package it.quanolio.shopping.util

/**
 * Names of the Rx schedulers in the schedulers module.
 */
enum class RxSchedulerType { IO, MAIN }
