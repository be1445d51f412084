/*
 * Shows the dialogs of a post reservation and turns the user's taps into emissions on public
 * subjects that a presenter consumes; the presenter is attached to this view as it is built. The
 * dialogs are the initial quantity-and-answers form, a login prompt, a guest-consent request, a
 * waiting spinner and success and error outcomes. The presenter calls the show methods and decides
 * which dialog comes next; each dialog only emits on a subject and closes itself. The answers
 * bundle handed to the consent and error dialogs is emitted back unchanged, so a confirmed or
 * retried request needs no new input.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import io.reactivex.subjects.PublishSubject

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.posts.CustomAlertDialog
import it.quanolio.shopping.ui.posts.reservations.models.ReserveDialogBundle
import it.quanolio.shopping.ui.posts.reservations.models.ReservePostDialogAnswersBundle
import it.quanolio.shopping.ui.posts.reservations.models.SubmitRequestDialogBundle

import java.util.HashMap

class ReservationsView(val activity: Activity) : ReservationsContract.View {

    /**
     * No arguments ever reach this view; calling getArgs always throws, so nothing may depend on
     * it.
     */
    override fun getArgs(): Bundle = throw UnsupportedOperationException()
    override fun getContext(): Context = activity

    /**
     * Publish subjects deliver only to observers subscribed at emission time, so anything emitted
     * before the presenter subscribes is dropped.
     */
    override val startReservationProcess: PublishSubject<Post> = PublishSubject.create()
    /**
     * The Int payloads here, on goToReservationsClicked and on loadingDialogDismissed are fixed
     * values; only the fact of an emission matters.
     */
    override val parentDestroyed: PublishSubject<Int> = PublishSubject.create()
    override val consentAgreementClicked: PublishSubject<ReservePostDialogAnswersBundle> = PublishSubject.create()
    override val consentRefusalClicked: PublishSubject<Context> = PublishSubject.create()
    override val reserveItemConfirmationClicked: PublishSubject<ReservePostDialogAnswersBundle> =
            PublishSubject.create()
    override val goToReservationsClicked: PublishSubject<Int> = PublishSubject.create()
    override val retryReservingItemClicked: PublishSubject<ReservePostDialogAnswersBundle> =
            PublishSubject.create()
    override val loadingDialogDismissed: PublishSubject<Int> = PublishSubject.create()

    /**
     * Created lazily on the first waiting request and then reused for every later one.
     */
    private var loadingDialog: ProgressDialog? = null

    /**
     * Kotlin runs property initialisers in declaration order, so all subjects above already exist
     * when the presenter attaches and subscribes.
     */
    init {
        ReservationsPresenter().attachView(this)
    }

    override fun dismissWaitingForResponseDialog() {
        // Does nothing if the spinner was never created; a real dismissal also fires the dismiss
        // listener and so emits on loadingDialogDismissed.
        loadingDialog?.dismiss()
    }

    override fun parentDestroyed() = parentDestroyed.onNext(1)

    override fun showInitialReservationDialog(dialogBundle: ReserveDialogBundle) {
        val reservationsDialog = ReservePostDialog(activity, dialogBundle.title,
                dialogBundle.postId, dialogBundle.parameters)
        reservationsDialog.setClickDialogButtonListener(object :
                ReservePostDialog.OnClickDialogButtonListener {
            override fun onClickLeftButton(v: View) {
                // Cancelling the form closes it without emitting anything, so the presenter never
                // learns of it.
                reservationsDialog.dismissDialog()
            }

            override fun onClickRightButton(v: View, quantity: Int,
                                            answers: HashMap<String, String>, comment: String) {
                // Closed before emitting so that a dialog the presenter opens in response does not
                // appear over this form.
                reservationsDialog.dismissDialog()
                reserveItemConfirmationClicked.onNext(
                        ReservePostDialogAnswersBundle(quantity, answers, comment))
            }
        })
        reservationsDialog.showDialog()
    }

    override fun showLogInToReserveDialog() {
        AlertDialog.Builder(activity)
                .setTitle(R.string.reserve_not_logged_in_title)
                .setMessage(R.string.reserve_not_logged_in_msg)
                .setPositiveButton(R.string.go_to_reservations) { dialog, _ ->
                    goToReservationsClicked.onNext(1)
                    dialog.dismiss()
                }
                .setNeutralButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }.show()
    }

    override fun showShareGuestConsentRequestDialog(dialogBundle: ReservePostDialogAnswersBundle) {
        val alertDialog =
                CustomAlertDialog(activity,
                        activity.getString(R.string.reservations_consent_title),
                        activity.getString(R.string.reservations_consent),
                        activity.getString(R.string.reservations_consent_cancel),
                        ContextCompat.getColor(activity, R.color.red),
                        activity.getString(R.string.reservations_consent_accept),
                        ContextCompat.getColor(activity, R.color.action))
        alertDialog.setClickDialogButtonListener(object : CustomAlertDialog.OnClickDialogButtonListener {
            override fun onClickRightButton(v: View) {
                // Accepting passes on the same answers bundle the dialog received, so the
                // confirmed request keeps the user's quantity, answers and comment.
                consentAgreementClicked.onNext(dialogBundle)
                alertDialog.dismissDialog()
            }

            override fun onClickLeftButton(v: View) {
                // Refusal carries the activity as a Context instead of the answers, which are
                // discarded.
                consentRefusalClicked.onNext(activity)
                alertDialog.dismissDialog()
            }
        })
        alertDialog.showDialog()
    }

    override fun showSubmitRequestErrorDialog(dialogBundle: ReservePostDialogAnswersBundle) {
        val alertDialog =
                CustomAlertDialog(activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.error_occurred),
                        activity.getString(R.string.cancel),
                        ContextCompat.getColor(activity, R.color.dialog_des_title),
                        activity.getString(R.string.try_again),
                        ContextCompat.getColor(activity, R.color.action))
        alertDialog.setClickDialogButtonListener(object : CustomAlertDialog.OnClickDialogButtonListener {
            override fun onClickRightButton(v: View) {
                // Retry re-emits the original bundle, so the request can be resent without
                // reopening the form.
                retryReservingItemClicked.onNext(dialogBundle)
                alertDialog.dismissDialog()
            }

            override fun onClickLeftButton(v: View) {
                // Cancel emits nothing; the reservation attempt simply ends.
                alertDialog.dismissDialog()
            }
        })
        alertDialog.showDialog()
    }

    override fun showSubmitRequestSuccessDialog(dialogBundle: SubmitRequestDialogBundle) {
        val postName = dialogBundle.postName
        val shopName = dialogBundle.shopName
        // The string resource is expected to take two format arguments, the post name first and
        // the shop name second.
        val reservationMsg = activity.getString(R.string.request_dialog_msg, postName, shopName)
        val alertDialog =
                CustomAlertDialog(activity, activity.getString(R.string.request_dialog_title),
                        reservationMsg,
                        activity.getString(R.string.ok),
                        ContextCompat.getColor(activity, R.color.dialog_des_title),
                        activity.getString(R.string.go_to_reservations),
                        ContextCompat.getColor(activity, R.color.action))
        alertDialog.setClickDialogButtonListener(object : CustomAlertDialog.OnClickDialogButtonListener {
            override fun onClickLeftButton(v: View) {
                alertDialog.dismissDialog()
            }

            override fun onClickRightButton(v: View) {
                goToReservationsClicked.onNext(1)
                alertDialog.dismissDialog()
            }
        })
        alertDialog.showDialog()
    }

    override fun showWaitingForResponseDialog() {
        // Message and dismiss listener are set only when the dialog is created; later calls show
        // the same instance again.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(activity)
            with(loadingDialog!!) {
                setMessage(activity.getString(R.string.waiting_on_a_response))
                // Fires on every dismissal, including the programmatic one in
                // dismissWaitingForResponseDialog, and always with 0.
                setOnDismissListener { loadingDialogDismissed.onNext(0) }
            }
        }
        loadingDialog?.show()
    }

    /**
     * The entry point for starting a reservation: the post goes to the subject the presenter
     * subscribes to.
     */
    override fun startReservationProcess(post: Post) = startReservationProcess.onNext(post)
}
