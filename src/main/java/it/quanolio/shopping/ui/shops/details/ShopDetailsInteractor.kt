/*
 * Supplies shop data and side effects to the shop details screen. setupDataObjects loads the
 * requested shops from Realm and caches them in dataObjectsList once the returned Single succeeds.
 * getDataObject reads that cache, so it finds shops only after that Single has been subscribed.
 * The other overrides log open and close analytics and prefetch a shop's images.
 */
package it.quanolio.shopping.ui.shops.details

import io.reactivex.Single

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

class ShopDetailsInteractor : ViperDetailsInteractor<Shop>(), ShopDetailsContract.Interactor {

    /**
     * Ids with no stored shop are skipped, so the result keeps input order minus missing entries;
     * for example, ids [3, 9, 5] with no shop 9 yield [shop 3, shop 5], and an empty array yields
     * an empty list.
     */
    override fun setupDataObjects(objectsIds: IntArray): Single<List<Shop>> {

        var tmpObservableList: MutableList<Shop> = mutableListOf()

        objectsIds.forEach {
            val event: Shop? = QuanolioRealm.getRealm().where(Shop::class.java).equalTo("id", it).findFirst()
            event?.let { tmpObservableList.add(it) }
        }
        return Single.just<List<Shop>>(tmpObservableList).doOnSuccess { dataObjectsList = it }

    }

    override fun shouldShowMiddleButton(currentObj: Shop) = false

    /**
     * Returns null when the cache is null or no cached shop has this id.
     */
    override fun getDataObject(objId: Int?) = dataObjectsList?.find { objId == it?.id }

    /**
     * Opens an analytics session for the shop; logObjectDetailsClosed ends it.
     */
    override fun logObjectDetailsOpened(newDataObj: Shop) {
        Events.startSingle(newDataObj)
    }

    override fun logObjectDetailsClosed(currentObj: Shop) {
        Events.stopSingle(currentObj)
    }

    /**
     * Warms the image cache with the logo thumbnail and the mobile-sized main image, each only
     * when its URL is present.
     */
    override fun prefetchObject(objToPrefetch: Shop) {
        var urlThumbnail = objToPrefetch.logo?.urls?.thumbnail
        var urlBigImage: String? = objToPrefetch.image?.urls?.mobile

        urlThumbnail?.let { ImageHelper.preFetchImage(it) }

        urlBigImage?.let {
            ImageHelper.preFetchImage(it)
        }

    }

}
