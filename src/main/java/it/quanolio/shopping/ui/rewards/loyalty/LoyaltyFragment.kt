/*
 * Passive loyalty (prizes) view. It turns view creation, the toolbar info icon and the search menu
 * item into LoyaltyEvent values on a subject that LoyaltyPresenter subscribes to, and it places
 * child fragments when the presenter calls back. On view creation it emits ViewCreated, which
 * makes the presenter pick the tiers or points info. It then adds the rewards rows and, when the
 * app strategy allows, the wallet button. Lifecycle events come from the delegated
 * LifeCycleEventsEmitter, and the toolbar is reapplied on every resume.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.TopbarCustomViewData
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoFragment
import it.quanolio.shopping.ui.rewards.wallet.WalletButtonFragment
import it.quanolio.shopping.ui.rows.RowsFragment
import it.quanolio.shopping.ui.rows.RowsLocation
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.ui.tiers.list.TierListFragment
import it.quanolio.shopping.ui.tiers.overview.TierOverviewFragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.startFragment
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

class LoyaltyFragment: ViperAiPassiveFragment<LoyaltyContract.View>(), LoyaltyContract.View,
    ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

    override fun createPresenter(): com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter<LoyaltyContract.View> = LoyaltyPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_loyalty

    /**
     * A PublishSubject delivers only to subscribers present at emission time, so events sent
     * before the presenter subscribes are lost.
     */
    override val uiEvents: io.reactivex.subjects.PublishSubject<LoyaltyEvent> = io.reactivex.subjects.PublishSubject.create()

    /**
     * Configures the host activity's shared top bar. The activity must implement
     * CenteredTopBarOwner or the cast throws a ClassCastException. A click on the custom start
     * view emits InfoButtonClicked.
     */
    private fun initCustomToolbar() {
        (activity as CenteredTopBarOwner).configTopbar(
            StatusbarConfig.noOverrides,
                ToolbarConfig.Builder()
                    .setTitle(getString(R.string.prizes))
                        .setBackButtonType(BackButtonType.NoBackButton)
                            .setCustomStartView(TopbarCustomViewData(layoutRes = R.layout.loyalty_header_icon)
                            {uiEvents.onNext(LoyaltyEvent.InfoButtonClicked)})
                        .build()
        )

        // Without this flag onCreateOptionsMenu is not called for this fragment, so the search
        // item would not appear.
        setHasOptionsMenu(true)
    }

    override fun getScreen(): ScreenEnum = ScreenEnum.PRIZES

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns true for any item id, so every selection is reported as handled; only the search id
     * emits an event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.search -> { uiEvents.onNext(LoyaltyEvent.SearchClicked) }
        }

        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the top bar is set again whenever this fragment comes back to
        // the foreground.
        initCustomToolbar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindLifecycleEventsEmitter()

        // Sent after super.onViewCreated; it reaches the presenter only if the presenter's
        // subscriptions already exist, since the subject does not replay.
        uiEvents.onNext(LoyaltyEvent.ViewCreated)

        // Rows for the REWARDS location are added whatever the presenter decides about tiers.
        startFragment(
            R.id.reward_rows_container,
            RowsFragment.newInstance(
                rowsLocation = RowsLocation.REWARDS,
                screen = getScreen()
            )
        )

        if (AppStrategiesFactory.getInstance().shouldShowWallet)
            showWalletFragment()
    }

    private fun showWalletFragment() {
        // requireView throws if there is no view; this is only reached from onViewCreated. show()
        // makes the container visible before the wallet fragment goes into it.
        val walletLayout = requireView().findViewById<View>(R.id.wallet_container)

        walletLayout.show()

        startFragment(
            R.id.wallet_container,
            WalletButtonFragment()
        )
    }

    /**
     * Fills the same infoFragmentHolder that the tiers overview uses; the presenter calls only one
     * of the two.
     */
    override fun showPointsInfoFragment() {
        startFragment(
            R.id.infoFragmentHolder,
            ProfileInfoFragment.newInstance(
                displayMode = ProfileInfoDisplayMode.LOYALTY
            )
        )
    }

    override fun showTiersInfoFragment() {
        // Uses a child-fragment transaction directly. replace removes any fragment already in
        // infoFragmentHolder, and commit is applied asynchronously, not immediately.
        val ft = childFragmentManager.beginTransaction()
        ft.replace(R.id.infoFragmentHolder, TierOverviewFragment.newInstance(
            displayMode = TierOverviewFragment.DisplayMode.WITH_GET_POINTS_BUTTON,
            screen = AnalyticsEvent.ScreenEnum.PRIZES
        ))
        ft.commit()
    }

    /**
     * Will show a [TierListFragment] instance
     */
    override fun showTiersListFragment() {
        // The container is made visible before its fragment starts. The presenter calls this right
        // after showTiersInfoFragment when tiers are enabled.
        val tierListContainer = requireView().findViewById<View>(R.id.tier_list_container)

        tierListContainer.show()

        startFragment(
            R.id.tier_list_container,
            TierListFragment()
        )
    }
}
