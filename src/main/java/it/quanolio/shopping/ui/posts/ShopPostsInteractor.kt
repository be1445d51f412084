/*
 * Reads posts through a Realm instance obtained when the interactor is built. A ShopPostsActivity
 * gets its shop's active posts, newest first. Any other activity gets inbox posts for the first
 * stored Guest, copied out of Realm. The filter flag lives in shared preferences, and onboarding
 * checks go to OnboardingChecker. Stopping view tracking runs on the io scheduler under a
 * CompositeDisposable, which detach disposes.
 */
package it.quanolio.shopping.ui.posts

import android.app.Activity
import android.content.Context
import android.util.Log

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.disposables.CompositeDisposable

import io.reactivex.Single
import io.realm.Realm

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.ui.home.posts.CommonQueries
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.onboarding.OnboardingChecker

class ShopPostsInteractor : BaseRxInteractor(), ShopPostsContract.Interactor {

    private val mRealm: Realm = QuanolioRealm.getRealm()
    private var mGuest: Guest?
    private val guest: Guest?
        get() = mGuest
    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        // The Guest is looked up once, at construction, and is null when no Guest is stored. The
        // inbox and onboarding queries receive this value.
        mGuest = mRealm.where(Guest::class.java).findFirst()
    }

    // Newest first, by the date the post was added, else the date it was created
    private fun getShopActivePosts(shop: Shop?): List<Post>? {
        // Posts are sorted by added_at, falling back to created_at. For example, A (added 5), B
        // (added null, created 7) and C (added 3) sort as B, A, C. Posts with both dates null sort
        // last.
        return if (shop == null || shop.activePosts == null) null else shop.activePosts?.sortedByDescending { it.added_at ?: it.created_at }
    }

    private fun getShopById(shopId: Int): Shop? {
        // Returns null when no Shop has this id.
        return mRealm.where(Shop::class.java).equalTo("id", shopId)?.findFirst()
    }

    override fun detach(isFinishing: Boolean) {
        // Once disposed, the CompositeDisposable also disposes any later stopView subscription
        // right away.
        disposables.dispose()
        super.detach(isFinishing)
    }

    override var hasFiltersEnabled: Boolean
        get() {
            // Defaults to false when the key has never been set.
            return SharedPrefs.getBoolean(SharedPrefs.Key.CAMPAIGN_FILTER, false)
        }
        set(filtersEnabled) {
            SharedPrefs.put(SharedPrefs.Key.CAMPAIGN_FILTER, filtersEnabled)
        }

    override fun getPostsToDisplay(activity: Activity?): List<Post> {
        return if (activity is ShopPostsActivity) {
            val shopId = activity.getShopId()
            try {
                // Any of the three !! throws NullPointerException when the shop id is null, the
                // shop is missing or it has no active posts. The catch then returns an empty list,
                // so the presenter shows the empty layout.
                getShopActivePosts(getShopById(shopId!!))!!
            } catch (e: NullPointerException) {
                Log.e("getPosts error:", e.stackTrace.toString())
                ArrayList()
            }
        } else {
            try {
                // copyFromRealm returns unmanaged copies of the query results.
                mRealm.copyFromRealm(CommonQueries.getInboxPosts(mGuest))
            } catch (e: NullPointerException) {
                Log.e("getPosts error:", e.stackTrace.toString())
                ArrayList()
            }
        }
    }

    override fun logReservationGuideSkipped() {
        Events.simpleEvent(AnalyticsEvent.SkipType.CNC)
    }

    override fun logReservationGuideStarted() {
        Events.showReservationIntroOnBoarding()
    }

    override fun markReservationGuideDone() {
        OnboardingChecker.markReservationGuideAsDone()
    }

    override fun shouldShowReservationOnboarding(): Boolean {
        // True only when OnboardingChecker allows the guide and the guest has at least one
        // collectible inbox post.
        return OnboardingChecker.shouldShowReservationGuide() && !CommonQueries.getInboxCollectiblePosts(guest).isNullOrEmpty()
    }

    override fun startView(post: Post) {
        try {
            // Any failure while logging is printed and swallowed, so tracking never interrupts the
            // list.
            Events.startView(post)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun stopView(post: Post, context: Context) {
        disposables.add(
                Single.create<Int> { emitter ->
                    Events.stopView(context as Activity, post)
                    // The emitted 0 only signals completion; the success handler ignores it.
                    emitter.onSuccess(0)
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result -> }, { throwable -> Log.e("stopView error:", throwable.toString(), throwable) })
        )
    }

}
