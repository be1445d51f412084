/*
 * Base fragment that shows Loadable items in an Epoxy recycler view and reports lifecycle and user
 * actions through the uiEvents subject. newInstance places the list data in the arguments bundle.
 * onViewCreated copies it once into listData, which then sets the toolbar title and fills every
 * emitted event. Subclasses supply the recycler and top bar view ids and build one Epoxy model per
 * item in createItemView. Presenter calls to the show methods render the items or display toasts.
 */
package it.quanolio.shopping.ui.rows.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.subjects.PublishSubject
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.hannesdorfmann.mosby.mvp.MvpView
import io.reactivex.Observable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastData
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastManager
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

/**
 * Base class that can be used for all Epoxy List Fragments
 */
abstract class EpoxyListFragment<ViewType : MvpView, ItemType> : ViperAiPassiveFragment<ViewType>(),
  ViperEpoxyListView<ItemType>, ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

  companion object {

    const val EXTRAS_DATA = "list_fragment_extras_data"

    /**
     * Stores fragmentData in the fragment's arguments, keeping an existing bundle so other
     * arguments survive. Returns the same instance so calls can be chained.
     */
    fun <T : EpoxyListFragment<*, *>> newInstance(
        listFragment: T,
        fragmentData: ListFragmentData
    ): T {
      return listFragment.apply {
        arguments = arguments ?: Bundle()
        arguments?.putSerializable(EXTRAS_DATA, fragmentData)
      }
    }
  }

  /**
   * Starts as null and is replaced by a new manager for each toast shown, so hiding before the
   * first toast does nothing.
   */
  private var quanolioToastManager: QuanolioToastManager? = null

  /**
   * Read from arguments on every access. If newInstance was not used, casting the missing value
   * throws.
   */
  private val extrasData: ListFragmentData
    get() = (arguments?.getSerializable(EXTRAS_DATA)) as ListFragmentData

  abstract val epoxyRecyclerViewRes: Int

  abstract val topBarRes: Int

  /**
   * Events to be communicated by calling [uiEvents].onNext() with
   * any subclass of [AllListUiEvents].
   */
  override val uiEvents: PublishSubject<AllListUiEvents> = PublishSubject.create()

  override val viewHolderEvents =
    PublishSubject.create<EpoxyViewHolderEvent<Loadable<ItemType>>>()

  private lateinit var recyclerView: EpoxyRecyclerView
  /**
   * Set in onViewCreated. onResume and the try-again buttons read it, so they must not run before
   * the view exists.
   */
  private lateinit var listData: ListFragmentData

  /**
   * Called once per item on every showItems, with the item's zero-based index, to add that item's
   * model to the controller.
   */
  abstract fun EpoxyController.createItemView(position: Int, item: Loadable<ItemType>)

  private fun showQuanolioToast(data: QuanolioToastData) {
    setupQuanolioToastManager()
    quanolioToastManager?.show(data)
  }

  override fun hideToastAndClearQueue() {
    quanolioToastManager?.hideToastAndClearQueue()
  }

  /**
   * If the layout has no view with id root, the previous manager, or null, is kept and the new
   * toast is not shown.
   */
  private fun setupQuanolioToastManager() {
    val root = view?.findViewById<RelativeLayout>(R.id.root)
    if (root != null) {
      quanolioToastManager = QuanolioToastManager(context, root)
    }
  }

  /**
   * Lazy, so one tracker is created per fragment and attached again to each newly created recycler
   * view.
   */
  private val epoxyVisibilityTracker by lazy { EpoxyVisibilityTracker() }

  private fun setupRecyclerView(view: View) {
    recyclerView = view.findViewById(epoxyRecyclerViewRes)
    recyclerView.setItemSpacingRes(R.dimen.md_keylines)
    epoxyVisibilityTracker.attach(recyclerView)
  }

  /**
   * Throws if the host is not an AppCompatActivity or the top bar id is missing. The close button
   * finishes the whole activity.
   */
  private fun setupToolbar(title: String) {
    val activity = activity

    if (activity !is AppCompatActivity) {
      throw Exception("Activity must be an instance and AppCompatActivity")
    }
    val centeredTopBar = view?.findViewById<CenteredTopBar>(topBarRes)
        ?: throw Exception("CenteredTopBar not found")

    configTopBar(
        activity = activity,
        topBar = centeredTopBar,
        statusbarConfig = StatusbarConfig.noOverrides,
        toolbarConfig = ToolbarConfig.Builder()
            .collapseOnScroll()
            .setBackButtonType(
                BackButtonType.CustomBackButton(
                    R.drawable.close_cross, R.color.colorToolbarIcons)
                {
                  activity.finish()
                })
            .setTitle(title)
            .build())
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return super.onCreateView(inflater, container, savedInstanceState)
        .also {
          // Binds the lifecycle emitter only after the superclass has built the view.
          bindLifecycleEventsEmitter()
        }
  }

  override fun onResume() {
    super.onResume()

    // Sent on every resume, including the first one, which follows ExtrasReceived, and each time
    // carries the same list data.
    uiEvents.onNext(AllListUiEvents.OnResume(listData))
  }

  override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
    super.onViewCreated(v, savedInstanceState)
    // Must run first, because the toolbar title and the event below both read listData.
    listData = extrasData
    setupRecyclerView(v)
    setupToolbar(listData.pageTitle)

    // A PublishSubject keeps no history, so only subscribers already attached receive this event.
    uiEvents.onNext(AllListUiEvents.ExtrasReceived(listData))
  }

  /**
   * The toast stays until hidden, and its try-again button sends the same list data again as
   * TryAgainClicked.
   */
  override fun showErrorDialog() {
    showQuanolioToast(
        QuanolioToastData.ToastDataBuilder()
            .setTitle(
                resources.getString(R.string.error_occurred))
            .setMessage(context, R.string.empty_state_error_message)
            .setIcon(R.drawable.error_toast)
            .addToastButton(R.string.try_again) {
              uiEvents.onNext(AllListUiEvents.TryAgainClicked(listData))
            }
            .makeInfinite()
            .setLeftBackgroundColor(R.color.speciality_red)
            .build())
  }

  override fun showItems(items: List<Loadable<ItemType>>) {
    // withModels rebuilds every model from the given list, so items must be the full list and not
    // only the changes.
    recyclerView.withModels {
      items.forEachIndexed { idx, item ->
        createItemView(idx, item)
      }
    }
    // Replays the recycler's layout animation over the newly shown items.
    recyclerView.scheduleLayoutAnimation()
  }

  override fun showItsTakingLongerToast() {
    showQuanolioToast(
        QuanolioToastData.ToastDataBuilder()
            .setTitle(resources.getString(R.string.taking_longer_check_in))
            .setMessage(context, R.string.taking_longer_description)
            .setIcon(R.drawable.error_toast)
            .makeInfinite()
            .build())
  }

  /**
   * Matches the error toast except that it has no red left background. Try again also sends
   * TryAgainClicked.
   */
  override fun showTimeOutDialogToast() {
    showQuanolioToast(
        QuanolioToastData.ToastDataBuilder().setTitle(
            resources.getString(R.string.time_out_title))
            .setMessage(context, R.string.time_out_description)
            .setIcon(R.drawable.error_toast)
            .addToastButton(R.string.try_again) {
              uiEvents.onNext(AllListUiEvents.TryAgainClicked(listData))
            }
            .makeInfinite()
            .build())
  }
}
