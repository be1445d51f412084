/*
 * Passive VIPER view for picking shop categories to follow. It builds one chip per category the
 * presenter adds, and it turns clicks and lifecycle callbacks into Rx subjects that the presenter
 * observes. injectViews styles the top bar and finds the chip group, scroll view and done button.
 * addCategoryItem and presentAllItems depend on those lookups; before them, the null-safe calls
 * make both do nothing. presentAllItems plays a short scroll down and back over the category list.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.widget.ScrollView

import io.reactivex.subjects.PublishSubject

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity

import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.QuanolioButton

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class FollowCategoriesActivity : ViperAiPassiveActivity<FollowCategoriesContract.View>(),
                                 FollowCategoriesContract.View {
    private var categoriesContainer: ChipGroup? = null
    private var doneButton: QuanolioButton? = null
    private var scrollView: ScrollView? = null
    override fun getLayoutId(): Int = R.layout.activity_follow_categories
    /**
     * The subjects are hot, so an event emitted before the presenter subscribes is lost rather
     * than replayed.
     */
    override val doneButtonClicked =
        PublishSubject.create<Unit>()
    override val uncheckedCategoryItemClicked =
        PublishSubject.create<Pair<Context, Int>>()
    override val checkedCategoryItemClicked =
        PublishSubject.create<Pair<Context, Int>>()
    override val onStartCalled = PublishSubject.create<Int>()
    override val onStopCalled = PublishSubject.create<Int>()

    /**
     * Inflates with the chip group as parent but without attaching it, so the group's layout
     * params apply and addCategoryItem still controls when the chip is added.
     */
    private fun createChip(category: ShopCategory): Chip {
        val layoutInflater = LayoutInflater.from(this@FollowCategoriesActivity)
        val chip =
            layoutInflater.inflate(R.layout.chip_category_selectable, categoriesContainer, false) as Chip
        chip.text = category.name

        // The listener captures this category's id, so a chip needs no tag or lookup to report
        // which category it belongs to. Each event is paired with this activity as its Context.
        chip.setOnClickListener {
            if (chip.isChecked) {
                uncheckedCategoryItemClicked.onNext(Pair(this@FollowCategoriesActivity, category.id))
            } else {
                checkedCategoryItemClicked.onNext(Pair(this@FollowCategoriesActivity, category.id))
            }
        }

        return chip
    }

    /**
     * Handler() binds to the calling thread's looper, so this must run on a looper thread such as
     * the main thread. The timing runs as follows: wait 750 ms, animate scrollY from its current
     * value to the view's own height over 750 ms, then reverse once. The whole sequence takes
     * about 2250 ms from the call.
     */
    private fun scrollToBottomAndBack(view: ScrollView) {
        Handler().postDelayed(
            {
                val animator = ObjectAnimator.ofInt(view, "scrollY", view.height)
                    .setDuration(750)
                animator.repeatMode = ValueAnimator.REVERSE
                // A repeatCount of 1 with REVERSE plays the animation forward once and back once,
                // ending where the scroll started.
                animator.repeatCount = 1

                animator.start()
            },
            750
        )
    }

    override fun injectViews() {
        // Sets a white status bar with dark icons and leaves the toolbar without overrides.
        AppStrategiesFactory.instance.uiStrategy.configTopBar(
            null,
            this,
            StatusbarConfig.Builder()
                .setStatusIconsColor(StatusbarConfig.StatusIconsColor.DARK)
                .setStatusBarColor(R.color.white)
                .build(),
            ToolbarConfig.noOverrides
        )
        this.categoriesContainer =
            findViewById(R.id.categories_chips_container)
        this.scrollView = findViewById(R.id.categories_scroll_wrapper)
        this.doneButton = findViewById(R.id.done_button)

        this.doneButton?.setOnClickListener { doneButtonClicked.onNext(Unit) }
    }

    /**
     * Chips are appended in call order, so the order of the list follows the order in which the
     * presenter adds items.
     */
    override fun addCategoryItem(category: ShopCategory) {
        val chip = createChip(category)
        categoriesContainer?.addView(chip)
    }

    override val screen: AnalyticsEvent.ScreenEnum
        get() = AnalyticsEvent.ScreenEnum.FOLLOW_SHOP_CATEGORIES

    override fun presentAllItems() {
        this.scrollView?.let { scrollToBottomAndBack(it) }
    }

    /**
     * The value 1 carries no information; only the emission itself matters. It is sent after super
     * so the activity is already started.
     */
    override fun onStart() {
        super.onStart()
        onStartCalled.onNext(1)
    }

    override fun onStop() {
        super.onStop()
        onStopCalled.onNext(1)
    }

    /**
     * Each call builds a new presenter instance.
     */
    override fun createPresenter(): ViperPresenter<FollowCategoriesContract.View> = FollowCategoriesPresenter()
}
