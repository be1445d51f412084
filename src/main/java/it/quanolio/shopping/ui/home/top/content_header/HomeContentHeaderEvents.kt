/*
 * Lists the signals the fragment sends the presenter: view creation, which starts the
 * mall-selector setup, and the two header clicks.
 */
package it.quanolio.shopping.ui.home.top.content_header

import it.quanolio.shopping.util.events.AnalyticsEvent

sealed class HomeContentHeaderEvents {
    object ViewCreated: HomeContentHeaderEvents()

    data class SearchClicked(val screen: AnalyticsEvent.ScreenEnum) : HomeContentHeaderEvents()

    object SelectMallClicked: HomeContentHeaderEvents()
}
