/*
 * Carries a message text, a Guest object and an integer amount together.
 */
package it.quanolio.shopping.api.model.demographics

import it.quanolio.androidsdk.models.Guest

data class CompleteProfileResponse(
        val message: String,
        val guest: Guest,
        val amount: Int,
)
