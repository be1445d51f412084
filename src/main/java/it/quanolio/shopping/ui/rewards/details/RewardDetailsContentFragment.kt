package it.quanolio.shopping.ui.rewards.details

/**
 * Error code and message key for switch-pay errors.
 */
const val SWITCH_PAY_ERROR = "SWITCH-PAY"
const val SWITCH_PAY_MESSAGE = "message"
