/*
 * Draws the tier overview screen and passes user and lifecycle events to TierOverviewPresenter.
 * newInstance stores a display mode and an analytics screen in the arguments, and createPresenter
 * reads them back. The presenter then decides whether the get-points button shows and when tier
 * data is drawn. Button clicks go out through uiEvents, and the presenter calls showActionsCard in
 * reply to open the actions dialog.
 */
package it.quanolio.shopping.ui.tiers.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import io.reactivex.subjects.PublishSubject
import it.quanolio.androidsdk.models.Tier
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.ui.tiers.getTierIcon
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.widgets.capitalizeFor
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import org.koin.android.ext.android.getKoin

class TierOverviewFragment : ViperAiPassiveFragment<TierOverviewContract.View>(),
  ILifeCycleEventsEmitter by LifeCycleEventsEmitter(),
  TierOverviewContract.View {

  // Resolved lazily from the Koin root scope
  private val resourcesProvider: IResourceProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get<IResourceProvider>()
  }

  /**
   * A PublishSubject does not replay, so a click emitted before the presenter subscribes in
   * attachView is lost.
   */
  override val uiEvents: PublishSubject<TierOverviewEvent> = PublishSubject.create()

  enum class DisplayMode {
    WITH_NO_BUTTON, WITH_GET_POINTS_BUTTON
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.tier_overview_fragment, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Hooks the delegated lifecycle emitter to this fragment; the presenter's AfterOnResume
    // subscription, which redraws the tier, reads from that stream.
    bindLifecycleEventsEmitter()
  }

  override fun showActionsCard(screen: AnalyticsEvent.ScreenEnum) {
    // The dialog is added to parentFragmentManager, so it sits beside this fragment rather than
    // inside its child manager.
    ActionsModalDialog.newInstance(screen).also { dialog ->
      dialog.show(parentFragmentManager, dialog.tag)
    }
  }

  /**
   * Both button methods call requireView, which throws if the view does not exist yet or has been
   * destroyed; the presenter calls them from attachView.
   */
  override fun hideGetPointsButton() {
    requireView().findViewById<View>(R.id.getPointsButton).gone()
  }

  override fun showGetPointsButton() {
    requireView().findViewById<TextView>(R.id.getPointsButton).apply {
      text = context.getString(
        R.string.get_points,
        Plural.points(PluralType.NonCounted()).capitalizeFor("en")
      )
      // Every click emits the same singleton event, which the presenter turns into a
      // showActionsCard call.
      setOnClickListener {
        uiEvents.onNext(TierOverviewEvent.GetPointsButtonClicked)
      }
      show()
    }
  }

  override fun showTierOverview(tier: Tier, balance: Int) {
    with(requireView()) {
      findViewById<TierProgressView>(R.id.tierProgressView).apply {
        setTierIcon(tier.getTierIcon(resourcesProvider))
        // Progress and goal are each converted with toInt before the view draws progress against
        // the goal.
        setProgress(tier.progress.toInt(), tier.goal.toInt())
      }

      findViewById<TextView>(R.id.tierTitle).text = tier.name
      // For a balance of 5 the text is "5" followed by the form Plural.points returns for
      // Counted(5).
      findViewById<TextView>(R.id.pointsCount).text =
        "$balance ${Plural.points(PluralType.Counted(balance))}"
    }
  }

  /**
   * Both values must have been stored by newInstance; if either key is missing, the non-null cast
   * throws.
   */
  override fun createPresenter() = TierOverviewPresenter(
    displayMode = arguments?.getSerializable(TIER_OVERVIEW_DISPLAY_MODE) as DisplayMode,
    screenEnum = arguments?.getSerializable(SCREEN) as AnalyticsEvent.ScreenEnum
  )

  companion object {
    // Bundle keys for the two enum values; enums are Serializable, which getSerializable in
    // createPresenter relies on.
    private const val TIER_OVERVIEW_DISPLAY_MODE = "tier_overlay_display_mode"
    private const val SCREEN = "tier_overlay_screen"

    fun newInstance(displayMode: DisplayMode, screen: AnalyticsEvent.ScreenEnum) =
      TierOverviewFragment().apply {
        arguments = bundleOf(
          TIER_OVERVIEW_DISPLAY_MODE to displayMode,
          SCREEN to screen
        )
      }
  }
}
