package it.quanolio.shopping.ui.rows.types.activities.details.content

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.domain.common.model.DialogType

/**
 * A sealed class representing the events of the activity details content.
 */
sealed class ActivityDetailsContentEvent {

    /**
     * Carries the loaded event whose details the content should display.
     */
    data class DataLoaded(val data: Event) : ActivityDetailsContentEvent()

    /** User touched the sign up button */
    object SignUpButtonClicked : ActivityDetailsContentEvent()

    /** User touched a dialog button */
    data class DialogButtonClicked(
            val dialogType: DialogType,
            val buttonIdentifier: Int) : ActivityDetailsContentEvent()
}
