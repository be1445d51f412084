/*
 * Hosts the horizontal actions list as a passive Moviper view. It renders whatever the presenter
 * asks for and reports every user input through the uiEvents subject rather than calling the
 * presenter directly. Card taps reach onActionClicked through the adapter and are tagged with the
 * analytics screen given to newInstance. Retry taps come from the loading view, and ViewCreated is
 * emitted once the list and loading view are ready.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import android.os.Bundle
import android.view.View

import androidx.annotation.NonNull
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsListEvents
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.adapter.HorizontalActionsListAdapter
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.loading.LoadingAndRetryView

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class HorizontalActionsFragment : ViperAiPassiveFragment<HorizontalActionsContract.View>(), HorizontalActionsContract.View,
    ActionsClicksListener {
    private var loadingAndRetryView: LoadingAndRetryView? = null
    override val uiEvents: PublishSubject<HorizontalActionsListEvents> = PublishSubject.create()
    /**
     * Created once with the fragment and kept as a field, so it outlives the view and is attached
     * to each new RecyclerView in onViewCreated.
     */
    private val listAdapter = HorizontalActionsListAdapter(clicksListener = this)
    /**
     * Looked up on each read because the view exists only after onCreateView. Reading it earlier throws from
     * requireView.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Read from the arguments on first access, so the fragment must be built through newInstance.
     * Without that entry, casting null to the non-null enum throws.
     */
    private val screen by lazy {
        arguments?.getSerializable(HORIZONTAL_ACTION_FRAGMENT_SCREEN_KEY) as AnalyticsEvent.ScreenEnum
    }

    /*  setup loading and retry view
    *   and bind it to the required events  */
    private fun setupLoadingAndRetryView(view: View) {
        val loadingAndRetryView = view.findViewById<LoadingAndRetryView>(R.id.loading_retry_view)
        // Subscribing uiEvents itself as the observer forwards each retry tap into the same stream
        // as TryAgainClicked.
        loadingAndRetryView.tryAgainClickEvents
            .map { HorizontalActionsListEvents.TryAgainClicked }
            .subscribe(uiEvents)
        this.loadingAndRetryView = loadingAndRetryView
    }

    //when the user clicked an action
    override fun onActionClicked(clickedTrigger: ActionTrigger) {
        uiEvents.onNext(HorizontalActionsListEvents.ActionClicked(clickedTrigger, screen))
    }

    /**
     * The adapter and loading view are set up before ViewCreated is emitted, so a presenter that
     * reacts by calling showLoadingState or showActions finds them ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //set the adapter
        recyclerView.adapter = listAdapter

        //setup the loading and retry view
        setupLoadingAndRetryView(view)

        //notify that the view is created
        uiEvents.onNext(HorizontalActionsListEvents.ViewCreated)
    }

    override fun showActions(actions: List<ActionTrigger>) {
        //hide the loading and retry view
        loadingAndRetryView?.hide()
        // Replaces the whole list and redraws every row, since the adapter clears its models and
        // notifies a full data set change.
        listAdapter.setActionModels(actions)
    }

    /**
     * Does nothing if called before onViewCreated has stored the loading view.
     */
    override fun showErrorState() {
        loadingAndRetryView?.showErrorState()
    }

    override fun showLoadingState() {
        loadingAndRetryView?.showLoadingState()
    }

    @NonNull
    override fun createPresenter(): ViperPresenter<HorizontalActionsContract.View> {
        return HorizontalActionsPresenter()
    }

    override fun getLayoutId(): Int = R.layout.fragment_horizontal_actions_list

    companion object {
        private const val HORIZONTAL_ACTION_FRAGMENT_SCREEN_KEY = "horizontal_action_fragments_key"
        /**
         * Puts the screen into the arguments bundle as a Serializable, which is the only place
         * screen gets its value.
         */
        fun newInstance(screen: AnalyticsEvent.ScreenEnum) = HorizontalActionsFragment().apply {
            arguments = bundleOf(HORIZONTAL_ACTION_FRAGMENT_SCREEN_KEY to screen)
        }
    }
}
