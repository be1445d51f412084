/*
 * Keeps sign-in and sign-up field values in memory, each starting empty, and routes UI events
 * through one shared subject.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import it.quanolio.shopping.ui.common.event.UiEvent

class SignInSignUpManager : ISignInSignUpManager {
    override var email: String = ""
    override var password: String = ""

    override var fbToken: String = ""

    override var phoneNumber: String = ""
    override var lastDigitsOfThePhoneNumber: String = ""

    /**
     * A PublishSubject delivers only events sent after a subscriber attaches.
     */
    override val signInEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * Resets every field to empty but leaves the event subject and its subscribers untouched.
     */
    override fun clear() {
        email = ""
        password = ""
        fbToken = ""
        phoneNumber = ""
        lastDigitsOfThePhoneNumber = ""
    }

    /**
     * Passes on only OnNextEvent instances sent into signInEvents and drops other event types.
     */
    override fun onNextEvent(): Observable<SignUpEvent.OnNextEvent> {
        return signInEvents.ofType(SignUpEvent.OnNextEvent::class.java)
    }
}
