/*
 * Contract for holding sign-in and sign-up form values and a shared UI event stream; onNextEvent
 * narrows that stream to next-step events.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import it.quanolio.shopping.ui.common.event.UiEvent

interface ISignInSignUpManager {
    var email: String
    var password: String

    var fbToken: String

    var phoneNumber: String
    var lastDigitsOfThePhoneNumber: String

    val signInEvents: PublishSubject<UiEvent>

    fun clear()

    fun onNextEvent(): Observable<SignUpEvent.OnNextEvent>
}
