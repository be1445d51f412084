/*
 * Declares what a details screen offers its presenter for showing one object at a time out of a
 * list of ids: setting up navigation and a content fragment, controlling the arrows and middle
 * button, reading the passed ids, and event streams for taps, close, back press and content
 * fragment lifecycle.
 */
package it.quanolio.shopping.ui.base.detailsnav

import android.content.Context
import android.os.Bundle

import io.reactivex.Observable

import it.quanolio.shopping.ui.home.DetailsContentFragment

import io.reactivex.subjects.PublishSubject

import com.mateuszkoslacz.moviper.iface.view.ViperView

/**
 * A single object details view
 */
interface ViperDetailsView<DataType> : ViperView {

    /** Preparation */
    fun setupNavigation()
    fun createContentFragment() : DetailsContentFragment<DataType>

    /** Arrows & navigation toolbar */
    fun setArrowsClickListeners()
    /**
     * Each flag controls one arrow on its own, so either end of the list can be disabled
     * separately.
     */
    fun enableArrows(enableLeftArrow: Boolean, enableRightArrow: Boolean)
    override fun getContext(): Context
    fun setMiddleButtonClickListener()
    fun setMiddleButtonVisibility(isVisible: Boolean)
    fun setMiddleButtonText(buttonText: String)
    fun hideNavigation()
    fun hideStatusBar()

    /** Init and update details fragment */
    fun updateContentFragment(dataObject: DataType)

    /** Passed arguments */
    fun getInitialDataObjectId(): Int
    fun getDataObjectsIds(): IntArray
    override fun getArgs(): Bundle

    /** Options for various metadata from hosting screen needed */
    fun getMiddleButtonText(): String?

    /** Events */
    val tappedArrowButton: Observable<NavDirection>
    val tappedMiddleButton: Observable<Int>
    val closeButtonClicked: Observable<Int>
    val backPressed: Observable<Int>
    /**
     * Declared as var so an implementation can point them at the streams of whichever content
     * fragment it currently shows.
     */
    var contentFragmentOnPause: PublishSubject<Int>
    var contentFragmentOnResume: PublishSubject<Int>
    var contentFragmentOnViewCreated: PublishSubject<Int>

    /** Errors */
    fun closeViewWithError()
}
