/*
 * Runs the reservation flow for one post. startReservationProcess stores the post and its shop,
 * then shows either a login prompt or the initial reservation dialog. On confirmation the request
 * is submitted at once if contact consent is saved; otherwise a consent dialog is shown, and
 * agreeing saves the consent and submits. submitRequest keeps at most one request in
 * reservationRequestsDisposables and shows the waiting, success or error dialog. Dismissing the
 * loading dialog cancels the request, and parentDestroyed cancels it and detaches the view.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.app.Activity

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.json.Parameters
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.posts.reservations.models.ReserveDialogBundle
import it.quanolio.shopping.ui.posts.reservations.models.ReservePostDialogAnswersBundle
import it.quanolio.shopping.ui.posts.reservations.models.SubmitRequestDialogBundle
import it.quanolio.shopping.util.subscribeSafe

import java.util.HashMap
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReservationsPresenter : BaseRxPresenter<ReservationsContract.View, ReservationsContract.Interactor, ReservationsContract.Routing>() {

    /**
     * Set only by startReservationProcess; handlers that run before it throw
     * UninitializedPropertyAccessException when they read this.
     */
    private lateinit var postDataObject: Post
    /**
     * Null when no shop carries the post; the success dialog then gets an empty shop name.
     */
    private var postShop: Shop? = null
    /**
     * Kept apart from the view subscriptions so that cancelling a request leaves the UI streams
     * running.
     */
    private var reservationRequestsDisposables = CompositeDisposable()

    private fun cancelAllReservationNetworkRequests() {
        // clear disposes the current requests but keeps the container usable for the next submit,
        // which dispose would not.
        reservationRequestsDisposables.clear()
    }

    private fun detach() {
        cancelAllReservationNetworkRequests()
        // Requests are cancelled first so their callbacks cannot reach a view that is being
        // detached.
        detachView(false)
    }

    private fun handleConsentConsentRefusalClick() {
        view?.context?.let {
            interactor.logConsentRejection(it, postDataObject)
        }
    }

    private fun handleContactConsentAgreementClick(bundle: ReservePostDialogAnswersBundle) {
        interactor.saveUserContantConsent()
        // The context is only checked here; submitRequest reads it again itself.
        view?.context?.let {
            submitRequest(bundle.postId, bundle.answers, bundle.msg)
        }
    }

    private fun handleGoToReservationsClick() {
        routing.goToReservations()
    }

    private fun handleReserveConfirmationClick(successAnswersBundle: ReservePostDialogAnswersBundle) {
        // With stored consent the request goes out directly; otherwise the consent dialog carries
        // the same answers so that agreeing can submit them unchanged.
        if (interactor.userAgreedToShareContact()) {
            submitRequest(successAnswersBundle.postId, successAnswersBundle.answers, successAnswersBundle.msg)
        } else {
            showShareGuestConsentRequestDialog(ReservePostDialogAnswersBundle(successAnswersBundle.postId, successAnswersBundle.answers, successAnswersBundle.msg))
        }
    }

    private fun handleRetryToReserveClick(errorAnswersBundle: ReservePostDialogAnswersBundle) {
        submitRequest(errorAnswersBundle.postId, errorAnswersBundle.answers, errorAnswersBundle.msg)
    }

    private fun showShareGuestConsentRequestDialog(bundle: ReservePostDialogAnswersBundle) {
        view?.showShareGuestConsentRequestDialog(bundle)
    }

    private fun startItemReservation() {
        // Without an attached view there is nothing to show, so the flow stops silently.
        val context = view?.context ?: return

        if (!interactor.userLoggedIn()) {
            view?.showLogInToReserveDialog()
            return
        }

        // Requires the view's context to be an Activity, because it is cast for the dialog bundle.
        view?.showInitialReservationDialog(ReserveDialogBundle(context as Activity, postDataObject.name, postDataObject.id, Parameters(postDataObject)))
    }

    private fun submitRequest(adId: Int, conversationParameters: HashMap<String, String>?, message: String) {
        // only one reservation request may be in flight at a time
        if (reservationRequestsDisposables.size() > 0) cancelAllReservationNetworkRequests()

        val msg = StringBuilder()

        // For example, with the message "red" this builds the default text, a blank line, the
        // comment label, a newline and "red".
        msg.append(interactor.getString(R.string.request_dialog_msg_default)).append("\n\n")

        if (message.isNotEmpty()) {
            msg.append(interactor.getString(R.string.reserve_item_comment)).append("\n").append(message)
        }

        // trim removes the trailing blank line left when the message is empty.
        val msgContent = msg.toString().trim()

        view?.context?.let {
            // subscribeOn(io) runs the network call off the main thread, while the callbacks and
            // the waiting dialog run on the main thread.
            val disposable = interactor.submitRequest(adId, conversationParameters, msgContent, it)
                    .observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doOnSubscribe { view?.showWaitingForResponseDialog() }
                    ?.subscribe({ conversation ->
                        view?.dismissWaitingForResponseDialog()
                        // Marks the newly created conversation as read so it does not appear as
                        // unread.
                        interactor.markedAsReadMsg(conversation.id)
                        // The dialog receives the user's own message, not the composed msgContent.
                        view?.showSubmitRequestSuccessDialog(SubmitRequestDialogBundle(postShop?.name ?: "", postDataObject.name, postDataObject.id, conversationParameters, message))
                    }, {
                        view?.dismissWaitingForResponseDialog()
                        // This bundle feeds the retry stream, so a retry resends the same post id,
                        // parameters and message.
                        view?.showSubmitRequestErrorDialog(ReservePostDialogAnswersBundle(postDataObject.id, conversationParameters, message))
                    })
            // Stored so that a later submit, a loading-dialog dismissal or parentDestroyed can
            // cancel it.
            disposable?.let {
                reservationRequestsDisposables.add(it)
            }
        }
    }

    override fun attachView(view: ReservationsContract.View) {
        super.attachView(view)
        with(view) {
            addSubscription(startReservationProcess.subscribeSafe { postDataObject: Post ->
                this@ReservationsPresenter.postDataObject = postDataObject
                postShop = interactor.getShop(postDataObject)
                startItemReservation()
            })
            addSubscription(consentAgreementClicked.subscribeSafe { reservePostDialogAnswersBundle ->
                handleContactConsentAgreementClick(reservePostDialogAnswersBundle)
            })
            addSubscription(consentRefusalClicked.subscribeSafe {
                handleConsentConsentRefusalClick()
            })
            addSubscription(reserveItemConfirmationClicked.subscribeSafe { successAnswersBundle ->
                handleReserveConfirmationClick(successAnswersBundle)
            })
            addSubscription(goToReservationsClicked.subscribeSafe {
                handleGoToReservationsClick()
            })
            addSubscription(retryReservingItemClicked.subscribeSafe { errorAnswersBundle ->
                handleRetryToReserveClick(errorAnswersBundle)
            })
            addSubscription(loadingDialogDismissed.subscribeSafe {
                // Disposing drops the pending callbacks, so no success or error dialog appears
                // after the user dismisses the loading dialog.
                cancelAllReservationNetworkRequests()
            })
            addSubscription(parentDestroyed.subscribeSafe {
                detach()
            })
        }
    }

    override fun createInteractor(): ReservationsContract.Interactor {
        return ReservationsContract.Module.interactor()
    }

    override fun createRouting(): ReservationsContract.Routing {
        return ReservationsContract.Module.routing()
    }
}
