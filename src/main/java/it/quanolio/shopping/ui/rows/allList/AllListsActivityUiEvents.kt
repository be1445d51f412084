/*
 * Defines the events an all-lists screen raises: the start extras it received, each of them
 * optional, and a search click.
 */
package it.quanolio.shopping.ui.rows.allList

import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.common.event.UiEvent

sealed class AllListsActivityUiEvents : UiEvent {
  data class ExtrasReceived(
      val rowType: RowType?,
      val seeAllUrl: String?,
      val seeAllExtraUrl: String?,
      val toolbarTitle: String?
  ) : AllListsActivityUiEvents()

  object SearchClicked : AllListsActivityUiEvents()
}
