/*
 * Gives the generic details activity its voucher-specific parts. The content is shown by a
 * VoucherDetailsContentFragment, a VoucherDetailsPresenter drives it, and the middle button gets
 * no label.
 */
package it.quanolio.shopping.ui.vouchers.details

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.vouchers.details.content.VoucherDetailsContentFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class VoucherDetailsActivity :
    ViperDetailsActivity<VoucherDetailsContract.View, Voucher>(),
    VoucherDetailsContract.View {

    override fun createContentFragment(): DetailsContentFragment<Voucher> {
        return VoucherDetailsContentFragment()
    }

    override fun createPresenter(): ViperPresenter<VoucherDetailsContract.View> {
        return VoucherDetailsPresenter()
    }

    /**
     * A null result gives the middle button no text. This matches the interactor, which answers
     * false for every voucher when asked whether to show that button.
     */
    override fun getMiddleButtonText(): String? = null
}
