/*
 * Opens the voucher-used screen from the held context, passing the redeemed voucher's name into
 * the intent.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import android.content.Context
import it.quanolio.shopping.ui.vouchers.details.result.VoucherUsedActivity

class VoucherDetailsNavigator(private val context: Context) : IVoucherDetailsNavigator {
    override fun goToVoucherUsed(name: String) {
        context.startActivity(VoucherUsedActivity.newIntent(context, name))
    }
}
