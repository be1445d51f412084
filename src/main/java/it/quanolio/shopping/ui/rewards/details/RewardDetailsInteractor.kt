/*
 * Supplies reward details from a JSON list passed in rather than from a network request. setData
 * stores the serialized list. setupDataObjects turns it into rewards with Gson and keeps them in
 * dataObjectsList, and getDataObject looks rewards up there by id. setData must come first,
 * because serializedItems is lateinit and reading it unset throws.
 */
package it.quanolio.shopping.ui.rewards.details

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RewardDetailsInteractor : ViperDetailsInteractor<RowItem.Reward>(), RewardDetailsContract.Interactor, KoinComponent {
    private lateinit var serializedItems: String

    private val gson: Gson by inject()

    override fun setData(serializedItems: String) {
        this.serializedItems = serializedItems
    }

    /**
     * objectsIds is not used; the whole deserialized list becomes the data set.
     */
    override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Reward>> {
        val type = object : TypeToken<List<RowItem.Reward>>() {}.type
        val deserializedItems: List<RowItem.Reward> = gson.fromJson(serializedItems, type)
        return Single.just(deserializedItems)
            .doOnSuccess { rewardList -> this.dataObjectsList = rewardList }
    }

    override fun getDataObject(id: Int?): RowItem.Reward? {
        // A null id, or an id not in the list, gives null. Before setupDataObjects succeeds, the
        // list itself may still be null.
        return dataObjectsList?.firstOrNull { id!=null && it.id == id }
    }

    override fun logObjectDetailsClosed(currentObj: RowItem.Reward) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: RowItem.Reward) {
        Events.startSingle(newDataObj)
    }

    override fun prefetchObject(objToPrefetch: RowItem.Reward) {
        objToPrefetch.thumbnail.urls?.mobile?.let {
            ImageHelper.preFetchImage(it)
        }
    }

    override fun shouldShowMiddleButton(currentObj: RowItem.Reward): Boolean {
        return false
    }
}
