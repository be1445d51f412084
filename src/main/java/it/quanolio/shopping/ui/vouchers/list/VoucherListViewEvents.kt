/*
 * Events the voucher list view sends to its presenter. A tap is the only kind.
 */
package it.quanolio.shopping.ui.vouchers.list

sealed class VoucherListViewEvents {
    data class VoucherItemClicked(val voucherId: Int): VoucherListViewEvents()
}
