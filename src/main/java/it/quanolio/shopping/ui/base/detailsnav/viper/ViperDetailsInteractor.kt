/*
 * Holds the list of objects a details screen pages through and answers which object sits before or
 * after a given one and whether it is at either end. cacheAdjacentObjects builds on those lookups
 * to have subclasses prefetch existing neighbours. It also loads Realm objects by id and forwards
 * non-fatal errors and navigation events to Crashlytics and the events helper.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import com.google.firebase.crashlytics.FirebaseCrashlytics

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.realm.RealmModel

import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.ui.base.detailsnav.NavDirection
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

/**
 * Manage a single-object based details view interactor (Interactor)
 */
abstract class ViperDetailsInteractor<DataType> : BaseRxInteractor(), IViperDetailsInteractor<DataType> {


    /** State */

    var dataObjectsList : List<DataType>? = null

    /** Navigate list of objects */

    override fun getPreviousObject(currentObj: DataType): DataType? {
        // Finds the object by equality through indexOf and steps one back, so currentObj must be
        // in the list; a null list gives null.
        var res: DataType? = null

        dataObjectsList?.let { currentList ->

            var objectIndex = currentList.indexOf(currentObj)

            if (!isObjectFirst(currentObj)) {
                objectIndex -= 1
                res = currentList[objectIndex]
            }
        }

        return res
    }

    override fun getNextObject(currentObj: DataType): DataType? {
        // Mirrors getPreviousObject: with list [A, B, C], B gives C, while C is last and gives
        // null.
        var res: DataType? = null

        dataObjectsList?.let { currentList ->

            var objectIndex = currentList.indexOf(currentObj)

            if (!isObjectLast(currentObj)){
                objectIndex += 1
                res = currentList[objectIndex]
            }
        }

        return res
    }

    override fun cacheAdjacentObjects(obj: DataType) {

        // Only existing neighbours are prefetched, so the first or last object triggers one
        // prefetch and a null list triggers none.
        getPreviousObject(obj)?.let { prev ->
            prefetchObject(prev)
        }

        getNextObject(obj)?.let { next ->
            prefetchObject(next)
        }
    }

    override fun isObjectFirst(obj: DataType) : Boolean {
        // A null list counts as both first and last, so neither direction finds a neighbour; an
        // empty list makes first() throw NoSuchElementException.
        val currentList = dataObjectsList ?: return true
        return currentList.first() == obj
    }

    override fun isObjectLast(obj: DataType) : Boolean {
        val currentList = dataObjectsList ?: return true
        return currentList.last() == obj
    }

    // Loads the objects with the given ids, skipping ids that are not stored
    inline fun <reified T : RealmModel> getDataFromRealm(ids: IntArray?) : List<T> {
        // The result keeps the order of ids, duplicate ids give duplicate entries, and a null
        // array gives an empty list.
        val res = mutableListOf<T>()
        ids?.forEach {
            val realm = QuanolioRealm.getRealm()
            // The reified T lets the query name the Realm class at runtime; it matches the id
            // field by equality and keeps the first hit.
            val dataObject = realm.where(T::class.java).equalTo("id", it).findFirst()
            if (dataObject != null) {
                res.add(dataObject)
            }
        }

        return res
    }

    /** Logging */

    override fun logNonFatal(errorText: String) {
        // The text is wrapped in a new Throwable so Crashlytics records it as a non-fatal
        // exception.
        FirebaseCrashlytics.getInstance().recordException(Throwable(errorText))
    }

    override fun logNavigated(prevObj: DataType, nextObj: DataType, navDirection: NavDirection) {
        Events.navigateEvent(prevObj, nextObj, navDirection)
    }

    /** Business logic */

    abstract fun prefetchObject(obj: DataType)
}
