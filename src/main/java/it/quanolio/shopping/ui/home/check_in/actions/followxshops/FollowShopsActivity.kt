/*
 * Hosts a screen where the user follows shops from an embedded shop list, with a status panel
 * above it for loading, success and error states. The presenter gets the goal from the launching
 * intent and receives user actions through uiEvents: the shop list reports follow changes via
 * onFollowUpdated, and the error panel's retry button emits TryAgainClicked. The presenter answers
 * through the contract methods, and each of them redraws the single status fragment found by its
 * tag. onCreate must add that fragment before any show call can find it.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.os.Bundle

import androidx.fragment.app.commit

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.status.LottieAnimationData
import it.quanolio.shopping.util.status.ProcessStatusFragment
import it.quanolio.shopping.util.status.ProcessStatusModel
import it.quanolio.shopping.util.status.StatusButtonData
import it.quanolio.shopping.util.status.StatusPanelData
import it.quanolio.shopping.util.widgets.topbar.TopBar

class FollowShopsActivity : ViperAiPassiveActivity<FollowShopsContract.View>(), FollowShopsContract.View {

    companion object {

        // Values
        private const val FOLLOW_X_STATUS_FRAGMENT_TAG = "follow_x_status_fragment"

        // Extras
        const val EXTRA_TITLE = "extra_title"
        /**
         * Callers put these keys on the launching intent; the title falls back to a default string
         * and the goal is passed to the presenter.
         */
        const val EXTRA_GOAL = "extra_goal"
    }

    /**
     * The layout must hold the topBar, status and shop list containers that the setup methods look
     * up by id.
     */
    override fun getLayoutId() = R.layout.activity_follow_shops

    // PUBLIC ------------------------------------------------------------------------------------->

    override val uiEvents: PublishSubject<FollowShopsEvent> = PublishSubject.create()

    // PROTECTED ---------------------------------------------------------------------------------->

    override fun createPresenter() =
        FollowShopsPresenter(intent.extras?.getInt(EXTRA_GOAL))

    /**
     * The layout must already be inflated for setupToolbar's findViewById, so the setup calls run
     * after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setupStatusFragment()
        setupShopListFragment()
    }

    // CONTRACT ----------------------------------------------------------------------------------->

    override fun showLoading() = showStatusLoading(false)
    /**
     * Both loading variants share one panel, and only the long one adds the "taking longer" text.
     */
    override fun showLongLoading() = showStatusLoading(true)

    override fun showSuccess(successMessage: String) =
        statusFragment.show(
            ProcessStatusModel(
                StatusPanelData(
                    LottieAnimationData(R.raw.point_celebration),
                    getString(R.string.signed_up_title),
                    successMessage
                ),
                shakeAndVibrateOnShow = false
            )
        )

    /**
     * The retry button does not retry anything here; it only emits TryAgainClicked for the
     * presenter to act on.
     */
    override fun showError() =
        statusFragment.show(
            ProcessStatusModel(
                StatusPanelData(
                    LottieAnimationData(R.raw.check_in_fail, shouldLoop = false),
                    getString(R.string.qr_scanning_error_title),
                    getString(R.string.error_occurred)
                ),
                StatusButtonData(resources.getString(R.string.try_again)) {
                    uiEvents.onNext(FollowShopsEvent.TryAgainClicked)
                },
                true
            )
        )

    // FRAGMENT LISTENERS ------------------------------------------------------------------------->

    fun onFollowUpdated() {
        // Each follow change in the shop list becomes one FollowShopClicked event, and the
        // presenter decides what to count or send.
        uiEvents.onNext(FollowShopsEvent.FollowShopClicked)
    }

    // PRIVATE ------------------------------------------------------------------------------------>

    private fun setupToolbar() =
        configTopBar(
            this,
            findViewById<TopBar>(R.id.topBar),
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(intent.getStringExtra(EXTRA_TITLE) ?: getString(R.string.shops_title))
                .setBackButtonType(
                    BackButtonType.CustomBackButton(
                        iconRes = R.drawable.close_cross,
                        iconTintColor = R.color.colorToolbarIcons,
                        clickListener = { finish() }
                    )
                )
                .build()
        )

    // Components

    private fun setupStatusFragment() =
        supportFragmentManager.commit {
            // replace swaps out any fragment already in the container, so a second onCreate, for
            // example after recreation, leaves a single status fragment under the tag.
            replace(
                R.id.follow_x_shops_state_fragment,
                ProcessStatusFragment().apply { setDisableOnClick() },
                FOLLOW_X_STATUS_FRAGMENT_TAG
            )
        }

    private fun setupShopListFragment() =
        supportFragmentManager.commit {
            // The screen enum tells the shared ShopFragment which screen it is in.
            replace(R.id.shop_list_fragment, ShopFragment.newInstance(AnalyticsEvent.ScreenEnum.FOLLOW_X_SHOPS))
        }

    /**
     * The spinner stays up for at least 750 ms, so a quick response does not just flash it. With
     * isLong false the panel shows no message.
     */
    private fun showStatusLoading(isLong: Boolean) =
        statusFragment.show(
            ProcessStatusModel(
                StatusPanelData(
                    LottieAnimationData(R.raw.spinner, true, tintColor = R.color.action),
                    if (isLong) resources.getString(R.string.taking_longer_check_in)
                    else null
                ),
                shakeAndVibrateOnShow = false,
                minimumShowTimeInMillis = 750
            )
        )

    /**
     * This is looked up on every access rather than cached, so it always returns the fragment the
     * manager currently holds under the tag.
     */
    private val statusFragment: ProcessStatusFragment
        get() = supportFragmentManager
            .findFragmentByTag(FOLLOW_X_STATUS_FRAGMENT_TAG) as ProcessStatusFragment
}
