package it.quanolio.shopping.ui.tiers.list

import io.reactivex.Single
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.ui.tiers.getTierIcon
import it.quanolio.shopping.ui.tiers.model.TiersListModel
import it.quanolio.shopping.util.resource.IResourceProvider

class TierListInteractor : e5.a_2(), TierListContract.Interactor, ka.a_2 {

    /**
     * Resolved from Koin on first use; SYNCHRONIZED keeps it to one lookup when threads race.
     */
    private val tierRepository: ITierRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(
            ITierRepository::class,
            null,
            null
        ) as ITierRepository
    }

    private val resourceProvider: IResourceProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(
            IResourceProvider::class,
            null,
            null
        ) as IResourceProvider
    }

    override fun loadTiers(): Single<List<TiersListModel>> {
        return tierRepository.getTiers().map { allTiersData ->
            allTiersData.map {
                // Each repository tier becomes a list model with its icon resolved; an empty
                // result gives an empty list.
                TiersListModel(it.id, it.name, it.getTierIcon(resourceProvider))
            }
        }
    }
}
