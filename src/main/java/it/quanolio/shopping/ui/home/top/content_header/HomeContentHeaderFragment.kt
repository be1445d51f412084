/*
 * Renders the home content header as a passive view. setupViews wires the search button and the
 * mall selector so that they push events into uiEvents. The presenter from createPresenter
 * subscribes to that stream and calls back showCurrentMallName, showMallsSelector or
 * hideMallsSelector. Lifecycle events come from the delegated LifeCycleEventsEmitter, which
 * onViewCreated binds before ViewCreated is emitted.
 */
package it.quanolio.shopping.ui.home.top.content_header

import android.os.Bundle
import android.view.View
import android.widget.TextView
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class HomeContentHeaderFragment : ViperAiPassiveFragment<HomeContentHeaderContract.View>(),
    HomeContentHeaderContract.View,
    ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

    private lateinit var currentMallTV: TextView
    private lateinit var mallSelectorContainer: View
    private lateinit var searchButton: View

    /**
     * A PublishSubject does not replay events, so the presenter must already be subscribed when
     * onViewCreated emits ViewCreated, or the selector setup never runs.
     */
    override val uiEvents: PublishSubject<HomeContentHeaderEvents> =
        PublishSubject.create<HomeContentHeaderEvents>()

    override fun getLayoutId(): Int = R.layout.home_content_header_fragment

    /**
     * Screen reported with every search click from this header.
     */
    private val screenEnum = AnalyticsEvent.ScreenEnum.HOME

    private fun setupViews(mainView: View) {
        searchButton = mainView.findViewById(R.id.search_button)
        mallSelectorContainer = mainView.findViewById(R.id.mall_selector_container)
        currentMallTV = mainView.findViewById(R.id.mall_selector_current_mall)

        searchButton.setOnClickListener { uiEvents.onNext(HomeContentHeaderEvents.SearchClicked(screenEnum)) }
        mallSelectorContainer.setOnClickListener { uiEvents.onNext(HomeContentHeaderEvents.SelectMallClicked) }
    }

    override fun createPresenter(): ViperPresenter<HomeContentHeaderContract.View> = HomeContentHeaderPresenter()

    /**
     * mallSelectorContainer is lateinit, so this and showMallsSelector work only after setupViews
     * has run.
     */
    override fun hideMallsSelector() {
        mallSelectorContainer.gone()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The emitter is bound and the views are looked up before ViewCreated is sent. The
        // presenter reacts to that event by reading lifecycleEvents and toggling
        // mallSelectorContainer.
        bindLifecycleEventsEmitter()
        setupViews(view)

        uiEvents.onNext(HomeContentHeaderEvents.ViewCreated)
    }

    override fun showCurrentMallName(currentMallName: String) {
        currentMallTV.text = currentMallName
    }

    override fun showMallsSelector() {
        mallSelectorContainer.show()
    }
}
