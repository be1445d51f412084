/*
 * Supplies the guest's vouchers from the injected repository and records the start and stop of the
 * vouchers screen in analytics.
 */
package it.quanolio.shopping.ui.vouchers.list

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VoucherListInteractor : BaseRxInteractor(),
        VoucherListContract.Interactor, KoinComponent {

    /**
     * Koin injects this lazily, on first use.
     */
    private val guestRepository : IGuestRepository by inject()

    override val vouchers: List<Voucher>
        get() = guestRepository.getGuest()?.vouchers.orEmpty()

    override fun logStartView() {
        Events.startView(AnalyticsEvent.ScreenEnum.VOUCHERS)
    }

    override fun logStopView() {
        Events.stopView(AnalyticsEvent.ScreenEnum.VOUCHERS)
    }
}
