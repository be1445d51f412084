package it.quanolio.shopping.ui.rows.types.competitions.details.content

import it.quanolio.shopping.domain.common.model.DialogType

/**
 * The alert dialogs of the competition details screen.
 */
enum class CompetitionDetailsDialogs : DialogType {
    CONFIRMATION, ERROR, SUCCESS
}
