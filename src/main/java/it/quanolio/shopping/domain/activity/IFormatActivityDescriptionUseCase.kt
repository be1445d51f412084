/*
 * Contract that turns an event into description text, invoked like a function.
 */
package it.quanolio.shopping.domain.activity

import it.quanolio.androidsdk.models.Event

interface IFormatActivityDescriptionUseCase {
    operator fun invoke(event: Event): String
}
