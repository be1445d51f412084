/*
 * Shows today's QR regions as a list of expandable rows and acts as the passive view of a VIPER
 * screen whose presenter comes from createPresenter. The presenter subscribes to viewEvents and
 * lifecycleEvents. When the lifecycle emitter reports that creation has finished, the presenter
 * loads the regions and calls showRegions. showRegions rebuilds the adapter. Clicks on region
 * headers flow back through viewEvents as RegionItemClicked, carrying the new expanded state.
 */
package it.quanolio.shopping.ui.qr.list.viper

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.qr.list.QRListViewEvents
import it.quanolio.shopping.ui.qr.list.QRRegionsListItem
import it.quanolio.shopping.ui.qr.list.adapter.QRRegionExpandedItem
import it.quanolio.shopping.ui.qr.list.adapter.QRRegionHeaderItem
import it.quanolio.shopping.ui.qr.list.adapter.QRRegionsListAdapter
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.util.widgets.topbar.TopBar

class QRListActivity : com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity<QRListContract.View>(), QRListContract.View, ILifeCycleEventsEmitter {

    private val lifeCycleEventsEmitter = LifeCycleEventsEmitter()
    private val flexibleAdapter by lazy { QRRegionsListAdapter() }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.qr_regions_list) }

    /**
     * A PublishSubject does not replay, so clicks emitted before the presenter subscribes are
     * lost.
     */
    override val viewEvents: PublishSubject<QRListViewEvents> = PublishSubject.create()
    override val lifecycleEvents get() = lifeCycleEventsEmitter.lifecycleEvents

    override fun createPresenter(): com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter<QRListContract.View> = QRListPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Binding the emitter here lets the presenter receive lifecycle events, including the one
        // it answers by calling showRegions.
        bindLifecycleEventsEmitter()
        recyclerView.adapter = flexibleAdapter

        setupToolbar()
    }

    override fun getLayoutId(): Int = R.layout.activity_qr_list

    override fun showRegions(qrRegions: List<QRRegionsListItem>) {
        val flexibleRegions = qrRegions.map {
            QRRegionHeaderItem(it) { item, isExpanded ->
                viewEvents.onNext(QRListViewEvents.RegionItemClicked(item, isExpanded))
            }.apply {
                // Each header gets exactly one child, which holds the region description and has
                // the header as its parent.
                subItems = listOf(QRRegionExpandedItem(it.description, this))
            }
        }
        flexibleAdapter.updateDataSet(flexibleRegions)
        // Replacing the data set is followed by collapsing every row, so three regions always
        // appear as three closed headers.
        flexibleAdapter.collapseAll()
    }

    override fun LifecycleOwner.bindLifecycleEventsEmitter() {
        // Calls the emitter's own extension with this activity as the receiver, so the emitter
        // observes this activity's lifecycle.
        with(lifeCycleEventsEmitter) { this@bindLifecycleEventsEmitter.bindLifecycleEventsEmitter() }
    }

    private fun setupToolbar() {
        configTopBar(
            findViewById<TopBar>(R.id.topBar),
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder().setTitle(getString(R.string.where_to_find_code))
                .setBackButtonType(BackButtonType.DefaultBackButton { finish() })
                .build()
        )
    }
}
