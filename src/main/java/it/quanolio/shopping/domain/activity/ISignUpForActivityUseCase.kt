/*
 * Signs the user up for an event, signalling only completion or error.
 */
package it.quanolio.shopping.domain.activity

import io.reactivex.Completable
import it.quanolio.androidsdk.models.Event

interface ISignUpForActivityUseCase {
    operator fun invoke(event: Event): Completable
}
