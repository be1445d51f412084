/*
 * Contract for redeeming a voucher by its numeric id, completing when done.
 */
package it.quanolio.shopping.domain.vouchers

import io.reactivex.Completable

interface IRedeemVoucherUseCase {
    operator fun invoke(voucherId: Int): Completable
}
