/*
 * Hosts the tier list and turns user and lifecycle actions into TierListEvent values on one
 * PublishSubject that the presenter listens to. Once the view exists, it links the retry control
 * to that subject and emits ViewCreated. The presenter then calls back showLoading, showError or
 * showTierItems. Tier taps come in from the adapter through the click listener interface.
 */
package it.quanolio.shopping.ui.tiers.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.tiers.model.TiersListModel
import it.quanolio.shopping.util.widgets.loading.LoadingAndRetryView

class TierListFragment : com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment<TierListContract.View>(), TierListContract.View,
    TierListClickListener {
    /**
     * A PublishSubject replays nothing, so events sent before a subscriber attaches are lost.
     */
    override val uiEvents: io.reactivex.subjects.PublishSubject<TierListEvent> = io.reactivex.subjects.PublishSubject.create()
    private var loadingAndRetryView: LoadingAndRetryView? = null

    private fun setupLoadingAndRetryView(view: android.view.View) {
        val loadingView = view.findViewById<LoadingAndRetryView>(R.id.loading_retry_view)
        loadingView.tryAgainClickEvents
            .map { TierListEvent.TryAgainClicked }
            .subscribe(uiEvents)

        loadingAndRetryView = loadingView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        return inflater.inflate(R.layout.tier_list_fragment, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before ViewCreated is emitted, so a showLoading call that reacts to that event
        // finds the loading view already set.
        setupLoadingAndRetryView(view)
        uiEvents.onNext(TierListEvent.ViewCreated)
    }

    override fun createPresenter() = TierListPresenter()

    override fun onTierItemCLicked(tierId: Int) {
        uiEvents.onNext(TierListEvent.TierItemClicked(tierId))
    }

    /**
     * Does nothing and returns Unit while the loading view is not yet set.
     */
    override fun showLoading() = loadingAndRetryView?.showLoadingState() ?: Unit

    override fun showError() = loadingAndRetryView?.showErrorState() ?: Unit

    override fun showTierItems(tiers: List<TiersListModel>) {
        loadingAndRetryView?.hide()
        view?.let { view ->
            val listView = view.findViewById<RecyclerView>(R.id.horizontal_tiers_list) ?: return
            // Each result gets a new adapter, which replaces the whole list.
            listView.adapter = TierListAdapter(tiers, this)
        }
    }

}
