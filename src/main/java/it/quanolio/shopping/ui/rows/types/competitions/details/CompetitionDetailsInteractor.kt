/*
 * Supplies competition data to the details screen from a JSON string instead of fetching it.
 * setData stores the string, and setupDataObjects turns it into a list with Gson and caches it in
 * dataObjectsList. After that, getDataObject looks up competitions in that cached list. The
 * interactor also logs open and close events through Events and prefetches each competition's
 * mobile thumbnail.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionDetailsInteractor: ViperDetailsInteractor<RowItem.Competition>(),
    CompetitionDetailsContract.Interactor, KoinComponent {

    private lateinit var serializedItems: String
    private val gson: Gson by inject()

    override fun setData(serializedItems: String) {
        this.serializedItems = serializedItems
    }

    override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Competition>> {

        // This throws if setData was never called, and Gson throws on malformed JSON. Both happen
        // when this method is called, not as an error emitted by the Single.
        val deserializedItems = gson.fromJson<List<RowItem.Competition>>(
            serializedItems,
            object : TypeToken<List<RowItem.Competition>>() {}.type
        )
        // Only caches the list when a subscriber receives it. Until then, getDataObject returns
        // null.
        return Single.just(deserializedItems).doOnSuccess { dataObjectsList = it }
    }

    /**
     * Scans the list in order and returns the first competition whose id matches. For cached ids
     * [3, 7], id 7 returns the second item. It returns null when id is null, when nothing is
     * cached yet, or when no id matches.
     */
    override fun getDataObject(id: Int?): RowItem.Competition? {

        var competition: RowItem.Competition? = null
        val objects = dataObjectsList
        if (objects != null) {
            for (competitionItem in objects) {
                if (id != null && competitionItem.id == id) {
                    competition = competitionItem
                    break
                }
            }
        }
        return competition
    }

    /**
     * Stops the single-item event that logObjectDetailsOpened started for this competition.
     */
    override fun logObjectDetailsClosed(currentObj: RowItem.Competition) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: RowItem.Competition) {
        Events.startSingle(newDataObj)
    }

    override fun prefetchObject(objToPrefetch: RowItem.Competition) {
        // Prefetches only when the thumbnail has a non-null mobile URL.
        objToPrefetch.thumbnail.urls?.mobile?.let {
            ImageHelper.preFetchImage(it)
        }
    }

    override fun shouldShowMiddleButton(currentObj: RowItem.Competition): Boolean {
        return false
    }

}
