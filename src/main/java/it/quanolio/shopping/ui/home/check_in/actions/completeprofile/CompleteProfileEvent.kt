/*
 * Models what the view reports to its presenter: a new field value, or one of three clicks.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

sealed class CompleteProfileEvent {

    data class ValueChange(val newValue: String) : CompleteProfileEvent()
    object SaveClicked : CompleteProfileEvent()
    object TryAgainClicked : CompleteProfileEvent()
    object BackToActionsClicked : CompleteProfileEvent()
}
