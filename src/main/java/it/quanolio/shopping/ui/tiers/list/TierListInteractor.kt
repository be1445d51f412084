/*
 * Loads all tiers from the repository and maps each one to a list model with its id, name and
 * icon, where the icon is resolved through the resource provider. Both dependencies come from Koin
 * lazily, on first use, with synchronized initialisation.
 */
package it.quanolio.shopping.ui.tiers.list

import io.reactivex.Single
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.ui.tiers.getTierIcon
import it.quanolio.shopping.ui.tiers.model.TiersListModel
import it.quanolio.shopping.util.resource.IResourceProvider

class TierListInteractor : com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor(), TierListContract.Interactor, org.koin.core.component.KoinComponent {

    private val tierRepository: ITierRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ITierRepository>() as ITierRepository
    }

    private val resourceProvider: IResourceProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IResourceProvider>() as IResourceProvider
    }

    override fun loadTiers(): Single<List<TiersListModel>> {
        return tierRepository.getTiers().map { allTiersData ->
            allTiersData.map {
                // The mapped list keeps the order and count of the repository list.
                TiersListModel(it.id, it.name, it.getTierIcon(resourceProvider))
            }
        }
    }
}
