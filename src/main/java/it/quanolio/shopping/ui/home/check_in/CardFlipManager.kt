package it.quanolio.shopping.ui.home.check_in

/**
 * isFrontSide should show the side reached after the latest flipCard.
 */
interface CardFlipManager {

    /**
     * Check if the UI is showing the front side now.
     *
     * @return true if showing the front side of the UI, false otherwise.
     */
    fun isFrontSide(): Boolean

    /**
     * Flip the card to the other side.
     */
    fun flipCard()
}
