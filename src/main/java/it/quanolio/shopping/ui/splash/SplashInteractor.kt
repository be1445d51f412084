/*
 * Splash-screen interactor that resolves its services from Koin on first use and exposes the
 * startup steps a presenter chains together. These steps fetch the organization and subscribed
 * shops, refresh guest, session, demographics and opening-hours data, and write to two Realm
 * instances. The reactive members return RxJava types that do no work until subscribed; Realm
 * writes run in transactions, some blocking and some async. updateOldShops is the main merge: it
 * copies subscription flags and post state from stored data onto the freshly fetched organization,
 * replaces the stored shops, then links subscribed active shops and their posts to the stored
 * guest.
 */
package it.quanolio.shopping.ui.splash

import com.facebook.login.LoginManager
import com.facebook.Profile

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.quanolio.androidsdk.models.Content
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.androidsdk.models.util.SubscriptionManager
import it.quanolio.androidsdk.util.RealmUtils
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.tracking.shouldTrack
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.util.PostHTMLCacheManager
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.services.content.NetworkCallbackListener

import java.io.IOException
import java.util.ArrayList
import java.util.Date

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import org.koin.core.qualifier.named

class SplashInteractor : BaseRxInteractor(), SplashContract.Interactor, org.koin.core.component.KoinComponent {
    // Lazy injection of services
    private val cacheManager: ICacheManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<ICacheManager>() }
    /**
     * The unqualified Realm holds shops, guests, posts and content, while opening hours go to the
     * separately named app realm.
     */
    private val sdkRealm: Realm by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<Realm>() }
    private val appRealm: Realm by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<Realm>(named("app_realm_inject")) }
    private val quanolioApi: IQuanolioApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<IQuanolioApi>() }
    private val consumerApi: ConsumerApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<ConsumerApi>() }
    private val authFacadeAdapter: IAuthFacadeAdapter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<IAuthFacadeAdapter>() }
    private val demographicsRepository: IDemographicsRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<IDemographicsRepository>() }

    /**
     * Gets an Organization with regions,shops and their categories, beacons and posts
     */
    override val organisation: Single<Organization>
        get() = quanolioApi.organizationsGetSingle("regions,shops.shopcategories,shops.beacons.posts.postperiods,shops.beacons.posts.thumbnail,shops.beacons.posts.postfields").map { it.first() }

    /**
     * fromCallable defers the query to subscription time, and copyFromRealm returns detached shops
     * that are no longer tied to the Realm instance.
     */
    override val subscribedShop: Single<List<Shop>>
        get() = Single.fromCallable { sdkRealm.copyFromRealm(SubscriptionManager.getSubscribedShops(sdkRealm)) }

    /**
     * Each shop is fetched again with post content included. Results are emitted as responses
     * arrive, so their order need not match the input. One failed request errors the whole stream,
     * and an empty list completes without emitting.
     */
    override fun getPostsWithContentForShops(subscribedShops: List<Shop>): Observable<Shop> = Observable.fromIterable(subscribedShops).flatMapSingle { shopItem ->
        quanolioApi.shopsIdGetSingle(shopItem.id, "beacons.posts.content,beacons.posts.postperiods")
    }

    override fun isFacebookProfileLoggedIn(): Boolean = Profile.getCurrentProfile() != null

    override fun logOutFacebook() {
        LoginManager.getInstance().logOut()
    }

    /**
     * Counts every stored Guest row; any count above zero returns true.
     */
    override fun hasGuest(): Boolean = sdkRealm.where(Guest::class.java).findAll().size > 0

    override fun isLoggedIn(): Boolean = authFacadeAdapter.isLoggedIn()

    override fun updatePushBackends() = it.quanolio.shopping.services.push.updatePushBackends()

    /**
     * Deleting before copying leaves at most one OpeningHoursModel row, and both steps commit
     * together or not at all.
     */
    override fun updateOpeningHours(hoursModel: OpeningHoursModel) {
        appRealm.executeTransaction {
            it.delete(OpeningHoursModel::class.java)
            it.copyToRealm(hoursModel)
        }
    }

    /**
     * Writes cached HTML for each active post; an IOException from one post stops the remaining
     * posts.
     */
    @Throws(IOException::class)
    override fun savePost(shop: Shop) {
        timber.log.Timber.d(shop.description)
        for (post in shop.activePosts) {
            PostHTMLCacheManager.saveHtmlForPost(QuanolioApplication.getAppContext(), post) }
    }

    override fun migrateToSession(): Single<Session> = AuthFacade.migrateToSession(quanolioApi)

    override fun shouldMigrateToSession(): Boolean = AuthFacade.shouldMigrateToSession()

    /**
     * Because observeOn comes before doOnSuccess, the request runs on the io scheduler and the
     * stored guest is replaced on the main thread.
     */
    override fun refreshGuest(): Single<Guest> = quanolioApi.guestsMeGet().subscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSuccess { authFacadeAdapter.replaceCurrentGuestInTransaction(it) }

    /**
     * The events response is used only to trigger the opening-hours request, so a failed events
     * call means opening hours are never requested.
     */
    override val utils: Single<OpeningHoursModel> get() = quanolioApi.getEvents("Image")
            .flatMap { consumerApi.getOpeningHours().subscribeOn(Schedulers.io()) }

    override fun trackAppStarted() { Events.appStart() }

    override fun expireRowCache() {
        cacheManager.expireCacheByTags(KeyTag.ROWS_DATA)
    }

    /**
     * Moves the prefetch onto the io scheduler; completion or error passes straight through to the
     * subscriber.
     */
    override fun refreshDynamicDemographics(): Completable =
            demographicsRepository.prefetchData().subscribeOn(Schedulers.io())

    override fun postGuest(guest: Guest): Single<Guest> = quanolioApi.guestsPostSingle(guest)

    // Replaces the stored shops with the organization's, keeping subscriptions and post state
    override fun updateOldShops(organization: Organization) {
        // The async transaction runs off the calling thread with its own Realm handle, so this
        // method returns before anything is committed.
        sdkRealm.executeTransactionAsync {
            val oldShops = it.where(Shop::class.java).findAll()
            // Depth 1 detaches each shop with its direct fields, which is enough to keep the
            // subscribed flags readable after the cascade delete below.
            val migratedOldShops = it.copyFromRealm(oldShops, 1)
            val newShops = organization.shops

            // The guest's posts are copied out before any deletion so their added_at, saved and
            // postLike values survive; with no guest the list is empty.
            val oldPosts: List<Post> = if (it.where(Guest::class.java).findFirst() != null) it.copyFromRealm(it.where(Guest::class.java).findFirst()!!.posts) else ArrayList()

            // Both helpers change the unmanaged new shops, so they must run before
            // copyToRealmOrUpdate for the restored values to be written.
            setSubscribedForShops(migratedOldShops, newShops)
            setPostsWithOldAttributes(oldPosts, newShops)

            for (shop in oldShops) {
                RealmUtils.deleteCascade(shop)
            }

            it.copyToRealmOrUpdate(organization)

            // The guest is queried again after the organization is written, so that the shops and
            // posts it receives are the managed objects just stored.
            var guest: Guest? = it.where(Guest::class.java).findFirst()

            if (guest != null) {
                addShopsWithPostsToGuest(newShops, guest)
            }
        }
    }

    /**
     * Only shops that are both subscribed and active are linked. For example, a subscribed shop
     * with isActive false is skipped along with its posts. Active posts with no added_at are
     * stamped with the current time before being added.
     */
    private fun addShopsWithPostsToGuest(list: List<Shop>, guest: Guest) {
        for (shop in list) {
            if (shop.subscribed && shop.isActive) {
                guest.subscriptions.add(shop)
                val activePosts = shop.activePosts
                for (post in activePosts) {
                    if (post.added_at == null) {
                        post.added_at = Date()
                    }
                }
                guest.posts.addAll(activePosts)
            }
        }
    }

    override fun updateGuest(guest: Guest) {
        timber.log.Timber.d("saving guest " + guest)
        sdkRealm.executeTransaction {
            it.copyToRealmOrUpdate(guest)
        }
    }

    /**
     * Old and new posts are matched with equals, and each match copies added_at, saved and
     * postLike onto the new post. If several old posts match, the last one wins; new posts with no
     * match keep their fetched values.
     */
    private fun setPostsWithOldAttributes(oldPosts: List<Post>, newShops: List<Shop>) {
        val iterator = newShops.iterator()
        while (iterator.hasNext()) {
            val shopItem = iterator.next()
            val shopPosts = shopItem.activePosts
            for (postItem in shopPosts) {
                for (post in oldPosts) {
                    if (post == postItem) {
                        postItem.added_at = post.added_at
                        postItem.saved = post.saved
                        postItem.postLike = post.postLike
                    }
                }
            }
        }
    }

    /**
     * Shops are matched by id. If the stored shop with id 7 was subscribed, the new shop with id 7
     * becomes subscribed; new shops with no stored match keep the value they were fetched with.
     */
    private fun setSubscribedForShops(migratedOldShops: List<Shop>, newShops: List<Shop>) {
        for (newShop in newShops) {
            for (oldShop in migratedOldShops) {
                if (oldShop.id == newShop.id) {
                    newShop.subscribed = oldShop.subscribed
                }
            }
        }
    }

    override val splashScreenConfig: SplashScreenConfig
        get() = AppStrategiesFactory.getInstance().uiStrategy.splashScreenConfig

    override val mallGroupStrategy: MallGroupStrategy
        get() = AppStrategiesFactory.getInstance().mallGroupStrategy

    override fun shouldStartTrackingStrategy(): Boolean = shouldTrack()

    override fun startTrackingStrategy() = AppStrategiesFactory.getInstance().trackingStrategy.startTracking()

    /**
     * The catch covers only exceptions thrown while starting the async transaction, because the
     * delete itself runs later on a background thread.
     */
    override fun clearContent() {
        try {
            sdkRealm.executeTransactionAsync {
                it.delete(Content::class.java)
            }
        } catch (e: Exception) {
            timber.log.Timber.e("Spring cleaning failed: %s", e.message)
        }
    }

    /**
     * Adapts the listener callbacks to the two lambdas; the HTTP response code passed on failure
     * is not forwarded.
     */
    override fun logout(requestCompleted: () -> Unit, requestFailed: () -> Unit) {
        AuthFacade.logOut(object : NetworkCallbackListener {
            override fun requestComplete() {
                requestCompleted.invoke()
            }

            override fun requestFailed(httpResponseCode: Int) {
                requestFailed.invoke()
            }
        })
    }
}
