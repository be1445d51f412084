/*
 * Redeems a voucher through the consumer API on the io scheduler, sending the id in a one-entry
 * map under "id". On success the returned guest, handled on the main scheduler, replaces the
 * current guest. The value is then dropped, so callers see only completion or error.
 */
package it.quanolio.shopping.domain.vouchers

import io.reactivex.Completable
import io.reactivex.Scheduler

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter

class RedeemVoucherUseCase(
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler,
    private val consumerApi: ConsumerApi,
    private val authFacade: IAuthFacadeAdapter
) :  IRedeemVoucherUseCase {

    override operator fun invoke(voucherId: Int): Completable {
        return consumerApi.redeemVoucher(mapOf("id" to voucherId))
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnSuccess { guestJson -> authFacade.replaceCurrentGuestInTransaction(guestJson) }
            .ignoreElement()
    }
}
