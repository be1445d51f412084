/*
 * Defines the VIPER contract for the reservation flow. The View reports user actions as
 * Observables and offers the dialogs to show, the Interactor wraps data lookups and the network
 * request, and the Routing handles navigation. A presenter subscribes to the View streams and
 * answers each one with Interactor, Routing and View calls. Module supplies the Interactor and
 * Routing, returning the instance BaseModule already holds if there is one and otherwise creating
 * a new one.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.StringRes

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.conversation.Conversation
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.posts.reservations.models.ReserveDialogBundle
import it.quanolio.shopping.ui.posts.reservations.models.ReservePostDialogAnswersBundle
import it.quanolio.shopping.ui.posts.reservations.models.SubmitRequestDialogBundle

import java.util.HashMap
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface ReservationsContract {
    interface View : ViperView {
        override fun getArgs(): Bundle?

        override fun getContext(): Context

        /**
         * Emits the post id, answers and message the user confirmed; the presenter then either
         * submits at once or asks for contact consent first.
         */
        val reserveItemConfirmationClicked: Observable<ReservePostDialogAnswersBundle>

        val retryReservingItemClicked: Observable<ReservePostDialogAnswersBundle>

        /**
         * Only the emission matters; the presenter ignores the Int value and just routes to the
         * reservations screen.
         */
        val goToReservationsClicked: Observable<Int>

        /**
         * Must fire before the other streams, because the presenter stores this post here and
         * reads it in later handlers and request callbacks.
         */
        val startReservationProcess: Observable<Post>

        val consentAgreementClicked: Observable<ReservePostDialogAnswersBundle>

        /**
         * The emitted Context is not used; the presenter reads the view's own context instead.
         */
        val consentRefusalClicked: Observable<Context>

        /**
         * Dismissing the waiting dialog cancels the request in flight, so no success or error
         * dialog follows.
         */
        val loadingDialogDismissed: Observable<Int>

        /**
         * Makes the presenter cancel pending requests and detach from the view.
         */
        val parentDestroyed: Observable<Int>

        fun startReservationProcess(postDataObject: Post)

        fun showWaitingForResponseDialog()

        fun showSubmitRequestErrorDialog(errorAnswersBundle: ReservePostDialogAnswersBundle)

        fun dismissWaitingForResponseDialog()

        fun showSubmitRequestSuccessDialog(bundle: SubmitRequestDialogBundle)

        fun showLogInToReserveDialog()

        fun showInitialReservationDialog(bundle: ReserveDialogBundle)

        fun showShareGuestConsentRequestDialog(shareContactConsentBundle: ReservePostDialogAnswersBundle)

        fun parentDestroyed()
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()

        override fun detach(retainInstance: Boolean)

        fun getShop(post: Post): Shop?

        fun markedAsReadMsg(conversationId: Int)

        fun getString(@StringRes stringRes: Int): String?

        fun saveUserContantConsent()

        fun logConsentRejection(context: Context, postDataObject: Post)

        /**
         * Emits the conversation created by the reservation, or an error; a null or empty
         * parameter map is not sent.
         */
        fun submitRequest(adId: Int, conversationParameters: HashMap<String, String>?, message: String, context: Context): Observable<Conversation>

        fun userAgreedToShareContact(): Boolean

        fun userLoggedIn(): Boolean
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun attach(view: ContextHolder)

        override fun detach(retainInstance: Boolean)

        override fun getRelatedContext(): Activity?

        override fun isContextAttached(): Boolean

        fun goToReservations()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor {
                // The instance created here is not stored by this code, so each call without a
                // held interactor builds a new one.
                return interactor ?: ReservationsInteractor()
            }

            override fun routing(): Routing {
                return routing ?: ReservationsRouting()
            }
        }
    }
}
