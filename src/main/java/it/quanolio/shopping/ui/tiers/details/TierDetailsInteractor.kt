package it.quanolio.shopping.ui.tiers.details

import e5.BaseInteractor
import it.quanolio.shopping.repository.ITierRepository
import ka.KoinComponent
import ka.inject

class TierDetailsInteractor : BaseInteractor(), TierDetailsContract.Interactor, KoinComponent {

    private val tierRepository: ITierRepository by inject()

    /**
     * The repository is resolved by Koin on first use. Results are not cached here.
     */
    override fun getTierData(id: Int) = tierRepository.getTier(id)
}
