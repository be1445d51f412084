package it.quanolio.shopping.ui.vouchers.list

import e5.BaseInteractor

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

import ka.KoinComponent
import ka.inject

class VoucherListInteractor : BaseInteractor(),
        VoucherListContract.Interactor, KoinComponent {

    private val guestRepository : IGuestRepository by inject()

    /**
     * No guest, or a guest without vouchers, gives an empty list, never null.
     */
    override val vouchers: List<Voucher>
        get() = guestRepository.getGuest()?.vouchers.orEmpty()

    override fun logStartView() {
        Events.startView(AnalyticsEvent.ScreenEnum.VOUCHERS)
    }

    override fun logStopView() {
        Events.stopView(AnalyticsEvent.ScreenEnum.VOUCHERS)
    }
}
