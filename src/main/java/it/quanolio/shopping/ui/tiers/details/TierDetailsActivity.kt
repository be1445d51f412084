/*
 * Shows one tier's details: its name, icon and description, a rewards list in a child fragment,
 * and the actions that tier unlocks. The activity is a passive view. It turns lifecycle and user
 * input into TierDetailsEvent values on uiEvents. The presenter answers by calling showTierInfo,
 * loadTierRewards, showTierActionTriggers or hideTierActionTriggers. The tier id comes from the
 * launching intent and is sent once the window is attached. The toolbar back button and the info
 * menu item become BackArrowClicked and InfoClicked events.
 */
package it.quanolio.shopping.ui.tiers.details

import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxrelay2.PublishRelay
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.adapter.HorizontalActionsListAdapter
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper.ActionsClicksListener
import it.quanolio.shopping.ui.rows.RowsFragment
import it.quanolio.shopping.ui.rows.RowsLocation
import it.quanolio.shopping.ui.tiers.TierIconCircle
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.topbar.TopBar
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

/**
 * Also serves as the click listener for the horizontal actions adapter, but it ignores those
 * clicks.
 */
class TierDetailsActivity : ViperAiPassiveActivity<TierDetailsContract.View>(), TierDetailsContract.View,
    ActionsClicksListener {

    /**
     * Each of these getters calls findViewById on every access, so nothing is cached and the views
     * must exist in the inflated layout.
     */
    private val actionsRV: RecyclerView get() = findViewById(R.id.actionsRV)
    private val actionsSection: View get() = findViewById(R.id.actionsSection)
    private val actionsTitle: TextView get() = findViewById(R.id.actionsTitle)
    private val tier_description: TextView get() = findViewById(R.id.tier_description)
    private val tier_icon: TierIconCircle get() = findViewById(R.id.tier_icon)
    private val tier_name: TextView get() = findViewById(R.id.tier_name)
    private val topBar: CenteredTopBar get() = findViewById(R.id.topBar)

    companion object {
        // Intent extra key that the launcher must set to the tier id; onAttachedToWindow reads it.
        const val TIER_ID_KEY = "tier_id"
    }

    /**
     * A PublishRelay does not replay, so an event sent before the presenter subscribes is lost.
     */
    override val uiEvents: PublishRelay<TierDetailsEvent> = PublishRelay.create()
    override fun getLayoutId() = R.layout.tier_details_activity

    /**
     * Passes this activity as the listener, so item clicks end in onActionClicked.
     */
    private val actionsAdapter: HorizontalActionsListAdapter =
        HorizontalActionsListAdapter(this)

    override fun createPresenter(): ViperPresenter<TierDetailsContract.View> = TierDetailsPresenter()

    /**
     * Wires the toolbar and attaches the adapter before any action triggers are pushed into it.
     */
    override fun injectViews() {
        setupToolbar()
        actionsRV.adapter = actionsAdapter
    }

    /**
     * Replaces, rather than adds, the fragment in the rewardsFragment container, so a repeated
     * call swaps the list instead of stacking a second one.
     */
    override fun loadTierRewards(tierId: Int) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.rewardsFragment, RowsFragment.newInstance(RowsLocation.TIER, AnalyticsEvent.ScreenEnum.TIER_DETAILS, tierId))
            commit()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If the extra is missing, -1 is sent on to the presenter unchecked.
        uiEvents.accept(TierDetailsEvent.TierIdObtained(intent.getIntExtra(TIER_ID_KEY, -1)))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_info, menu)
        // The info item is inflated first, then the superclass decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the info item is consumed here; every other item, including home, falls through to
        // the superclass.
        return if (item.itemId == R.id.info) {
            uiEvents.accept(TierDetailsEvent.InfoClicked)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun setupToolbar() {
        configTopBar(
            this,
            topBar,
            statusbarConfig = StatusbarConfig.noOverrides,
            toolbarConfig = ToolbarConfig.Builder()
                .setBackButtonType(BackButtonType.DefaultBackButton { uiEvents.accept(TierDetailsEvent.BackArrowClicked) })
                .build()
        )
    }

    override fun showTierActionTriggers(tierName: String, actionTriggers: List<ActionTrigger>) {
        // The section is made visible again because an earlier hideTierActionTriggers call may
        // have set it to gone.
        actionsSection.show()
        // The tier name fills the placeholder in the actions_unlocked_on string.
        actionsTitle.text = getString(R.string.actions_unlocked_on, tierName)
        actionsAdapter.setActionModels(actionTriggers)
    }

    override fun showTierInfo(name: String, icon: Drawable?, description: String) {
        // The tier name is shown twice, as the centred toolbar title and in tier_name.
        topBar.toolbar.setCenteredTitle(name)
        tier_icon.setTierIcon(icon)
        tier_name.text = name
        tier_description.text = description
    }

    override fun hideTierActionTriggers() {
        actionsSection.gone()
    }

    override fun onActionClicked(clickedTrigger: ActionTrigger) {
        // Action clicks are ignored on this screen
    }
}
