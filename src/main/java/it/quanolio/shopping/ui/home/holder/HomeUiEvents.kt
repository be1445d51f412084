/*
 * Home view events: lifecycle signals plus onboarding step, skip and dismiss actions, each handled
 * by type in the presenter.
 */
package it.quanolio.shopping.ui.home.holder

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class HomeUiEvents : UiEvent {
    object OnResume : HomeUiEvents()
    object OnViewCreated : HomeUiEvents()

    object OnFirstStep : HomeUiEvents()
    object OnSecondStep : HomeUiEvents()
    object OnSkipClicked : HomeUiEvents()
    object OnDismiss : HomeUiEvents()
}
