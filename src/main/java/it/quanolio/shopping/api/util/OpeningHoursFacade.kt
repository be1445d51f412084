/*
 * Serves opening hours from a local Realm cache while the cache is fresh, and otherwise falls back
 * to the ConsumerApi. getAllOpeningHours subscribes to the local Single first, and any error from
 * it switches to the remote Single. The remote path hands the fetched model to the caller and
 * replaces the cached rows in a fire-and-forget Completable on the io scheduler. That write can
 * therefore finish after the caller already has the data. Each Realm use opens its own instance
 * from AppRealm and closes it when done.
 */
package it.quanolio.shopping.api.util

import android.content.Context

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import io.realm.Realm
import io.realm.RealmResults

import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.model.AppRealm
import it.quanolio.shopping.model.OpeningHourModelObject
import it.quanolio.shopping.model.OpeningHoursModel

import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object OpeningHoursFacade : KoinComponent {

    private val openingHoursApi: ConsumerApi by inject()
    private val context: Context by inject()

    private fun cacheOpeningHours(model: OpeningHoursModel) {
        val realm: Realm = AppRealm.getRealm(context)

        try {
            realm.where(OpeningHoursModel::class.java)
            // The transaction clears every cached model and hour row before copying, so the cache
            // holds only the newest response. The timestamp is set first so the stored copy
            // carries the fetch time that the freshness check reads.
            realm.executeTransaction {
                model.timestamp = System.currentTimeMillis()
                it.delete(OpeningHoursModel::class.java)
                it.delete(OpeningHourModelObject::class.java)
                it.copyToRealmOrUpdate(model)
            }
        } catch (e: Exception) {
            // Write failures are only logged; the caller has already received the model from the
            // network.
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    // Cached opening hours are only served while they are at most one hour old.
    private val openingHoursLocally: Single<OpeningHoursModel>
        get() = Single.create<OpeningHoursModel> { emitter ->
            val realm: Realm = AppRealm.getRealm(context)

            val subscriber = realm.where(OpeningHoursModel::class.java)
                    .findAllAsync().asFlowable()
                    .filter { it.isLoaded }
                    .subscribeWith(object : DisposableSubscriber<RealmResults<OpeningHoursModel>>() {

                        override fun onNext(openingHoursModel: RealmResults<OpeningHoursModel>?) {
                            if (openingHoursModel != null && !openingHoursModel.isEmpty()) {
                                // Copying detaches the object so it stays usable after this Realm
                                // is closed.
                                val openingHoursModelResult = realm.copyFromRealm(openingHoursModel.first())!!
                                val userTimestamp = System.currentTimeMillis()
                                // A model stored at time t and read at t + 3,600,000 ms is still
                                // fresh; one millisecond later it fails, which triggers the remote
                                // fetch.
                                if (userTimestamp - openingHoursModelResult.timestamp <= TimeUnit.HOURS.toMillis(1L)) {
                                    emitter.onSuccess(openingHoursModelResult)
                                } else {
                                    emitter.onError(Exception())
                                }
                            } else {
                                // An empty cache also ends in an error, which is what routes the
                                // call to the network.
                                emitter.onError(Exception())
                            }
                        }

                        override fun onError(t: Throwable) {
                            emitter.onError(t)
                        }

                        override fun onComplete() {
                        }
                    })

            // Runs when the Single succeeds, fails or is disposed, stopping the query and closing
            // the Realm opened above.
            emitter.setCancellable {
                subscriber.dispose()
                if (!realm.isClosed) {
                    realm.close()
                }
            }
        }
            .subscribeOn(Schedulers.io())

    private val openingHoursRemotely: Single<OpeningHoursModel>
        get() = openingHoursApi.openingHours
            .subscribeOn(Schedulers.io())
            .map { openingHoursModel ->
                Completable.create { subscriber ->
                    cacheOpeningHours(openingHoursModel)
                    subscriber.onComplete()
                }
                    .subscribeOn(Schedulers.io())
                    .subscribe()

                openingHoursModel
            }

    fun getAllOpeningHours(context: Context): Single<OpeningHoursModel> {
        return openingHoursLocally
            .onErrorResumeNext {
                openingHoursRemotely
                    .subscribeOn(Schedulers.io())
            }
    }
}
