/*
 * Events on the competition details content screen: data finished loading, the join button was
 * tapped, or a dialog button was tapped.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.DialogType

sealed class CompetitionDetailsContentEvent {

    data class DataLoaded(val data: RowItem.Competition): CompetitionDetailsContentEvent()

    /**
     * Declared as an object because a join click carries no data.
     */
    object JoinButtonClicked: CompetitionDetailsContentEvent()

    data class DialogButtonClicked(val dialogType: DialogType, val buttonIdentifier: Int) : CompetitionDetailsContentEvent()
}
