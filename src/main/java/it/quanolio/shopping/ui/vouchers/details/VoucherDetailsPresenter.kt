/*
 * Links the voucher details view to the generic details presenter. Its interactor and routing come
 * from the contract Module, so an instance preset there is used instead of a freshly built one.
 */
package it.quanolio.shopping.ui.vouchers.details

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class VoucherDetailsPresenter : ViperDetailsPresenter<Voucher, VoucherDetailsContract.View, VoucherDetailsContract.Interactor, VoucherDetailsContract.Routing>() {
    override fun createInteractor(): VoucherDetailsContract.Interactor {
        return VoucherDetailsContract.Module.interactor()
    }

    override fun createRouting(): VoucherDetailsContract.Routing {
        return VoucherDetailsContract.Module.routing()
    }
}
