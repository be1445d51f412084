/*
 * Every user or lifecycle signal the list screen sends to its presenter.
 */
package it.quanolio.shopping.ui.tiers.list

sealed class TierListEvent {
    object ViewCreated : TierListEvent()
    object TryAgainClicked : TierListEvent()
    data class TierItemClicked(val tierId: Int) : TierListEvent()
}
