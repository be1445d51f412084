package it.quanolio.shopping.ui.rows

import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource

/**
 * The view holder and lifecycle events the rows visibility logger listens to.
 */
interface HomeTabVisibilityEventsSource : HomeTabViewHolderEventsSource, ILifeCycleEventsSource
