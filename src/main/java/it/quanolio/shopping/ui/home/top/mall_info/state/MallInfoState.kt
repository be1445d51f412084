/*
 * Sealed UI states for mall info: either the opening hours to show, or the error that occurred.
 */
package it.quanolio.shopping.ui.home.top.mall_info.state

import it.quanolio.shopping.model.OpeningHourModelObject
import it.quanolio.shopping.ui.common.state.UiState

sealed class MallInfoState : UiState {
    data class OpenHoursState(val openHours: OpeningHourModelObject) : MallInfoState()
    data class ErrorState(val err: Throwable) : MallInfoState()
}
