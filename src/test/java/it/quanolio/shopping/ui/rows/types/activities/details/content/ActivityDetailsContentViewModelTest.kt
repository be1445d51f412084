/*
 * Drives the activity-details view model through three cases in turn: an activity without
 * sign-ups, a signed-out guest, and a signed-in guest whose sign-up first fails and then succeeds.
 * Hand-written fakes read and write captured local variables, so the test can flip their behaviour
 * between steps and count navigations and sign-ups. Each event goes through send, which calls
 * onViewEvent and then idles the Robolectric main looper before the assertions read
 * dialogsLiveData and contentLiveData. The steps must run in this order, because later clicks act
 * on the activity from the second DataLoaded and on the flags set just before them.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.createGson
import it.quanolio.shopping.domain.activity.IFormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.ISignUpForActivityUseCase
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.usecase.GetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentEvent.DataLoaded
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentEvent.DialogButtonClicked
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentEvent.SignUpButtonClicked
import it.quanolio.shopping.util.events.EventsLogger
import it.quanolio.shopping.util.resource.ResourceProvider

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class ActivityDetailsContentViewModelTest {

    /**
     * Stops the global Koin context after the test, so the application created for the next test
     * can start Koin again.
     */
    @After
    fun tearDown() = stopKoin()

    /** An activity as the backend sends it. */
    private fun event(id: Int, name: String, hasSignUp: Boolean) = createGson().fromJson(
        """{"id": $id, "name": "$name", "formatted_time": "Saturdays 10:00-12:00", "cost": 0,
            "has_sign_up": $hasSignUp, "is_already_signed_up": false}""", Event::class.java
    )

    @Test
    fun theSignUpButtonIsHiddenWithoutSignUpsSendsSignedOutGuestsToSignInAndStaysUsableAfterAFailure() {
        // Flipped between steps: signedIn is what the fake IUserSignedInUseCase returns, and fail
        // makes the fake sign-up return an error Completable.
        var signedIn = false
        var fail = false
        // Ids the fake sign-up has recorded, and how many times the navigator was asked for the
        // rewards tab.
        val signedUp = mutableListOf<Int>()
        var toRewardsTab = 0
        val viewModel = ActivityDetailsContentViewModel(
            object : IActivityDetailsNavigator { override fun goToRewardsTab() { toRewardsTab++ } },
            object : IUserSignedInUseCase { override fun invoke() = signedIn },
            object : ISignUpForActivityUseCase {
                // Completable.fromAction adds the id only when the Completable is subscribed, so
                // an entry in signedUp shows that the view model ran the sign-up and did not
                // merely build it.
                override fun invoke(event: Event): Completable =
                    if (fail) Completable.error(IOException("offline")) else Completable.fromAction { signedUp += event.id }
            },
            object : IFormatActivityDescriptionUseCase { override fun invoke(event: Event) = "" },
            EventsLogger(), GetStringUseCase(ResourceProvider(RuntimeEnvironment.getApplication())), CompositeDisposable()
        )
        val dialogs = mutableListOf<ActivityDetailsDialogsState>()
        // observeForever needs no lifecycle owner and keeps every emitted state, so dialogs.last()
        // is always the latest one.
        viewModel.dialogsLiveData.observeForever { dialogs += it }
        fun send(event: ActivityDetailsContentEvent) {
            viewModel.onViewEvent(event)
            // Work posted to the main thread waits in the Robolectric looper until it is idled, so
            // results land before the next assertion.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Returns null when the latest dialog state is not AlertDialogState.Shown, so a wrong
        // state fails the assertion with null instead of throwing a cast error.
        fun shownDialog() = (dialogs.last().alertDialog as? AlertDialogState.Shown<*>)?.dialogType
        // The !! throws if no content has been emitted, so this is only called after a DataLoaded.
        fun button() = viewModel.contentLiveData.value!!.signUpButtonState

        // An activity with has_sign_up false is expected to hide the button.
        send(DataLoaded(event(3, "Live jazz evening", hasSignUp = false)))
        assertEquals(SignUpButtonState.HIDDEN, button())

        // Signed out: the click is expected to ask with the SIGN_UP dialog, and its positive
        // button to open the rewards tab without calling the sign-up.
        send(DataLoaded(event(1, "Kids' painting workshop", hasSignUp = true)))
        send(SignUpButtonClicked)
        assertEquals(ActivityDetailsDialogs.SIGN_UP, shownDialog())
        send(DialogButtonClicked(ActivityDetailsDialogs.SIGN_UP, BUTTON_POSITIVE))
        // Both counts are checked in one list: [1, 0] means one trip to the rewards tab and no
        // sign-up.
        assertEquals(listOf(1, 0), listOf(toRewardsTab, signedUp.size))
        assertEquals(ActivityDetailsDialogsState.noDialogs, dialogs.last())

        // Signed in but offline: the fake fails with IOException, so the ERROR dialog is expected
        // and the button must stay ENABLED for another try.
        signedIn = true
        fail = true
        send(SignUpButtonClicked)
        assertEquals(ActivityDetailsDialogs.ERROR, shownDialog())
        assertEquals(SignUpButtonState.ENABLED, button())

        // A free activity signs the guest up without asking first.
        fail = false
        send(SignUpButtonClicked)
        // Only this third click reached a successful sign-up, so signedUp holds event 1 once, and
        // the button then turns DISABLED.
        assertEquals(listOf(1), signedUp)
        assertEquals(ActivityDetailsDialogs.SUCCESS, shownDialog())
        assertEquals(SignUpButtonState.DISABLED, button())
    }
}
