/*
 * Shows the details panel from the peek layout and turns its three button clicks into
 * DetailsEvents on uiEvents. The presenter created by createPresenter subscribes to those events
 * and calls prepareDetailsPanel to set the title and the visibility of the details button. The
 * fragment keeps no state besides the subject.
 */
package it.quanolio.shopping.ui.map.panels.details

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class DetailsFragment : com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment<DetailsContract.View>(), DetailsContract.View {

    /**
     * Ui Events
     */
    override val uiEvents: PublishSubject<DetailsEvents> = PublishSubject.create()

    /**
     * Each widget getter looks the view up again on every access through requireView, so they work
     * only while the fragment's view exists and throw otherwise.
     */
    private val detailsPanelCloseButton: ImageButton get() {
        return requireView().findViewById<ImageButton>(R.id.details_panel_close_button)
    }

    private val detailsPanelTitle: TextView get() {
        return requireView().findViewById<TextView>(R.id.details_panel_title)
    }

    private val detailsPanelDetailsButton: QuanolioButton get() {
        return requireView().findViewById<QuanolioButton>(R.id.details_panel_details_button)
    }

    private val detailsPanelDirectionsButton: QuanolioButton get() {
        return requireView().findViewById<QuanolioButton>(R.id.details_panel_directions_button)
    }

    override fun createPresenter(): com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter<DetailsContract.View> = DetailsPresenter()

    override fun getLayoutId() = R.layout.map_details_peek_layout

    /**
     * Listeners are bound here, after the view exists, because the widget getters need
     * requireView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Bind click events
         */
        detailsPanelCloseButton.setOnClickListener { uiEvents.onNext(DetailsEvents.CloseClicked) }
        detailsPanelDirectionsButton.setOnClickListener { uiEvents.onNext(DetailsEvents.DirectionsClicked) }
        detailsPanelDetailsButton.setOnClickListener { uiEvents.onNext(DetailsEvents.DetailsClicked) }

    }

    override fun prepareDetailsPanel(locationName: String, hasDetails: Boolean) {
        detailsPanelTitle.text = locationName
        // When hasDetails is false the details button is hidden through gone, so no DetailsClicked
        // can come from it.
        if (hasDetails) detailsPanelDetailsButton.show() else detailsPanelDetailsButton.gone()
    }
}
