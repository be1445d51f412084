/*
 * Declares the VIPER contract for the voucher list. The View shows a list or an empty state and
 * emits taps and lifecycle events, the Interactor supplies vouchers and analytics logging, and
 * Routing opens the detail screen. The companion of Module gives the presenter its interactor and
 * routing.
 */
package it.quanolio.shopping.ui.vouchers.list

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource

import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface VoucherListContract {

        interface View: ViperView, ILifeCycleEventsSource {

                override fun getContext(): Context
                override fun getArgs(): Bundle?

                val viewEvents: Observable<VoucherListViewEvents>

                fun showVoucherList(vouchers: List<Voucher>)
                fun showEmptyState()
        }

        interface Interactor: com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {

                /**
                 * VoucherListInteractor reads this again on every access, so it always reflects
                 * the current guest.
                 */
                val vouchers: List<Voucher>

                fun logStartView()
                fun logStopView()
        }

        interface Routing : ViperRxRouting<Activity>{

                override fun getRelatedContext():Activity?
                override fun isContextAttached():Boolean

                fun goToVoucherDetail(selectedObjectId: Int,
                                      detailsObjectsIds:IntArray )

        }

        class Module {

                companion object : BaseModule<Interactor, Routing>() {

                        /**
                         * Uses the routing held by BaseModule when it is set, and otherwise builds
                         * a new VoucherListRouting. interactor() follows the same rule.
                         */
                        override fun routing(): Routing = routing ?: VoucherListRouting()

                        override fun interactor(): Interactor = interactor ?: VoucherListInteractor()

                }
        }
}
