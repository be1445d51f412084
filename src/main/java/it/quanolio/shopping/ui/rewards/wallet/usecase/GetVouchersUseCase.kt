/*
 * Returns the current guest's vouchers from the repository, or an empty list when no guest is
 * stored.
 */
package it.quanolio.shopping.ui.rewards.wallet.usecase

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.repository.IGuestRepository

internal class GetVouchersUseCase(private val guestRepository: IGuestRepository) : IGetVouchersUseCase {
    override fun invoke(): List<Voucher> = guestRepository.getGuest()?.vouchers ?: emptyList()
}
