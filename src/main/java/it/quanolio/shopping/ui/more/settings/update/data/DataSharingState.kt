/*
 * States the data-sharing presenter pushes to its view; FailState keeps the switch value from
 * before a failed toggle.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.ui.common.state.UiState

sealed class DataSharingState : UiState {

    data class SwitchState(val isEnabled: Boolean) : DataSharingState()

    data class FailState(val err: Throwable, val originalSwitchState: Boolean) : DataSharingState()

    data class SuccessState(val guest: Guest) : DataSharingState()

    object ShowLoading : DataSharingState()

    object HideLoading : DataSharingState()
}
