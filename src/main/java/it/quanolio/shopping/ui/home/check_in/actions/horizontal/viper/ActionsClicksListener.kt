/*
 * Lets the adapter hand a tapped, uncompleted action to its owner.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

interface ActionsClicksListener {
    fun onActionClicked(clickedTrigger: ActionTrigger)
}
