package it.quanolio.shopping.ui.vouchers.details.content

/**
 * Lets the view model open the result screen without holding a Context.
 */
interface IVoucherDetailsNavigator {
    fun goToVoucherUsed(name: String)
}
