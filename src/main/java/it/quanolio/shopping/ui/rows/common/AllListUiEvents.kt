/*
 * Defines events that MVP list views send upward. Every variant except ItemClicked carries
 * ListFragmentData, so a handler can read it through ListUiEventsWithData.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.Loadable

/**
 * These are UI events emitted by MVP Views.
 *
 */
sealed class AllListUiEvents {
  abstract class ListUiEventsWithData(open val data: ListFragmentData) : AllListUiEvents()

  data class TryAgainClicked(override val data: ListFragmentData) :
      ListUiEventsWithData(data)

  data class ExtrasReceived(override val data: ListFragmentData) :
      ListUiEventsWithData(data)

  data class OnResume(override val data: ListFragmentData) :
      ListUiEventsWithData(data)

  /**
   * Carries only the clicked item and not the list data.
   */
  data class ItemClicked<T : Loadable<*>>(val item: T) : AllListUiEvents()
}
