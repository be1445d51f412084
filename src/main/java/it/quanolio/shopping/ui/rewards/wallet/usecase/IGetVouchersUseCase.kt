/*
 * Declares invoke as an operator, so callers run the use case like a function call.
 */
package it.quanolio.shopping.ui.rewards.wallet.usecase

import it.quanolio.androidsdk.models.Voucher

interface IGetVouchersUseCase {
    operator fun invoke(): List<Voucher>
}
