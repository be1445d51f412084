package it.quanolio.shopping.ui.home.check_in.actions.horizontal

import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Events the fragment emits on uiEvents; ActionClicked also carries the screen passed to
 * newInstance.
 */
sealed class HorizontalActionsListEvents {
    /*  user clicked try again   */
    object TryAgainClicked : HorizontalActionsListEvents()

    /*  view created    */
    object ViewCreated : HorizontalActionsListEvents()

    /*  user clicked on an action   */
    data class ActionClicked(val actionTrigger: ActionTrigger, val screen: AnalyticsEvent.ScreenEnum) :
        HorizontalActionsListEvents()
}
