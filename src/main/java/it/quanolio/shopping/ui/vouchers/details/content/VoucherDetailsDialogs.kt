package it.quanolio.shopping.ui.vouchers.details.content

import it.quanolio.shopping.domain.common.model.DialogType

/**
 * The alert dialogs of the voucher details screen.
 */
enum class VoucherDetailsDialogs : DialogType {
    CONFIRMATION, ERROR
}
