package it.quanolio.shopping.ui.rows.types.activities.details.content

import it.quanolio.shopping.domain.common.model.DialogType

/**
 * The alert dialogs of the activity details screen.
 */
enum class ActivityDetailsDialogs : DialogType {
    CONFIRMATION, ERROR, SIGN_UP, SUCCESS
}
