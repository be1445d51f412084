/*
 * The card's two states, opened or closed.
 */
package it.quanolio.shopping.ui.home.check_in.actions

sealed class ActionCardState {
    object ActionCardOpened : ActionCardState()
    object ActionCardClosed : ActionCardState()
}
