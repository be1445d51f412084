/*
 * Events that the tier details view sends to its presenter; only TierIdObtained carries data.
 */
package it.quanolio.shopping.ui.tiers.details

sealed class TierDetailsEvent {
    data class TierIdObtained(val id: Int) : TierDetailsEvent()
    object BackArrowClicked : TierDetailsEvent()
    object InfoClicked : TierDetailsEvent()
}
