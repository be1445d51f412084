/*
 * Events the loyalty view pushes on uiEvents for its presenter.
 */
package it.quanolio.shopping.ui.rewards.loyalty

sealed class LoyaltyEvent {
    object ViewCreated: LoyaltyEvent()
    object InfoButtonClicked: LoyaltyEvent()
    object SearchClicked: LoyaltyEvent()
}
