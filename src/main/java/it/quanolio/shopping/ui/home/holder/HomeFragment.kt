/*
 * A fragment that acts as the view side of a presenter-driven home screen. It places a rows list
 * in the content area and reports lifecycle and onboarding interactions to the presenter as events
 * on a subject. The presenter calls back through the contract methods to show or hide the profile
 * header and mall info, open check-in dialogs and start onboarding sheets. Child fragments are
 * swapped in with replace transactions. The profile header is stored under a fixed tag so that
 * later points calls can find it again, and those calls do nothing until that tag resolves.
 */
package it.quanolio.shopping.ui.home.holder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.FeatureFlags
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.ViperTrackingFragment
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModal
import it.quanolio.shopping.ui.home.top.mall_info.MallInfoFragment
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoFragment
import it.quanolio.shopping.ui.rows.RowsFragment
import it.quanolio.shopping.ui.rows.RowsLocation
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.createAnimatedBottomSheet

/**
 * Home screen. Emits its UI events through uiEvents.
 */
class HomeFragment : ViperTrackingFragment<HomeContract.View>(), HomeContract.View {

    override val screen = AnalyticsEvent.ScreenEnum.HOME

    /**
     * A PublishSubject delivers each event only to the subscribers present when it is emitted, so
     * events sent before the presenter subscribes are not replayed.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val view = super.onCreateView(inflater, group, bundle)
        // This runs each time the view is created, so a recreated view replaces the rows fragment
        // with a new instance instead of adding a second one.
        displayFragment(
            RowsFragment.newInstance(RowsLocation.HOME, AnalyticsEvent.ScreenEnum.HOME),
            R.id.home_content
        )
        return view
    }

    override fun onResume() {
        super.onResume()
        // OnResume is emitted after the superclass resume on every resume, not only the first.
        uiEvents.onNext(HomeUiEvents.OnResume)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        uiEvents.onNext(HomeUiEvents.OnViewCreated)
        // The same config supplies the header background and the status bar setup below. The
        // hosting activity must implement CenteredTopBarOwner, or the cast throws
        // ClassCastException.
        val config = AppStrategiesFactory.getInstance().uiStrategy.homeHeaderConfig()

        view.findViewById<View>(R.id.background_image_holder).background =
            config.homeHeaderBackground

        // The header image gets top padding equal to the status bar height, and its other sides
        // are reset to 0. For example, a 24px inset gives padding (0, 24, 0, 0). Consuming the
        // insets stops them from reaching the app bar's children.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.appBarLayout)) { _, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.findViewById<View>(R.id.background_image_holder).setPadding(0, inset.top, 0, 0)
            insets.consumeSystemWindowInsets()
        }

        (activity as CenteredTopBarOwner).configTopbar(
            config.homeStatusBarConfig,
            ToolbarConfig.Builder().hideToolbar().build()
        )
    }

    override fun createPresenter() = HomePresenter()

    override fun hideProfileInfo() {
        // This only hides the container, so any profile fragment inside it stays attached and can
        // still be reached by tag.
        view?.findViewById<FrameLayout>(R.id.top_fragment_container)?.let {
            it.visibility = View.GONE
        }
    }

    override fun highlightPoints() {
        onProfileInfoFragment { it.pulsate() }
    }

    override fun reloadPoints() {
        onProfileInfoFragment {
            it.loadPoints()
        }
    }

    override fun showCheckInDialog(animated: Boolean) {
        // The flag chooses the dialog type, and only CheckInModal receives the animated argument.
        if (FeatureFlags.SHOULD_SHOW_ACTION_TRIGGERS) {
            ActionsModalDialog.newInstance(AnalyticsEvent.ScreenEnum.HOME).apply {
                show((requireActivity()).supportFragmentManager, tag)
            }
        } else {
            CheckInModal.newInstance(AnalyticsEvent.ScreenEnum.HOME).apply {
                show((requireActivity()).supportFragmentManager, tag, animated)
            }
        }
    }

    override fun showMallInfo() {
        displayFragment(MallInfoFragment(), R.id.infoFragmentHolder)
    }

    override fun showOneStepCurrentUserOnboarding() {
        createAnimatedBottomSheet {
            // In the single-step flow, both Next and dismissal emit OnDismiss, so the presenter
            // cannot tell them apart. Skip emits OnSkipClicked.
            singleStepFlow(
                step {
                    title = resources.getString(R.string.better_overview_of_content_title)
                    description =
                        resources.getString(R.string.better_overview_of_content_description)
                    onNext = { uiEvents.onNext(HomeUiEvents.OnDismiss) }
                }
            )
            onSkip = { uiEvents.onNext(HomeUiEvents.OnSkipClicked) }
            onDismiss = { uiEvents.onNext(HomeUiEvents.OnDismiss) }
        }
    }

    override fun showProfileInfo() {
        // The tag lets highlightPoints, reloadPoints and stopHighlightingPoints find this fragment
        // later. The container is made visible again in case hideProfileInfo ran earlier.
        displayFragment(
            ProfileInfoFragment.newInstance(ProfileInfoDisplayMode.HOME),
            R.id.top_fragment_container,
            PROFILE_INFO_FRAGMENT_TAG
        )
        view?.findViewById<FrameLayout>(R.id.top_fragment_container)?.let {
            it.visibility = View.VISIBLE
        }
    }

    override fun showTwoStepCurrentUserOnboarding() {
        createAnimatedBottomSheet {
            // The two steps are joined with plus, and each step's Next emits its own event,
            // OnFirstStep and then OnSecondStep.
            steps = step {
                title = resources.getString(R.string.better_overview_of_content_title)
                description =
                    resources.getString(R.string.better_overview_of_content_description)
                onNext = { uiEvents.onNext(HomeUiEvents.OnFirstStep) }
            }.plus(
                step {
                    title = resources.getString(R.string.tap_points_title)
                    onNext = { uiEvents.onNext(HomeUiEvents.OnSecondStep) }
                }
            )
            onSkip = { uiEvents.onNext(HomeUiEvents.OnSkipClicked) }
            onDismiss = { uiEvents.onNext(HomeUiEvents.OnDismiss) }
        }
    }

    override fun stopHighlightingPoints() {
        onProfileInfoFragment { it.stopPulse() }
    }

    override fun getLayoutId() = R.layout.fragment_home

    /**
     * Replace removes whatever fragment is in the container. Because commit is asynchronous, a
     * lookup by tag right afterwards may not find the new fragment yet.
     */
    private fun displayFragment(fragment: Fragment, @IdRes id: Int, tag: String? = null) {
        childFragmentManager.beginTransaction().apply {
            replace(id, fragment, tag)
        }.commit()
    }

    private fun onProfileInfoFragment(block: (ProfileInfoFragment) -> Unit) {
        // This does nothing when no fragment has the tag or when the tagged fragment is of another
        // type.
        childFragmentManager.findFragmentByTag(PROFILE_INFO_FRAGMENT_TAG)?.let {
            if (it is ProfileInfoFragment) block(it)
        }
    }

    companion object {
        const val PROFILE_INFO_FRAGMENT_TAG = "profile_info_fragment"
    }
}
