package it.quanolio.shopping.ui.home.check_in

import androidx.fragment.app.Fragment

/**
 * Interface representing the logic for flipping a checkin card.
 */
interface IFlippingCard {

    /**
     * Flip the card.
     * @param fragment the owner of the card
     */
    fun flipCard(fragment: Fragment?)

    /**
     * Flip the card to back side for checkin.
     * @param fragment the owner of the card
     */
    fun flipCardForCheckIn(fragment: Fragment?)

}
