/*
 * Shows the visit-us screen as the passive view of a VIPER module: it draws opening hours, an
 * optional find-us note and a reload button, and hands a Google map to the presenter built in
 * createPresenter. User input leaves only as Rx streams (reload clicks, marker taps, map
 * readiness) that the presenter subscribes to. The presenter drives the display back through the
 * show, hide and set methods. The map arrives asynchronously: injectViews requests it, and
 * onMapReady later publishes it. Lifecycle events come from a delegated emitter bound in onCreate.
 */
package it.quanolio.shopping.ui.home.visitus

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity

import io.reactivex.subjects.PublishSubject

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker

import io.reactivex.Observable

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.util.widgets.topbar.TopBar

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import com.jakewharton.rxbinding2.view.RxView

/**
 * The ILifeCycleEventsEmitter members are delegated to a new LifeCycleEventsEmitter created with
 * each activity instance.
 */
class VisitUsDetailsActivity : ViperAiPassiveActivity<VisitUsDetailsContract.View>(), VisitUsDetailsContract.View, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

    // click stream of the reload button, created on first access
    override val reloadOpeningHoursClicked: Observable<Any> by lazy {
        // findViewById needs the layout to be in place, so the first read of this stream must come
        // after the content view is set.
        RxView.clicks(findViewById<TextView>(R.id.reload_opening_hours))
    }
    /**
     * PublishSubject does not replay, so taps before the presenter subscribes are lost. Each tap
     * pushes the constant 1, which tells subscribers that a tap happened but not which marker was
     * tapped.
     */
    override val marMarkerClicked: PublishSubject<Int> = PublishSubject.create()
    /**
     * Emits the map once getMapAsync delivers it. A subscriber added after that emission misses
     * it, because nothing is replayed.
     */
    override val onMapReady: PublishSubject<GoogleMap> = PublishSubject.create()

    /**
     * Styles the text before the first line break. For "Mon 9-18\nTue 9-18" the break is at index
     * 8, so characters 0 to 7 get the state color and bold. The exclusive-exclusive flags keep the
     * spans from growing when text is inserted at their edges.
     */
    private fun boldAndColorFirstLine(text: String): SpannableString {
        val result = SpannableString(text)
        val firstLineBreakIndex = text.indexOf("\n")

        // color
        result.setSpan(ForegroundColorSpan(ContextCompat.getColor(QuanolioApplication.getAppContext(), R.color.state)),
                0, firstLineBreakIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // bold
        result.setSpan(StyleSpan(Typeface.BOLD),
                0, firstLineBreakIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    /**
     * Expects the layout to hold a SupportMapFragment with id map. getMapAsync later calls
     * onMapReady on this activity.
     */
    private fun configMap() {
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun createPresenter(): ViperPresenter<VisitUsDetailsContract.View> = VisitUsDetailsPresenter()

    override fun getLayoutId() = R.layout.activity_visit_us_details

    /**
     * Hiding the Group sets every view it references to GONE, so all the reload controls collapse
     * together. showReloadButton reverses this.
     */
    override fun hideReloadButton() {
        findViewById<Group>(R.id.reload_opening_hours_group).visibility = View.GONE
    }

    override fun injectViews() {
        // The map request made here is what eventually triggers onMapReady.
        setupToolbar()
        configMap()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds the delegated lifecycle emitter only after the base onCreate has run.
        bindLifecycleEventsEmitter()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The marker listener is registered before the map is emitted, so markers that subscribers
        // add already report their taps.
        googleMap.setOnMarkerClickListener(this)
        onMapReady.onNext(googleMap)
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        marMarkerClicked.onNext(1)
        // Returning false leaves the tap unconsumed, so the map's default marker handling (camera
        // move and info window) still runs.
        return false
    }

    override fun setOpeningHoursText(openingHoursText: String, boldFirstLine: Boolean) {
        // With boldFirstLine set, the first line is colored and bolded by boldAndColorFirstLine;
        // otherwise the string is shown unchanged.
        findViewById<TextView>(R.id.weekly_opening_hours).text  = if(boldFirstLine) {
            boldAndColorFirstLine(openingHoursText)
        } else {
            openingHoursText
        }
    }

    override fun showFindUsNote(note: String) {
        // The note view is made visible only here; nothing in this class hides it again.
        findViewById<TextView>(R.id.find_us_note).let {
            it.text = note
            it.visibility = View.VISIBLE
        }
    }

    override fun showReloadButton() {
        findViewById<Group>(R.id.reload_opening_hours_group).visibility = View.VISIBLE
    }

    private fun setupToolbar() {
        configTopBar(this, findViewById<TopBar>(R.id.topBar),
                StatusbarConfig.noOverrides,
                ToolbarConfig.Builder()
                        .setTitle(getString(R.string.visit_us))
                        .setBackButtonType(BackButtonType.DefaultBackButton() {finish()})
                        .build())
    }
}
