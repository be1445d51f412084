/*
 * Calls the sign-up API on the IO scheduler, then applies the result locally on the main
 * scheduler; callers see only success or failure, not the returned guest.
 */
package it.quanolio.shopping.domain.activity

import io.reactivex.Scheduler
import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.IActivityRepository

internal class SignUpForActivityUseCase(
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler,
    private val quanolioApi: IQuanolioApi,
    private val activityRepository: IActivityRepository,
    private val authFacade: IAuthFacadeAdapter,
    private val cacheManager: ICacheManager
) : ISignUpForActivityUseCase {
    /**
     * If the API call errors, doOnSuccess is skipped and no local state changes.
     */
    override fun invoke(event: Event) = quanolioApi.signUpForActivity(event.id)
        .subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .doOnSuccess { guest ->
            event.alreadySignedUp = true
            // The event is changed in place before saving, so other holders of this object see the
            // flag too.
            activityRepository.update(event)
            authFacade.replaceCurrentGuestInTransaction(guest)
            // Expiring these tags makes later row and activity-list loads refetch rather than show
            // the old sign-up state.
            cacheManager.expireCacheByTags(KeyTag.ROWS_DATA, KeyTag.SEE_ALL_ACTIVITIES)
        }
        .ignoreElement()
}
