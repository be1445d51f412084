/*
 * Drives the tier overview screen. On attach it shows or hides the get-points button according to
 * the display mode. It redraws tier and balance after every resume, and it opens the actions
 * dialog for the stored analytics screen when the button is clicked. Both subscriptions are passed
 * to addSubscription.
 */
package it.quanolio.shopping.ui.tiers.overview

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.ui.tiers.overview.TierOverviewFragment.DisplayMode
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent

class TierOverviewPresenter(
  private val displayMode: TierOverviewFragment.DisplayMode,
  private val screenEnum: AnalyticsEvent.ScreenEnum
) : BaseRxPresenter<TierOverviewContract.View, TierOverviewContract.Interactor, TierOverviewContract.Routing>(),
  KoinComponent {

  override fun createInteractor() = TierOverviewContract.Module.interactor()
  override fun createRouting() = TierOverviewContract.Module.routing()

  override fun attachView(view: TierOverviewContract.View) {
    super.attachView(view)

    // Runs after super.attachView so that the view property showInfoView reads is already set.
    showInfoView(displayMode)

    view.lifecycleEvents
      .ofType(ViewLifecycleEvent.AfterOnResume::class.java)
      .subscribeSafe {
        // With no tier nothing is drawn, and the balance is then not read at all.
        interactor.tier?.let {
          view.showTierOverview(
            tier = it,
            balance = interactor.currentBalance
          )
        }
      }.let(::addSubscription)

    openActionsCard(view).let(::addSubscription)
  }

  private fun openActionsCard(view: TierOverviewContract.View) =
    view.uiEvents
      .ofType(TierOverviewEvent.GetPointsButtonClicked::class.java)
      .subscribeSafe {
        view.showActionsCard(screenEnum)
      }

  /**
   * The when covers every DisplayMode value; adding a mode requires a new branch here.
   */
  private fun showInfoView(displayMode: TierOverviewFragment.DisplayMode) = when (displayMode) {
    DisplayMode.WITH_NO_BUTTON -> view?.hideGetPointsButton()
    DisplayMode.WITH_GET_POINTS_BUTTON -> view?.showGetPointsButton()
  }
}
