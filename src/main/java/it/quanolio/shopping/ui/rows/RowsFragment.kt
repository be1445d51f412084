/*
 * Shows a list of rows in an Epoxy recycler view and turns presenter states into list updates or
 * toasts. The presenter is built from the fragment's arguments, which hold the location, the
 * analytics screen and an optional endpoint id. Clicks and view-holder events from the list
 * controller are forwarded into the fragment's own subjects, which the presenter side can
 * subscribe to. Toasts are shown only when the host activity is MainActivity, and each state
 * clears any queued toast before it shows its own.
 */
package it.quanolio.shopping.ui.rows

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.CompositeDisposable
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.state.RowsState
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.exhaustive
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastData
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import timber.log.Timber
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

/**
 * The view contract is passive: the presenter pushes states through setState, and user actions
 * flow back out through uiEvents and viewHolderEvents.
 */
class RowsFragment: ViperAiPassiveFragment<RowsContract.View>(), RowsContract.View, HomeTabVisibilityEventsSource, ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {
    companion object {
        private const val ROWS_SCREEN_KEY = "rows_fragments_screen_key"
        private const val ROWS_LOCATION = "rows_location"
        private const val ROWS_DATA_ENDPOINT_ID = "rows_data_endpoint_id"

        /**
         * A null rowsDataEndpointId is still put into the bundle, and dataUrlBundle later reads it
         * back as the -1 default, so it ends up as an empty endpoint id.
         */
        fun newInstance(rowsLocation: RowsLocation,
                        screen: AnalyticsEvent.ScreenEnum,
                        rowsDataEndpointId: Int? = null): RowsFragment {
            return RowsFragment().apply {
                arguments = bundleOf(
                        ROWS_SCREEN_KEY to screen,
                        ROWS_LOCATION to rowsLocation,
                        ROWS_DATA_ENDPOINT_ID to rowsDataEndpointId
                )
            }
        }
    }

    override val viewHolderEvents: PublishSubject<HomeTabViewHolderEvent> = PublishSubject.create()

    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    private val epoxyVisibilityTracker: EpoxyVisibilityTracker by lazy { EpoxyVisibilityTracker() }

    /**
     * The controller is created on first use, which must happen while the fragment is attached
     * because of context!!. It is also kept across view re-creation, so a new view reuses the same
     * adapter.
     */
    private val epoxyController: RowsListController by lazy { RowsListController(context!!) }

    /**
     * This getter re-reads the arguments on each access; it throws if ROWS_LOCATION is missing or
     * not a RowsLocation.
     */
    private val dataUrlBundle: RowsDataUrlBundle
        get() {
            val rowsLocation = arguments?.getSerializable(
                    ROWS_LOCATION) as RowsLocation
            val dataRequest = rowsLocation.requestString
            val id = arguments?.getInt(ROWS_DATA_ENDPOINT_ID, -1)
            // Example: id 42 gives "42", while a missing or null id, or an explicit -1, gives ""
            // because getInt falls back to -1.
            val dataEndpointId: String = if (id?.equals(-1) == true) {
                ""
            } else {
                id.toString()
            }
            return RowsDataUrlBundle(dataRequest, dataEndpointId)
        }

    private lateinit var recyclerView: EpoxyRecyclerView

