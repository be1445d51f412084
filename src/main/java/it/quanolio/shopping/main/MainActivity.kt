/*
 * Tab switching follows one path: onCreate attaches the strategy's menu, installs the selection
 * listener, and only then sets selectedItemId, which runs that listener so the strategy shows the
 * tab's fragment. onNewIntent and refreshRewardFragment reuse the same path. Lifecycle steps,
 * conversation broadcasts, push message ids and the reservations request are not handled here;
 * they are emitted on MainActivityContract.View's static subjects for the presenter. The remaining
 * overrides are callbacks through which the presenter and fragments drive the badge, dialogs,
 * bottom sheets and top bar.
 */
package it.quanolio.shopping.main

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.onboarding.ConfirmableBottomSheetData
import it.quanolio.shopping.factory.strategies.onboarding.RedirectingBottomSheetData
import it.quanolio.shopping.factory.strategies.push.PushMessageIds
import it.quanolio.shopping.services.push.ConversationLocalBroadcastManager
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.base.BaseViperAiPassiveActivity
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configToolbarBackButton
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.Keys
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import it.quanolio.shopping.util.widgets.emplatebottomsheet.BottomSheetActivity
import it.quanolio.shopping.util.widgets.emplatebottomsheet.PersistentBottomSheetManager
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnCollapseListener
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnSkipListener
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastData
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

/**
 * The main screen: the tabs of the bottom navigation, shown in the main fragment container as the
 * configuration's BottomNavigationStrategy picks them. Its lifecycle and requests go to the
 * presenter through the static subjects of MainActivityContract.View.
 *
 * Extras: SELECT_TAB_ONCE or SELECT_STARTING_TAB name the tab to open (a tab's menu item id);
 * coming_from (back from a sign-in flow) opens the tab used before sign-in; without any of them
 * the home tab opens. The push message ids come with PUSH_NOTIFICATION_CONTENT.
 */
