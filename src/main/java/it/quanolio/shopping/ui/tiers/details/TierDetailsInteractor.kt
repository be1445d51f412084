/*
 * Loads a tier's data by id from a tier repository that Koin injects.
 */
package it.quanolio.shopping.ui.tiers.details

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.repository.ITierRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TierDetailsInteractor : BaseRxInteractor(), TierDetailsContract.Interactor, KoinComponent {

    private val tierRepository: ITierRepository by inject()

    /**
     * The repository result is cast to Single<TierData> to match the contract's return type.
     */
    override fun getTierData(id: Int) = tierRepository.getTier(id) as io.reactivex.Single<it.quanolio.shopping.ui.tiers.model.TierData>
}
