/*
 * Feeds vouchers into the generic details flow from the current guest held by the injected
 * repository. It also starts and stops tracking events as vouchers open and close, and prefetches
 * their images. setupDataObjects has to succeed before getDataObject can find anything, because
 * lookups search the list it caches.
 */
package it.quanolio.shopping.ui.vouchers.details

import io.reactivex.Single
import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VoucherDetailsInteractor : ViperDetailsInteractor<Voucher>(), VoucherDetailsContract.Interactor, KoinComponent {

    /**
     * Resolved lazily through Koin on first use.
     */
    private val guestRepository: IGuestRepository by inject()

    override fun setupDataObjects(objectsIds: IntArray): Single<List<Voucher>> {
        // objectsIds is not used. The list is every voucher of the guest, or empty when there is
        // no guest or its vouchers are null, and it is cached only once the Single succeeds.
        return Single.just(guestRepository.getGuest()?.vouchers ?: listOf()).doOnSuccess {
            dataObjectsList = it
        }
    }

    override fun getDataObject(id: Int?): Voucher? {
        // Returns null for a null id, a cache not yet filled, or an id not present, e.g. id 7 with
        // cached vouchers 3 and 5. With duplicate ids the first match wins.
        return dataObjectsList?.firstOrNull { id != null && it.id == id }
    }

    override fun logObjectDetailsClosed(currentObj: Voucher) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: Voucher) {

        Events.startSingle(newDataObj)
    }

    override fun prefetchObject(objToPrefetch: Voucher) {
        // The URL is null when the voucher has no image or no urls.
        ImageHelper.preFetchImage(objToPrefetch.image?.urls?.mobile)
    }

    override fun shouldShowMiddleButton(currentObj: Voucher) = false
}