class MainActivity : BaseViperAiPassiveActivity<MainActivityContract.View>(), MainActivityContract.View,
    UpdateReservationBadgeListener, BottomSheetActivity, CenteredTopBarOwner {

    /**
     * Readable from outside but assigned only in injectViews, which must have run by the time
     * onCreate's body uses it after super.onCreate.
     */
    lateinit var bottomNavigationView: BottomNavigationView
        private set
    private lateinit var topBar: CenteredTopBar
    /**
     * Read once when the activity object is built, so AppStrategiesFactory must already be set up
     * by then.
     */
    private val bottomNavigationStrategy: BottomNavigationStrategy =
        AppStrategiesFactory.getInstance().bottomNavigationStrategy

    /**
     * Each conversation broadcast becomes an emission of this activity, and broadcasts only arrive
     * between the registration in onCreate and the unregistration in onDestroy.
     */
    private val conversationUpdates = object : ConversationLocalBroadcastManager() {
        override fun onMessageReceive(context: Context, intent: Intent) {
            MainActivityContract.View.onConversationUpdated.onNext(this@MainActivity)
        }
    }

    override fun getLayoutId() = R.layout.activity_main

    override fun getToastContainerId() = R.id.toast_container

    override fun createPresenter() = MainActivityPresenter()

    override fun injectViews() {
        bottomNavigationView = findViewById(R.id.bottom_navigation)
        topBar = findViewById(R.id.topBar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OnboardingChecker.markOpenedMainActivityAsTrue()
        // The menu must be attached first, because selecting an id that is not in the menu does
        // nothing.
        bottomNavigationStrategy.attachMenuToBottomNavigation(bottomNavigationView)
        bottomNavigationView.setOnItemSelectedListener { item ->
            bottomNavigationStrategy.navToClickedTab(this, item, this)
            // Returning true marks the tapped item as selected.
            true
        }
        // After a recreation the fragment manager brings back the shown tab.
        if (savedInstanceState == null) {
            // Setting the id runs the listener above, so the strategy shows that tab; with no tab
            // extras, for example, tab_home opens.
            bottomNavigationView.selectedItemId = startingTab(intent) ?: R.id.tab_home
        }
        // Sent to the presenter whenever onCreate runs with the notification extra in the intent.
        sendPushMessageIds(intent)
        // Paired with the unregistration in onDestroy.
        conversationUpdates.registerLocalBroadcastManager(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so that later reads of getIntent see the new extras rather than the launching
        // ones.
        setIntent(intent)
        // Without a tab extra the current tab stays; a named tab goes through the same selection
        // listener as in onCreate.
        startingTab(intent)?.let { bottomNavigationView.selectedItemId = it }
        sendPushMessageIds(intent)
    }

    /**
     * The order fixes precedence: SELECT_TAB_ONCE wins over SELECT_STARTING_TAB, which wins over
     * COMING_FROM_TAG. The tab_home fallbacks only apply when the extra exists but is not an Int.
     */
    private fun startingTab(intent: Intent): Int? = when {
        intent.hasExtra(Keys.SELECT_TAB_ONCE) -> intent.getIntExtra(Keys.SELECT_TAB_ONCE, R.id.tab_home)
            .also { intent.removeExtra(Keys.SELECT_TAB_ONCE) }
        intent.hasExtra(Keys.SELECT_STARTING_TAB) -> intent.getIntExtra(Keys.SELECT_STARTING_TAB, R.id.tab_home)
        // Example: coming back from sign-in with nothing stored under
        // LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP opens tab_rewards.
        intent.hasExtra(Keys.COMING_FROM_TAG) ->
            SharedPrefs.getInt(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_rewards)
        else -> null
    }

    private fun sendPushMessageIds(intent: Intent) {
        // Runs only when NOTIFICATION_CONTENT is present; either id is null if its own extra is
        // missing.
        if (intent.hasExtra(Keys.NOTIFICATION_CONTENT)) {
            MainActivityContract.View.onLoadWhenPushMessageIds.onNext(
                PushMessageIds(intent.getStringExtra(Keys.GUEST_PUSH_MESSAGE_ID), intent.getStringExtra(Keys.PUSH_MESSAGE_ID))
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // PublishSubject passes events only to current subscribers, so a lifecycle step emitted
        // before the presenter subscribes is lost.
        MainActivityContract.View.onStart.onNext(this)
    }

    override fun onResume() {
        super.onResume()
        MainActivityContract.View.onResume.onNext(this)
    }

    override fun onStop() {
        super.onStop()
        MainActivityContract.View.onStop.onNext(this)
    }

    override fun onDestroy() {
        // Unregistered before the base class tears down, which ends the emissions of
        // conversationUpdates.
        conversationUpdates.unregisterLocalBroadcastManager(this)
        super.onDestroy()
    }

    /**
     * Shows the fragment in the main container; Back returns to the tab.
     */
    fun addFragmentToBackStack(fragment: Fragment) {
        // replace drops the tab fragment from the container and addToBackStack lets Back undo
        // that; commit throws if called after the activity's state is saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Builds the rewards tab again when it is shown, for example after signing out.
     */
    fun refreshRewardFragment() {
        // Only a shown rewards tab is rebuilt; otherwise nothing happens.
        if (bottomNavigationView.selectedItemId == R.id.tab_rewards) {
            // findItem cannot be null here, since the selected id is tab_rewards.
            bottomNavigationStrategy.navToClickedTab(this, bottomNavigationView.menu.findItem(R.id.tab_rewards), this)
        }
    }

    fun goToReservationsTab() {
        // Passed to the presenter instead of selecting the tab here.
        MainActivityContract.View.goToReservationTab.onNext(this)
    }

    fun showQuanolioToast(data: QuanolioToastData) {
        quanolioToastManager.show(data)
    }

    fun hideToastAndClearQueue() {
        quanolioToastManager.hideToastAndClearQueue()
    }

    override fun setUnreadNotificationBadge(count: Int) {
        // The contract's badge call and the listener's badge call share one implementation.
        setNotificationBadge(count)
    }

    /**
     * The badge sits on the conversations tab, or on the More tab where there is none.
     */
    override fun setNotificationBadge(count: Int) {
        // Example: a menu without tab_conversations puts the badge on tab_more.
        val tab = if (bottomNavigationView.menu.findItem(R.id.tab_conversations) != null) R.id.tab_conversations else R.id.tab_more
        // Example: a count of 3 shows 3, while zero or a negative count removes the badge.
        if (count > 0) {
            bottomNavigationView.getOrCreateBadge(tab).number = count
        } else {
            bottomNavigationView.removeBadge(tab)
        }
    }

    override fun showDialog(title: String, message: String) {
        // With a null listener, OK only dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showRedirectPersistentBottomSheet(
        bottomSheetData: RedirectingBottomSheetData,
        onCollapseListener: OnCollapseListener,
        onSkipListener: OnSkipListener
    ) {
        // A fresh manager is made on each call, and the sheet views come from this activity's
        // layout.
        PersistentBottomSheetManager().showRedirectPersistentBottomSheet(
            findViewById(R.id.bottom_sheet_redirect), bottomNavigationView, bottomSheetData, onCollapseListener, onSkipListener
        )
    }

    override fun showConfirmPersistentBottomSheet(
        bottomSheetData: ConfirmableBottomSheetData,
        onCollapseListener: OnCollapseListener
    ) {
        PersistentBottomSheetManager().showConfirmPersistentBottomSheet(
            findViewById(R.id.bottom_sheet_confirm), bottomSheetData, onCollapseListener
        )
    }

    override fun configTopbar(statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) {
        // topBar is set in injectViews, so these calls need that to have run.
        configTopBar(topBar, statusbarConfig, toolbarConfig)
    }

    override fun configToolbarBackButton(backButtonType: BackButtonType) {
        configToolbarBackButton(topBar.toolbar, backButtonType)
    }
}
