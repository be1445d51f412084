/*
 * Lists the splash screen's UI events as stateless singleton objects.
 */
package it.quanolio.shopping.ui.splash

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class SplashEvent : UiEvent {

    object NetworkDialogPositiveButtonClicked : SplashEvent()

    object RetryDataLoadingCalled : SplashEvent()

    object MallSelected : SplashEvent()
}
