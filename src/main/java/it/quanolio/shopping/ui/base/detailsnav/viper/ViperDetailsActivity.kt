/*
 * Generic details activity that hosts a content fragment above a bottom navigation bar and turns
 * user input into event streams for its presenter. Setup runs once the base class injects views:
 * the status bar goes full screen, the content fragment is started and its lifecycle streams are
 * exposed, and the arrow, middle and close buttons are wired to subjects. The presenter then
 * drives the screen back through enableArrows, updateContentFragment and the middle button
 * setters. Subclasses supply only the content fragment.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import io.reactivex.subjects.PublishSubject

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hannesdorfmann.mosby.mvp.MvpView

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.detailsnav.DetailsBottomNavigationView
import it.quanolio.shopping.ui.base.detailsnav.NavDirection
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.FragmentNavigation
import it.quanolio.shopping.util.widgets.UIUtils

/**
 * Generic view of single object details screen (View)
 */
abstract class ViperDetailsActivity<ViewType : MvpView, DateType> :
        ViperAiPassiveActivity<ViewType>(),
        ViperDetailsView<DateType> {


    /** Events */

    override lateinit var contentFragmentOnPause: PublishSubject<Int>
    /**
     * These lateinit streams are assigned only in startContentFragment; reading any of them before
     * setupNavigation has run throws UninitializedPropertyAccessException.
     */
    override lateinit var contentFragmentOnResume: PublishSubject<Int>
    override lateinit var contentFragmentOnViewCreated: PublishSubject<Int>

    /**
     * The subjects are created with the activity, so they exist before any listener fires; a
     * PublishSubject delivers only events emitted after a subscriber attaches.
     */
    override val tappedArrowButton: PublishSubject<NavDirection> = PublishSubject.create()

    /**
     * The middle button, close button and back press all emit the constant 1, which only signals
     * that the event happened.
     */
    override val tappedMiddleButton: PublishSubject<Int> = PublishSubject.create()

    override val closeButtonClicked: PublishSubject<Int> = PublishSubject.create()

    override val backPressed: PublishSubject<Int> = PublishSubject.create()

    /** State */

    private var detailsContentFragment: DetailsContentFragment<in DateType>? = null

    /** Arrows */

    private fun enableArrow(view: ImageView, isEnabled: Boolean) {
        // Enabled arrows are clickable, fully opaque and tinted with the action color; disabled
        // ones are unclickable, at alpha 0.5 and tinted medium.
        if (isEnabled) {
            view.isClickable = true
            view.alpha = 1f
            UIUtils.tintImageDrawable(view, R.color.action)
        } else {
            view.isClickable = false
            view.alpha = 0.5f
            UIUtils.tintImageDrawable(view, R.color.medium)
        }
    }


    /** Preparation */

    override fun setupNavigation() {
        hideStatusBar()
        // The fragment is started before the listeners are set, so its lifecycle streams are
        // assigned by the time this method returns.
        startContentFragment(getContentFragment())
        setArrowsClickListeners()
        setMiddleButtonClickListener()
        setCloseButtonListener()
    }

    // Reuses the active content fragment, or creates a new one if none was started yet
    private fun getContentFragment() : DetailsContentFragment<DateType> {
        // Copying the mutable property to a local val lets the null check and the cast act on one
        // value.
        val detailsFragment = detailsContentFragment
        return if (detailsFragment == null) {
            createContentFragment()
        } else {
            // The field is stored with in DateType, so it must be cast back to
            // DetailsContentFragment<DateType>; the cast is unchecked because of generic erasure.
            detailsFragment as DetailsContentFragment<DateType>
        }
    }

    abstract override fun createContentFragment() : DetailsContentFragment<DateType>

    override fun getLayoutId(): Int {
        return R.layout.details_activity
    }

    override fun injectViews() {
        super.injectViews()
        // Navigation setup follows the base injection step, so the lookups in the setup methods
        // run against the details_activity layout.
        setupNavigation()
    }

    private fun startContentFragment(detailsFragment: DetailsContentFragment<in DateType>) {
        detailsContentFragment = detailsFragment
        // The activity's lifecycle streams become the fragment's own subjects, so subscribers here
        // receive events that the fragment emits.
        contentFragmentOnViewCreated = detailsFragment.fragmentOnViewCreated
        contentFragmentOnResume = detailsFragment.fragmentOnResume
        contentFragmentOnPause = detailsFragment.fragmentOnPause
        // Shows the fragment in the container, replacing any previous one without adding a back
        // stack entry.
        FragmentNavigation.fragmentReplacementWithoutBackstack(getContext(), detailsFragment, R.id.details_fragment_container, 0, 0)
    }

    override fun setArrowsClickListeners() {
        val detailsBottomNav = findViewById<DetailsBottomNavigationView>(R.id.details_bottom_nav)
        // The right arrow emits NEXT and the left arrow PREV; the safe calls skip binding when the
        // bar or an arrow is absent.
        detailsBottomNav?.rightArrow?.setOnClickListener {
            tappedArrowButton.onNext(NavDirection.NEXT)
        }

        val detailsBottomNavLeft = findViewById<DetailsBottomNavigationView>(R.id.details_bottom_nav)
        detailsBottomNavLeft?.leftArrow?.setOnClickListener {
            tappedArrowButton.onNext(NavDirection.PREV)
        }
    }

    override fun enableArrows(
            leftEnabled: Boolean,
            rightEnabled: Boolean
    ) {
        val detailsBottomNav = findViewById<DetailsBottomNavigationView>(R.id.details_bottom_nav)
        // e.g. enableArrows(false, true) dims the left arrow to alpha 0.5 and leaves the right one
        // at alpha 1 and clickable.
        detailsBottomNav?.leftArrow?.let { enableArrow(it, leftEnabled) }

        val detailsBottomNavRight = findViewById<DetailsBottomNavigationView>(R.id.details_bottom_nav)
        detailsBottomNavRight?.rightArrow?.let { enableArrow(it, rightEnabled) }
    }

    override fun setMiddleButtonClickListener() {
        val detailsBottomNav = findViewById<DetailsBottomNavigationView>(R.id.details_bottom_nav)
        detailsBottomNav?.middleTextButton?.setOnClickListener {
            tappedMiddleButton.onNext(1)
        }
    }

    override fun setMiddleButtonVisibility(isVisible: Boolean) {
        val detailsBottomNav = findViewById<DetailsBottomNavigationView>(R.id.details_bottom_nav)
        val middleButton = detailsBottomNav?.middleTextButton

        // GONE rather than INVISIBLE, so a hidden button takes no space in the bar.
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        middleButton?.setVisibility(visibility)
    }

    override fun setMiddleButtonText(buttonText: String) {
        // Unlike the other setters, this lookup has no safe call, so the button id must exist in
        // the activity's view hierarchy.
        findViewById<TextView>(R.id.details_middle_button).text = buttonText
    }

    override fun hideNavigation() {
        findViewById<DetailsBottomNavigationView>(R.id.details_bottom_nav).visibility = View.GONE
    }

    override fun getInitialDataObjectId(): Int {
        // Returns -1 when the intent carries no selectedObjectId extra.
        return intent.getIntExtra("selectedObjectId", -1)
    }

    override fun getDataObjectsIds(): IntArray {
        val idsList = intent.getIntArrayExtra("detailsObjectsIds")
        // Falls back to a one-element array of the initial id when the list extra is missing or
        // empty: e.g. no list and selectedObjectId 7 gives [7], and with neither extra the result
        // is [-1].
        return if (idsList?.isNotEmpty() == true) { idsList } else { intArrayOf(getInitialDataObjectId()) }
    }

    private fun setCloseButtonListener() {
        findViewById<FloatingActionButton>(R.id.details_close_button).setOnClickListener {
            closeButtonClicked.onNext(1)
        }
    }

    override fun hideStatusBar() {
        // Called from setupNavigation and again in every onResume, so full screen is reapplied
        // whenever the activity returns to the foreground.
        configTopBar(this, StatusbarConfig.showFullScreen, ToolbarConfig.noOverrides)
    }

    override fun updateContentFragment(dataObject: DateType) {
        // Does nothing if no content fragment has been started yet.
        detailsContentFragment?.updateUI(dataObject)
    }

    /** Handling back press and close */

    override fun onBackPressed() {
        // super is not called, so back press does not finish the activity here; the subscriber to
        // backPressed decides what happens.
        backPressed.onNext(1)
    }

    override fun closeViewWithError() {
        Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onResume() {
        super.onResume()
        hideStatusBar()
    }

}
