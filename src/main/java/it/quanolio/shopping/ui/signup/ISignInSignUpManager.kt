package it.quanolio.shopping.ui.signup

import b7.b
import io.reactivex.Observable
import it.quanolio.shopping.ui.common.event.UiEvent

interface ISignInSignUpManager {
    var email: String
    var password: String

    var fbToken: String

    var phoneNumber: String
    var lastDigitsOfThePhoneNumber: String

    val signInEvents: b<UiEvent>

    /**
     * Wipes every stored credential; the shared instance otherwise keeps them between flows.
     */
    fun clear()

    fun onNextEvent(): Observable<SignUpEvent.OnNextEvent>
}
