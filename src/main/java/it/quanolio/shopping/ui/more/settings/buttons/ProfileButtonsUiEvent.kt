/*
 * Events the profile buttons view emits, which the presenter subscribes to one subclass at a time
 * via ofType.
 */
package it.quanolio.shopping.ui.more.settings.buttons

sealed class ProfileButtonsUiEvent {

  /**
   * The only event with a payload: the current text typed into the delete confirmation field.
   */
  data class ConfirmationTextChanged(val value: String) : ProfileButtonsUiEvent()
  object DeleteProfileClicked : ProfileButtonsUiEvent()
  object DeleteProfileConfirmed : ProfileButtonsUiEvent()
  object ChangePasswordClicked : ProfileButtonsUiEvent()
  object DataSharingClicked : ProfileButtonsUiEvent()
  object SignOutClicked : ProfileButtonsUiEvent()
  object RequestArchiveClicked : ProfileButtonsUiEvent()
  object RequestArchiveConfirmed : ProfileButtonsUiEvent()
}
