/*
 * Signs the current guest up for a competition. The repository call runs on the io scheduler and
 * its result is handled on the main scheduler. On success the returned guest replaces the current
 * one, and the row, reward and competition caches are invalidated.
 */
package it.quanolio.shopping.domain.competition

import io.reactivex.Completable
import io.reactivex.Scheduler

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICompetitionRepository

class ParticipateCompetitionUseCase(
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler,
    private val competitionRepository: ICompetitionRepository,
    private val authFacade: IAuthFacadeAdapter,
    private val cacheManager: ICacheManager
) : IParticipateCompetitionUseCase {

    override fun invoke(competition: RowItem.Competition): Completable {
        return competitionRepository.participate(competition.id)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnSuccess { guest ->
                authFacade.replaceCurrentGuestInTransaction(guest)

                // Row data is only marked expired, while the see-all reward and competition caches
                // are cleared outright.
                cacheManager.expireCacheByTags(KeyTag.ROWS_DATA)
                cacheManager.clearCacheByTags(KeyTag.SEE_ALL_REWARDS, KeyTag.SEE_ALL_COMPETITIONS)
            }
            .ignoreElement()
    }
}
