/*
 * Delegates card flipping to the passed fragment, which must implement CardFlipManager. A null
 * fragment is silently ignored, and any other fragment type throws RuntimeException.
 */
package it.quanolio.shopping.ui.home.check_in

import androidx.fragment.app.Fragment

/**
 * Implementation of [IFlippingCard].
 */
class FlippingCard: IFlippingCard {

    /**
     * Flips whatever side is currently showing.
     */
    override fun flipCard(fragment: Fragment?) {
        fragment?.let { parent ->
            if(parent is CardFlipManager) (parent as CardFlipManager).flipCard()
            else {
                throw RuntimeException("Parent fragment must be implementing CardFlipManager interface.")
            }
        }
    }

    override fun flipCardForCheckIn(fragment: Fragment?) {
        fragment?.let { parent ->
            if(parent is CardFlipManager) {
                val cardFlipManager = (parent as CardFlipManager)
                // Flips only when the front is showing, so repeated check-in calls leave the card
                // off the front instead of toggling it back.
                if (cardFlipManager.isFrontSide()) cardFlipManager.flipCard()
            }
            else {
                throw RuntimeException("Parent fragment must be implementing CardFlipManager interface.")
            }
        }
    }

}
