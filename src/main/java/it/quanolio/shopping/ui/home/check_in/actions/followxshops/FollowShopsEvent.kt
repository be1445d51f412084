/*
 * Defines the two user actions the view sends to its presenter.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

sealed class FollowShopsEvent {
    object FollowShopClicked : FollowShopsEvent()
    object TryAgainClicked: FollowShopsEvent()
}
