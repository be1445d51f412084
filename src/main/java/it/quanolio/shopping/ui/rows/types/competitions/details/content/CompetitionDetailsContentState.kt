/*
 * Holds the complete competition content state, so the view redraws every field on each emission.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import it.quanolio.androidsdk.models.Media

data class CompetitionDetailsContentState(
    val image: Media,
    val titleText: String,
    val expiresText: String,
    val costText: String?,
    val descriptionText: String,
    val joinButtonEnabled: Boolean
)
