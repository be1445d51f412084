/*
 * Drives the visit-us screen: on attach it shows loading text, fetches opening hours through the
 * interactor and renders them as a week list, shows an optional note, and wires view streams to
 * map setup, external map opening, reload and screen logging. Every opening-hours state passes as
 * a Resource into updateViewOpeningHours, which alone decides the text and the reload button. Data
 * and strings are read through the interactor, and navigation goes through routing.
 */
package it.quanolio.shopping.ui.home.visitus

import android.annotation.SuppressLint
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.model.OpeningHourModelObject
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.model.Resource
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe
import java.util.Calendar

class VisitUsDetailsPresenter :
    BaseRxPresenter<VisitUsDetailsContract.View, VisitUsDetailsContract.Interactor, VisitUsDetailsContract.Routing>() {

    override fun createInteractor(): VisitUsDetailsContract.Interactor = VisitUsDetailsContract.Module.interactor()
    override fun createRouting(): VisitUsDetailsContract.Routing = VisitUsDetailsContract.Module.routing()

    /**
     * Hours and note are requested before the view streams are subscribed, so the first render
     * does not wait for user input; each stream subscription is registered with addSubscription.
     */
    override fun attachView(view: VisitUsDetailsContract.View?) {
        super.attachView(view)

        loadOpeningHours()
        displayExtraNote()

        // A null view skips all stream wiring, while the two loads above still run.
        view?.let {
            addSubscription(it
                .marMarkerClicked
                .subscribeSafe { openExternalMap() })

            addSubscription(it
                    .reloadOpeningHoursClicked
                    .subscribeSafe { loadOpeningHours() })

            addSubscription(it
                .onMapReady
                .subscribeSafe { googleMap -> setupMap(googleMap) })

            addSubscription(it
                    .lifecycleEvents
                    .logScreenEvents())
        }

    }

    /**
     * Shows the loading state first, then subscribes to the interactor's result with a
     * value-or-error callback on the main thread; a reload click calls this again and restarts the
     * cycle.
     */
    @SuppressLint("CheckResult")
    private fun loadOpeningHours() {

        updateViewOpeningHours(Resource.loading(interactor.getString(R.string.opening_hours_loading)))

        interactor
            .allOpeningHours
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { openingHoursModel, error ->

                if (view != null) {
                    // Results that arrive after the view is gone are dropped by the check above; a
                    // missing model counts as an error, which brings up the reload button.
                    if (error != null || openingHoursModel == null) {
                        updateViewOpeningHours(Resource.error(interactor.getString(R.string.opening_hours_load_error)))
                    } else {
                        //make str
                        val str = makeOpeningHoursText(openingHoursModel)
                        updateViewOpeningHours(Resource.success(str))
                    }
                }
            }

    }

    /**
     * Builds seven lines starting at today's calendar day and wrapping after Saturday. Example:
     * today 5 (Thursday) visits 5, 6, 7, then wraps to 1, 2, 3, 4, giving Thursday through
     * Wednesday.
     */
    private fun makeOpeningHoursText(openingHours: OpeningHoursModel): String {

        val stringBuilder = StringBuilder()

        var dayValue = interactor.today

        repeat(7) { i ->

            if (dayValue >= 8) {
                // Calendar days run from 1 (Sunday) to 7 (Saturday), so 8 wraps back to Sunday.
                dayValue = 1
            }

            stringBuilder.append(getDayOpeningHoursText(dayValue, openingHours))
            dayValue++

            if (i != 6) {
                // Skipping the separator on the last pass (i = 6) leaves no trailing newline.
                stringBuilder.append("\n")
            }

        }

        return stringBuilder.toString()
    }

    /**
     * Maps a Calendar day constant to its localized name and that day's entry, returning "Name:
     * hours"; any value outside 1..7 yields an empty string for that line.
     */
    private fun getDayOpeningHoursText(dayValue: Int, openingHours: OpeningHoursModel): String {

        val dayModelObject: OpeningHourModelObject
        val dayName: String

        when (dayValue) {
            Calendar.MONDAY -> {

                dayName = interactor.getString(R.string.monday)
                dayModelObject = openingHours.monday

            }
            Calendar.TUESDAY -> {

                dayName = interactor.getString(R.string.tuesday)
                dayModelObject = openingHours.tuesday

            }
            Calendar.WEDNESDAY -> {

                dayName = interactor.getString(R.string.wednesday)
                dayModelObject = openingHours.wednesday

            }
            Calendar.THURSDAY -> {

                dayName = interactor.getString(R.string.thursday)
                dayModelObject = openingHours.thursday

            }
            Calendar.FRIDAY -> {

                dayName = interactor.getString(R.string.friday)
                dayModelObject = openingHours.friday

            }
            Calendar.SATURDAY -> {

                dayName = interactor.getString(R.string.saturday)
                dayModelObject = openingHours.saturday

            }
            Calendar.SUNDAY -> {

                dayName = interactor.getString(R.string.sunday)
                dayModelObject = openingHours.sunday

            }
            else -> {

                //ERROR
                return ""

            }
        }

        return "$dayName: ${getDayOpeningHours(dayModelObject)}"

    }

    /**
     * Closed days show the closed label; otherwise the open and close times are joined as given,
     * e.g. "09:00 - 21:00".
     */
    private fun getDayOpeningHours(dayModelObject: OpeningHourModelObject): String {
        return if (dayModelObject.closed) {
            interactor.getString(R.string.closed)
        } else {
            dayModelObject.openTime + " - " + dayModelObject.closeTime
        }
    }

    /**
     * Only SUCCESS passes true to setOpeningHoursText, and the reload button is shown only for
     * ERROR. Text comes from data on success and from message otherwise; a null value leaves the
     * current text unchanged.
     */
    private fun updateViewOpeningHours(resource: Resource<String>) {

        when (resource.status) {

            Resource.Status.SUCCESS -> {
                view?.apply {
                    resource.data?.let {
                        setOpeningHoursText(it, true)
                    }

                    hideReloadButton()
                }
            }

            Resource.Status.ERROR -> {
                view?.apply {
                    resource.message?.let {
                        setOpeningHoursText(it, false)
                    }
                    showReloadButton()
                }
            }
            Resource.Status.LOADING -> {
                view?.apply {
                    resource.message?.let {
                        setOpeningHoursText(it, false)
                    }
                    hideReloadButton()
                }
            }

        }
    }

    /**
     * Does nothing when the interactor has no mall address; otherwise routing opens it externally.
     */
    private fun openExternalMap() {
        interactor
            .mallAddress
            ?.let {
                //Open MAP
                routing.openMap(it)
            }

    }

    /**
     * Places a marker at the mall coordinates and centers the camera there at zoom 15; with no
     * coordinates the map is left untouched.
     */
    private fun setupMap(googleMap: GoogleMap) {

        interactor
            .mallCoords
            ?.also {

                val mallLocation = LatLng(it.latitude, it.longitude)

                googleMap.addMarker(MarkerOptions()
                    .position(mallLocation))

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mallLocation, 15f))
            }

    }

    /**
     * The note is shown only when the interactor provides one, once per attach.
     */
    private fun displayExtraNote() {
        interactor
            .extraNote
            ?.let {
                view?.showFindUsNote(it)
            }
    }

    /**
     * Subscribes on the io scheduler and logs AfterOnStart as screen start and BeforeOnStop as
     * screen stop; every other lifecycle event is ignored.
     */
    private fun Observable<ViewLifecycleEvent>.logScreenEvents(): Disposable {
        return subscribeOn(Schedulers.io())
            .subscribeSafe { event ->
                when (event) {
                    is ViewLifecycleEvent.AfterOnStart -> interactor.logScreenStart()
                    is ViewLifecycleEvent.BeforeOnStop -> interactor.logScreenStop()
                    else -> Unit
                }
            }
    }

}
