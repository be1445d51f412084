/*
 * Drives the voucher details screen: view events come in through onViewEvent, and the ViewModel
 * answers by posting content, alert-dialog and progress-dialog states to three LiveData streams
 * the view observes. The voucher from the data-loaded event is stored and reused by every later
 * step, so that event must come first. A swipe asks for confirmation, and a yes starts the redeem
 * call behind a progress dialog. Success navigates away, and failure shows an error dialog whose
 * button resets the screen.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import android.content.DialogInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.vouchers.IRedeemVoucherUseCase
import it.quanolio.shopping.util.subscribeSafe

class VoucherDetailsContentViewModel(
    private val navigator: IVoucherDetailsNavigator,
    private val redeemVoucher: IRedeemVoucherUseCase,
    private val getString: IGetStringUseCase,
    private val compositeDisposable: CompositeDisposable
): ViewModel() {
    /**
     * Set only by updateContent, so a claim attempt, a confirmation No or an error acknowledgement
     * that arrives before DataLoaded throws on first read.
     */
    private lateinit var currentVoucher: Voucher

    private val _contentLiveData = MutableLiveData<VoucherDetailsContentState>()
    val contentLiveData: LiveData<VoucherDetailsContentState> = _contentLiveData

    private val _alertDialogLiveData = MutableLiveData<AlertDialogState>()
    val alertDialogLiveData: LiveData<AlertDialogState> = _alertDialogLiveData

    private val _progressDialogLiveData = MutableLiveData<ProgressDialogState>()
    val progressDialogLiveData: LiveData<ProgressDialogState> = _progressDialogLiveData

    fun onViewEvent(event: VoucherDetailsContentEvent) {
        when (event) {
            is VoucherDetailsContentEvent.DataLoaded -> {
                updateContent(event.data)
            }
            VoucherDetailsContentEvent.SwipeDone -> {
                showConfirmationDialog()
            }
            is VoucherDetailsContentEvent.DialogButtonClicked -> {
                when (event.dialogType) {
                    VoucherDetailsDialogs.CONFIRMATION -> {
                        // Any other button identifier on the confirmation dialog falls through
                        // with no effect.
                        when (event.buttonIdentifier) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                attemptClaim()
                            }
                            DialogInterface.BUTTON_NEGATIVE -> {
                                updateContentState(true)
                            }
                        }
                    }
                    VoucherDetailsDialogs.ERROR -> {
                        // Dismissing both dialogs also removes the progress dialog a failed claim
                        // leaves up, since attemptClaim does not dismiss it on error.
                        hideAllDialogs()
                        updateContentState(true)
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // clear() disposes a pending redeem call, so no navigation or dialog follows once the
        // ViewModel is gone, and the injected container can still take new disposables.
        compositeDisposable.clear()
    }

    private fun updateContent(currentVoucher: Voucher) {
        this.currentVoucher = currentVoucher
        updateContentState(true)
    }

    private fun showConfirmationDialog() {
        // The dialog type comes back in DialogButtonClicked, which lets onViewEvent tell the
        // confirmation answer apart from the error acknowledgement.
        _alertDialogLiveData.postValue(
            AlertDialogState.Shown(
                dialogType = VoucherDetailsDialogs.CONFIRMATION,
                message = getString(R.string.claim_voucher_dialog_message),
                negativeButtonConfig = DialogButtonConfig.Negative(getString(R.string.no)),
                positiveButtonConfig = DialogButtonConfig.Positive(getString(R.string.yes))
            )
        )
    }

    private fun attemptClaim() {
        // Order matters. doOnError sits before onErrorComplete, so the failure is shown and then
        // swallowed and subscribeSafe sees only completion. doOnComplete sits after observeOn, so
        // the activity is started on the main thread. The dialog callbacks may run on another
        // thread, which postValue allows.
        compositeDisposable.add(
            redeemVoucher(currentVoucher.id)
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .doOnError {
                    showErrorDialog()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    navigator.goToVoucherUsed(currentVoucher.name)
                }
                .onErrorComplete()
                .subscribeSafe()
        )
    }

    private fun showLoadingDialog() {
        _progressDialogLiveData.postValue(
            ProgressDialogState.Shown(
                message = getString(R.string.please_wait)
            )
        )
    }

    private fun showErrorDialog() {
        _alertDialogLiveData.postValue(
            AlertDialogState.Shown(
                dialogType = VoucherDetailsDialogs.ERROR,
                title = getString(R.string.error),
                message = getString(R.string.error_unknown_try_again),
                positiveButtonConfig = DialogButtonConfig.Positive(getString(R.string.ok))
            )
        )
    }

    private fun hideAllDialogs() {
        _alertDialogLiveData.postValue(AlertDialogState.Dismissed)
        _progressDialogLiveData.postValue(ProgressDialogState.Dismissed)
    }

    /**
     * Rebuilds the whole state from the stored voucher and puts the flag into
     * swipeButtonCollapsed; every caller in this class passes true.
     */
    private fun updateContentState(activeSwipe: Boolean) {
        _contentLiveData.postValue(
            VoucherDetailsContentState(
                image = currentVoucher.image,
                typeText = currentVoucher.type,
                nameText = currentVoucher.name,
                expiresText = currentVoucher.expires,
                locationText = currentVoucher.location,
                descriptionText = currentVoucher.description,
                swipeButtonCollapsed = activeSwipe
            )
        )
    }
}
