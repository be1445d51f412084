package it.quanolio.shopping.ui.rows

import io.reactivex.Observable

/**
 * Sends the bind and visibility events of the rows' view holders.
 */
interface HomeTabViewHolderEventsSource {
    val viewHolderEvents: Observable<HomeTabViewHolderEvent>
}
