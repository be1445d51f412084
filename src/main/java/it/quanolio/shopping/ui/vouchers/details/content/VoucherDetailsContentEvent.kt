package it.quanolio.shopping.ui.vouchers.details.content

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.domain.common.model.DialogType

/**
 * Events of the voucher details content screen.
 */
sealed class VoucherDetailsContentEvent {

    /**
     * Called when the data is available.
     */
    data class DataLoaded(val data: Voucher) : VoucherDetailsContentEvent()

    /**
     * Called when a swipe navigation is performed by a user.
     */
    internal object SwipeDone : VoucherDetailsContentEvent()

    /**
     * Triggered when a button on a dialog is clicked.
     *
     * @property dialogType Indicates which dialog has been clicked.
     * @property buttonIdentifier Identifies the button that has been pressed.
     */
    internal data class DialogButtonClicked(
        val dialogType: DialogType,
        val buttonIdentifier: Int
    ) : VoucherDetailsContentEvent()
}
