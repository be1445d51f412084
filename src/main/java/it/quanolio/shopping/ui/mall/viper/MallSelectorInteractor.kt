/*
 * Backs the mall selector screen: it loads the mall list and posts a mall switch through the
 * consumer API, then stores what the switch returns. When a switch succeeds, the presenter calls
 * clearCachedData, updateMallApiKey, updateSession, updateGuest and updateOrganization in that
 * order. Those calls clear cache tags and preference keys, then replace guest and organization
 * records in one shared Realm. Dependencies resolve only on first use, so building the interactor
 * touches nothing in the container.
 */
package it.quanolio.shopping.ui.mall.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single
import io.realm.Realm

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Beacon
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Redemption
import it.quanolio.androidsdk.models.Region
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.mall.MallSwitchResponse
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.services.push.updatePushBackends as updatePushBackendsTop
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent

class MallSelectorInteractor: BaseRxInteractor(), MallSelectorContract.Interactor, KoinComponent {

    // Dependencies are resolved lazily from the root scope of the DI container
    private val consumerApi: ConsumerApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Passing null for both the qualifier and the parameters fetches the default, unnamed
        // binding of each type.
        getKoin().get(ConsumerApi::class, null, null)
    }
    private val realm: Realm by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Realm instances are confined to the thread that opened them, so guestId and both update
        // transactions must stay on the thread of this field's first access.
        getKoin().get(Realm::class, null, null)
    }
    private val cacheManager: ICacheManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(ICacheManager::class, null, null)
    }
    private val eventsLogger: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(IEventsLogger::class, null, null)
    }
    private val organizationRepository: IOrganizationRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(IOrganizationRepository::class, null, null)
    }

    override val guestId: Int?
        get() {
            // findFirst yields null when no Guest is stored, so guestId is null until updateGuest
            // has saved one.
            val guest = realm.where(Guest::class.java).findFirst()
            return guest?.id
        }

    override fun getMalls(): Single<List<Organization>> = consumerApi.mallsGet()

    override fun isMallSelected(mallId: Int): Boolean {
        // Returns false when no organization is stored, because a null id never equals an Int.
        return organizationRepository.getOrganization()?.id == mallId
    }

    override fun hasSelectedMall(): Boolean = AppStrategiesFactory.getInstance().mallGroupStrategy.hasSelectedMall()

    override fun selectMall(mallId: Int, guestId: Int?): Single<MallSwitchResponse> {
        // guest_id is put in the map even when null, which is the case for a user with no stored
        // guest yet.
        return consumerApi.selectMall(hashMapOf("organization_id" to mallId, "guest_id" to guestId))
    }

    override fun clearCachedData() {
        with(cacheManager) {
            // Only these three tags are cleared; cached data under any other tag survives a mall
            // switch.
            clearCacheByTags(KeyTag.ROWS_DATA, KeyTag.SEE_ALL_POSTS, KeyTag.LOYALTY_BALANCE)
        }

        // The keys are removed rather than overwritten, so later reads find them absent.
        SharedPrefs.removeKey(SharedPrefs.Key.ViewedReservation)
        SharedPrefs.removeKey(SharedPrefs.Key.GUEST_APPROVED_TO_SHARE_CONTACT)
        SharedPrefs.removeKey(SharedPrefs.Key.PARKING_CONSENT_GRANTED)
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST)
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST_OBTAIN_DATE)
    }

    override fun updateMallApiKey(apiKey: String) {
        AppStrategiesFactory.getInstance().mallGroupStrategy.selectMallApiKey(apiKey)
    }

    override fun updateSession(session: Session?) {
        // A null session leaves the current session as it is.
        session?.let { AuthFacade.newSession(it) }
    }

    override fun updateGuest(guest: Guest) {
        // copyToRealmOrUpdate comes after the delete calls for the five listed classes, all inside
        // this one executeTransaction block.
        realm.executeTransaction { realm ->
            realm.delete(Action::class.java)
            realm.delete(Post::class.java)
            realm.delete(Shop::class.java)
            realm.delete(Redemption::class.java)
            realm.delete(Guest::class.java)

            realm.copyToRealmOrUpdate(guest)
        }
    }

    override fun updateOrganization(organization: Organization, guest: Guest) {
        // Mark the organization's shops the guest is subscribed to
        organization.shops.filter {
            // A null subscriptions list counts as no match because of the == true test. For
            // example, subscriptions with ids 3 and 7 and shops 3 and 5 set subscribed only on
            // shop 3. map is used only for this in-place side effect; unmatched shops keep their
            // current flag.
            guest.subscriptions?.any { shop -> shop.id == it.id } == true
        }.map { it.subscribed = true }

        // Runs after the marking above, so copyToRealmOrUpdate receives the organization with its
        // shops already flagged.
        realm.executeTransaction { realm ->
            realm.delete(Shop::class.java)
            // Beacons, regions and shop categories are replaced wholesale together with the
            // organization, so stale children cannot outlive it.
            realm.delete(Beacon::class.java)
            realm.delete(Region::class.java)
            realm.delete(ShopCategory::class.java)
            realm.delete(Organization::class.java)

            realm.copyToRealmOrUpdate(organization)
        }
    }

    override fun updatePushBackends() {
        // The import alias lets this method call the top-level function of the same name instead
        // of calling itself.
        updatePushBackendsTop()
    }

    override fun logStartView() = Events.startView(AnalyticsEvent.ScreenEnum.MALL_SELECTOR)

    override fun logStopView() = Events.stopView(AnalyticsEvent.ScreenEnum.MALL_SELECTOR)

    override fun logMallSelected() {
        // Logged before the switch request is sent, so a failed switch still counts as a
        // selection.
        eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.SELECTED_MALL)
    }

}