    private val viewDisposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The base class inflates getLayoutId(); if it returns null, nothing is wired and
        // recyclerView stays uninitialised.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            recyclerView = view.findViewById(R.id.mall_content_recycler_view)
            recyclerView.setAdapter(epoxyController.adapter)
            epoxyVisibilityTracker.attach(recyclerView)
            // Errors are forwarded too, and a PublishSubject that has received onError emits
            // nothing more, so one controller error ends that stream for this fragment.
            viewDisposables.add(epoxyController.adapterEvents.subscribe({ uiEvents.onNext(it) }, { uiEvents.onError(it) }))
            viewDisposables.add(epoxyController.viewHolderEvents.subscribe({ viewHolderEvents.onNext(it) }, { viewHolderEvents.onError(it) }))
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This relies on onCreateView having set recyclerView; otherwise the lateinit access
        // throws.
        epoxyVisibilityTracker.detach(recyclerView)
        // The subscriptions are cleared rather than disposed, so the same CompositeDisposable can
        // take the new subscriptions made when the view is created again.
        viewDisposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // This is sent on every resume, not only the first one, so the presenter side can react
        // each time the screen comes back.
        uiEvents.onNext(RowsUiEvent.OnViewResumed)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindLifecycleEventsEmitter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mall_content
    }

    /**
     * Each state except Terminate first hides toasts and clears their queue, so at most one of
     * this screen's toasts is pending at a time. Terminate changes nothing.
     */
    override fun setState(state: RowsState) {
        when (state) {
                is RowsState.DataLoadedState -> {
                    hideToastAndClearQueue()
                    showData(state.rows, state.enableLoadingStates)
                }
                is RowsState.ErrorState -> {
                    hideToastAndClearQueue()
                    showErrorDialog()
                    Timber.e(state.err, "error occurred")
                }
                RowsState.TakingLongerState -> {
                    hideToastAndClearQueue()
                    showTakingLongerDialog()
                }
                RowsState.TimeOutState -> {
                    hideToastAndClearQueue()
                    showTimeOutDialog()
                }
                RowsState.ClearToasts -> {
                    hideToastAndClearQueue()
                }
                RowsState.Terminate -> {

                }
            }.exhaustive
    }

    /**
     * The positive button emits GoToRewardsClicked before it dismisses; the neutral button only
     * dismisses.
     */
    override fun showGoToRewardsDialog(title: String, message: String) {
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.go_to_prizes
                ) { dialog: DialogInterface, which: Int ->
                    uiEvents.onNext(RowsUiEvent.GoToRewardsClicked)
                    dialog.dismiss()
                }
                .setNeutralButton(android.R.string.ok
                ) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                }
                .show()
    }

    override fun showInitialLoadingSpinner(showInitialLoadingSpinner: Boolean) {
        // Throws if the view is not created yet, is already destroyed, or lacks the progress bar.
        val pb = view?.findViewById<View>(R.id.mall_content_progress_bar)!!
        if (showInitialLoadingSpinner) {
            pb.show()
        } else {
            pb.gone()
        }
    }

    override fun createPresenter(): ViperPresenter<RowsContract.View> {
        // Read once into a local because each access to the property re-parses the arguments.
        val dataUrlBundle = dataUrlBundle
        // Throws if the screen argument is missing, since a null cannot be cast to the non-null
        // type.
        val se = arguments?.getSerializable(ROWS_SCREEN_KEY) as AnalyticsEvent.ScreenEnum
        return RowsPresenter(dataUrlBundle, se)
    }
    /**
     * Does nothing when hosted by any activity other than MainActivity; the toast methods below
     * work the same way.
     */
    private fun hideToastAndClearQueue() {
        val context = activity
        if (context is MainActivity) {
            context.hideToastAndClearQueue()
        }
    }
    private fun showData(rows: List<Row>, enableLoadingStates: Boolean) {
        epoxyController.setRows(rows, enableLoadingStates)
    }

    /**
     * The toast is built with makeInfinite, so it remains until a later setState clears it or the
     * user acts. Its try-again button emits TryAgainClicked.
     */
    private fun showErrorDialog() {
        val context = activity
        if (context is MainActivity) {
            context.showQuanolioToast(
                    QuanolioToastData.ToastDataBuilder()
                    .setTitle(resources.getString(R.string.error_occurred))
                    .setMessage(this@RowsFragment.context, R.string.empty_state_error_message)
                    .setIcon(R.drawable.error_toast)
                    .addToastButton(R.string.try_again) { v -> uiEvents.onNext(RowsUiEvent.TryAgainClicked) }
                    .makeInfinite()
                    .setLeftBackgroundColor(R.color.speciality_red)
                    .build())
        }
    }

    /**
     * This toast has no button, so it goes away only when the next state clears toasts.
     */
    private fun showTakingLongerDialog() {
        val context = activity
        if (context is MainActivity) {
            context.showQuanolioToast(QuanolioToastData.ToastDataBuilder()
                    .setTitle(resources.getString(R.string.taking_longer_check_in))
                    .setMessage(this@RowsFragment.context, R.string.taking_longer_description)
                    .setIcon(R.drawable.error_toast).makeInfinite().setLeftBackgroundColor(R.color.speciality_yellow)
                    .build())
        }
    }

    /**
     * Same shape as the error toast, with time-out texts and the same try-again event.
     */
    private fun showTimeOutDialog() {
        val context = activity
        if (context is MainActivity) {
            context.showQuanolioToast(QuanolioToastData.ToastDataBuilder()
                    .setTitle(resources.getString(R.string.time_out_title))
                    .setMessage(this@RowsFragment.context, R.string.time_out_description)
                    .setIcon(R.drawable.error_toast)
                    .addToastButton(R.string.try_again) { _ -> uiEvents.onNext(RowsUiEvent.TryAgainClicked) }
                    .makeInfinite()
                    .setLeftBackgroundColor(R.color.speciality_red)
                    .build())
        }
    }

}
