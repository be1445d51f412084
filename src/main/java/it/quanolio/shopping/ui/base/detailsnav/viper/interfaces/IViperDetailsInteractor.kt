/*
 * Declares what a details-navigation interactor must supply under the Moviper Rx lifecycle:
 * loading the objects for a set of ids, stepping to neighbouring objects, and logging opens,
 * closes and navigation.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper.interfaces

import io.reactivex.Single

import it.quanolio.shopping.ui.base.detailsnav.NavDirection

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface IViperDetailsInteractor<DataType> : ViperRxInteractor {

    override fun attach()
    override fun detach(isFinishing: Boolean)

    fun cacheAdjacentObjects(dataObject: DataType)
    /**
     * Takes the ids of the objects to navigate and returns them through Single.
     */
    fun setupDataObjects(ids: IntArray): Single<List<DataType>>
    /**
     * Both neighbour lookups return a nullable value, so callers must handle the case where no
     * object exists in that direction.
     */
    fun getPreviousObject(dataObject: DataType): DataType?
    fun getNextObject(dataObject: DataType): DataType?
    fun getDataObject(id: Int?): DataType?
    fun shouldShowMiddleButton(dataObject: DataType): Boolean
    fun isObjectFirst(dataObject: DataType): Boolean
    fun isObjectLast(dataObject: DataType): Boolean

    fun logNavigated(from: DataType, to: DataType, direction: NavDirection)
    fun logObjectDetailsOpened(dataObject: DataType)
    fun logObjectDetailsClosed(dataObject: DataType)
    fun logNonFatal(message: String)
}
