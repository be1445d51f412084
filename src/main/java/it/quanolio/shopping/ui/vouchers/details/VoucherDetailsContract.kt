/*
 * Declares the view, interactor and routing interfaces of the voucher details screen, each
 * narrowing a generic details interface to Voucher or Activity. The Module companion hands the
 * presenter its interactor and routing. It uses an instance already held in the inherited
 * BaseModule properties if one is set, and otherwise builds a new one.
 */
package it.quanolio.shopping.ui.vouchers.details

import android.app.Activity
import android.content.Context
import android.os.Bundle
import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface VoucherDetailsContract {

    interface View: ViperDetailsView<Voucher> {
        override fun getArgs(): Bundle

        override fun getContext(): Context
    }

    interface Interactor: IViperDetailsInteractor<Voucher> {
        override fun attach()
        override fun detach(finishing: Boolean)
    }

    interface Routing: IViperDetailsRouting<Activity> {
        override fun attach(params: ContextHolder)
        override fun detach(finishing: Boolean)
        override fun isContextAttached(): Boolean

        override fun getRelatedContext(): Activity?
    }

    class Module {
        companion object: BaseModule<Interactor, Routing>() {
            /**
             * Builds a new VoucherDetailsInteractor only when the inherited interactor property is
             * null. A non-null stored value is returned on each call instead.
             */
            override fun interactor(): Interactor = interactor ?: VoucherDetailsInteractor()

            /**
             * Same rule as the interactor: a stored routing wins, and a new VoucherDetailsRouting
             * is made only when it is null.
             */
            override fun routing(): Routing = routing ?: VoucherDetailsRouting()
        }
    }
}
