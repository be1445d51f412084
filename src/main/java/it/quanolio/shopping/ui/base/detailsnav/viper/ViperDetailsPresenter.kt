/*
 * Runs a details screen that pages through a list of data objects using previous and next arrows.
 * On attach, the presenter subscribes to the view's event streams. Once the content fragment is
 * created, it loads the objects for the view's ids on an IO thread, then shows the initial object
 * on the main thread. Every object shown passes through handleNewObject, which caches its
 * neighbours, refreshes the content and arrows, and logs a close and open pair. currentDataObject
 * holds the object on screen and stays null until the first load, so arrow taps before then do
 * nothing.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.base.detailsnav.NavDirection
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting
import it.quanolio.shopping.util.subscribeSafe

abstract class ViperDetailsPresenter<DataType,
        ViewType : ViperDetailsView<DataType>,
        InteractorType : IViperDetailsInteractor<DataType>,
        RoutingType : IViperDetailsRouting<*>>
    : BaseRxPresenter<ViewType, InteractorType, RoutingType>() {

    /**
     * Set only at the end of handleNewObject, so it still holds the previous object while the UI
     * update and logging run.
     */
    var currentDataObject: DataType? = null

    override fun attachView(view: ViewType?) {
        super.attachView(view)

        // Loading starts only when the content fragment reports its view was created, not when the
        // view is attached.
        addSubscription(view?.contentFragmentOnViewCreated
                ?.subscribeSafe { setupDataObjects() })
        addSubscription(view?.tappedArrowButton?.subscribeSafe { handleArrowClick(it) })
        addSubscription(view?.tappedMiddleButton?.subscribeSafe { handleMiddleButtonClick() })
        // Pause and resume log the current object closing and opening, separately from the pair
        // that arrow navigation logs.
        addSubscription(view?.contentFragmentOnPause?.subscribeSafe {
            currentDataObject?.let { interactor.logObjectDetailsClosed(it) }
        })
        addSubscription(view?.contentFragmentOnResume?.subscribeSafe {
            currentDataObject?.let { interactor.logObjectDetailsOpened(it) }
        })
        addSubscription(view?.closeButtonClicked?.subscribeSafe { handleCloseButtonCLick() })
        addSubscription(view?.backPressed?.subscribeSafe { routing.closeView() })
    }

    open fun handleMiddleButtonClick() {}

    private fun setupDataObjects() {
        val ids = view?.getDataObjectsIds()

        // A missing or empty id list logs a non-fatal and closes the view with an error instead of
        // showing an empty screen.
        if(ids.isNullOrEmpty()) {
            interactor.logNonFatal("EMPTY DETAILS DATA OBJECTS")
            view?.closeViewWithError()
            return
        }

        // A single object leaves nothing to navigate to
        if(ids!!.size == 1) {
            view?.hideNavigation()
        }

        addSubscription(interactor.setupDataObjects(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe(
                        {
                            // If the interactor returns null for the initial id, nothing is shown
                            // and currentDataObject stays null.
                            interactor.getDataObject(view?.getInitialDataObjectId())
                                    ?.let { handleNewObject(it) }
                        },
                        {
                            view?.closeViewWithError()
                        }
                ))
    }

    private fun handleNewObject(newObject: DataType) {
        val oldObject = currentDataObject

        interactor.cacheAdjacentObjects(newObject)
        updateUI(newObject)
        // The first object shown has no predecessor, so no pair is logged for it; later ones log
        // the old object closing before the new one opening.
        oldObject?.let { handleEventLogs(it, newObject) }

        currentDataObject = newObject
    }

    private fun handleEventLogs(closedObject: DataType, openedObject: DataType) {
        interactor.logObjectDetailsClosed(closedObject)
        interactor.logObjectDetailsOpened(openedObject)
    }

    /**
     * For example, NEXT on the last object: isObjectLast is true, newObject stays null, and
     * nothing changes or gets logged.
     */
    private fun handleArrowClick(direction: NavDirection) {
        val currentObject = currentDataObject ?: return
        var newObject: DataType? = null

        when(direction) {
            NavDirection.NEXT -> {
                if (!interactor.isObjectLast(currentObject)) {
                    newObject = interactor.getNextObject(currentObject)
                    newObject?.let { handleNewObject(it) }
                }
            }
            NavDirection.PREV -> {
                if (!interactor.isObjectFirst(currentObject)) {
                    newObject = interactor.getPreviousObject(currentObject)
                    newObject?.let { handleNewObject(it) }
                }
            }
        }

        // Runs after handleNewObject, and currentObject still refers to the object navigated away
        // from.
        newObject?.let { interactor.logNavigated(currentObject, it, direction) }
    }

    private fun handleCloseButtonCLick() {
        routing.closeView()
    }

    private fun updateUI(dataObject: DataType) {
        updateContent(dataObject)
        updateNavigationBar(dataObject)
    }

    private fun updateContent(dataObject: DataType) {
        view?.updateContentFragment(dataObject)
    }

    private fun updateNavigationBar(dataObject: DataType) {
        // For a single-object list, the object is both first and last, so both arrows are
        // disabled.
        view?.enableArrows(
                enableLeftArrow = !interactor.isObjectFirst(dataObject),
                enableRightArrow = !interactor.isObjectLast(dataObject)
        )

        if(interactor.shouldShowMiddleButton(dataObject)) {
            // The text is set only when the view supplies one; otherwise the button keeps whatever
            // text it had.
            view?.getMiddleButtonText()?.let { view?.setMiddleButtonText(it) }
            view?.setMiddleButtonVisibility(true)
        } else {
            view?.setMiddleButtonVisibility(false)
        }
    }

    abstract override fun createInteractor(): InteractorType
    abstract override fun createRouting(): RoutingType
}

/**
 * Checks both null and empty, which lets the later ids!! rely on a non-null, non-empty array.
 */
private fun IntArray?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()
