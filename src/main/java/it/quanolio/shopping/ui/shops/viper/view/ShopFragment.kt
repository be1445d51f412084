/*
 * Shows the shop screen as a view that turns user and lifecycle actions into UiEvents and draws
 * whatever the presenter hands back. When the view is created, the app UI strategy decides whether
 * to request grouped categories or a flat alphabetical list. Every event from the category adapter
 * is also forwarded into the same uiEvents subject. Categories are drawn through one lazily
 * created CategoryAdapter, while the flat list gets a new ShopRecyclerViewAdapter over a Realm
 * collection. The toolbar's custom button asks to expand or collapse all categories.
 */
package it.quanolio.shopping.ui.shops.viper.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import io.realm.OrderedRealmCollection

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.onboarding.ConfirmableBottomSheetData
import it.quanolio.shopping.factory.strategies.onboarding.RedirectingBottomSheetData
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.ViperTrackingFragment
import it.quanolio.shopping.ui.home.check_in.actions.followxshops.FollowShopsActivity
import it.quanolio.shopping.ui.shops.ShopRecyclerViewAdapter
import it.quanolio.shopping.ui.shops.viper.ShopContract
import it.quanolio.shopping.ui.shops.viper.event.ShopEvent
import it.quanolio.shopping.ui.shops.viper.presenter.ShopPresenter
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryAdapter
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import it.quanolio.shopping.util.widgets.emplatebottomsheet.BottomSheetActivity
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnCollapseListener
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnSkipListener

class ShopFragment : ViperTrackingFragment<ShopContract.View>(), ShopContract.View {

    companion object {

        private const val SHOP_FRAGMENT_SCREEN_KEY = "shop_fragment_screen_key"

        /**
         * The screen value is kept in the arguments so it survives fragment recreation, and the
         * screen getter reads it back from there.
         */
        fun newInstance(screenEnum: ScreenEnum): ShopFragment {
            return ShopFragment().apply {
                arguments = bundleOf(SHOP_FRAGMENT_SCREEN_KEY to screenEnum)
            }
        }
    }

    /**
     * Single outlet for menu, toolbar, onboarding, adapter and lifecycle events of this screen.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    override fun createPresenter(): ShopContract.Presenter {
        // screen is read from the arguments here; without arguments it falls back to SHOPS.
        return ShopPresenter(screen)
    }

    private lateinit var recyclerView: RecyclerView

    /**
     * Being lazy, the same adapter lives as long as the fragment, across view recreation;
     * showShopCategories attaches it to each new RecyclerView.
     */
    private val flexibleAdapter by lazy {
        CategoryAdapter(arrayListOf())
    }

    /**
     * Subscription that pipes adapter events into uiEvents; it is replaced in onViewCreated and
     * cleared in onDestroyView, so a recreated view never forwards events twice.
     */
    private var adapterEventsDisposable: Disposable? = null

    /**
     * Re-reads the arguments on every access, and the enum is stored as a Serializable.
     */
    override val screen: ScreenEnum get() {
        return (arguments?.getSerializable(SHOP_FRAGMENT_SCREEN_KEY) as? ScreenEnum)
            ?: ScreenEnum.SHOPS
    }

    private fun configToolbar() {
        (activity as? CenteredTopBarOwner)?.configTopbar(
            statusbarConfig = StatusbarConfig.noOverrides,
            toolbarConfig = ToolbarConfig.Builder().collapseOnScroll()
                .setTitle(getString(R.string.shops_title))
                .setBackButtonType(BackButtonType.NoBackButton).build()
        )

        // Without this, onCreateOptionsMenu is never called and the search action does not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_shop, container, false)
        configToolbar()

        recyclerView = view.findViewById(it.quanolio.westend.R.id.recycler)
        recyclerView.layoutManager = LinearLayoutManager(context)

        return view
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so sticky headers are switched off before the view goes
        // away.
        flexibleAdapter.setStickyHeaders(false)
        adapterEventsDisposable?.dispose()
        adapterEventsDisposable = null
        uiEvents.onNext(ShopEvent.OnDestroyView)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> uiEvents.onNext(ShopEvent.StartSearchEvent)
            else -> {
            }
        }
        // Returns true for every item, so unhandled items are also consumed here.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleShopListOnBoarding()

        // Any other view type sends no load event, and the list stays empty.
        when (val shopListViewType: ShopListViewType = AppStrategiesFactory.instance.uiStrategy.shopListViewType) {
            ShopListViewType.CATEGORIES_EXPANDED, ShopListViewType.CATEGORIES_COLLAPSED -> {
                uiEvents.onNext(ShopEvent.LoadShopCategoriesData(shopListViewType))
            }
            ShopListViewType.SHOPS_ALPHABETICAL -> {
                uiEvents.onNext(ShopEvent.LoadShopListData)
            }
            else -> {
            }
        }

        // Drops any earlier subscription before subscribing again.
        adapterEventsDisposable?.dispose()
        // Errors and completion are relayed too; once the adapter errors, the PublishSubject is
        // terminated and emits nothing more.
        adapterEventsDisposable = flexibleAdapter.adapterEvents.subscribe(
            { uiEvents.onNext(it) },
            { uiEvents.onError(it) },
            { uiEvents.onComplete() }
        )

    }

    private fun handleShopListOnBoarding() {
        (activity as? BottomSheetActivity)?.run {
            // With no quick guide in the onboarding strategy, the return leaves the method and no
            // sheet is shown.
            val bottomSheetData =
                AppStrategiesFactory.instance.onboardingStrategy.quickGuideOnShopsList
                    ?: return
            when (bottomSheetData) {
                is RedirectingBottomSheetData -> {
                    // Collapsing the redirect sheet marks the follow-shops guide as shown and
                    // sends the intro event; skipping sends only the skip event.
                    showRedirectPersistentBottomSheet(bottomSheetData,
                        onCollapseListener = object : OnCollapseListener {
                            override fun onCollapse() {
                                OnboardingChecker.markQuickGuideFollowShopsAsShown()
                                uiEvents.onNext(ShopEvent.IntroShopsSubscribedEvent)
                            }
                        },
                        onSkipListener = object : OnSkipListener {
                            override fun onSkip() {
                                uiEvents.onNext(ShopEvent.ShopFollowSkipEvent)
                            }
                        }
                    )
                }
                is ConfirmableBottomSheetData -> {
                    // The confirm sheet has no skip listener; collapsing it marks the adjust-shops
                    // guide as shown.
                    showConfirmPersistentBottomSheet(
                        bottomSheetData,
                        onCollapseListener = object : OnCollapseListener {
                            override fun onCollapse() {
                                OnboardingChecker.markQuickGuideAdjustShopsAsShown()
                                uiEvents.onNext(ShopEvent.IntroShopsSubscribedEvent)
                            }
                        })
                }
            }
        }
    }

    override fun hideExpandAllButton() {
        (activity as CenteredTopBarOwner).configToolbarBackButton(BackButtonType.NoBackButton)
    }

    override fun hasExpandedItems(): Boolean {
        return flexibleAdapter.hasExpandedItems()
    }

    override fun collapseAll() {
        flexibleAdapter.collapseAll()
    }

    override fun expandAll() {
        flexibleAdapter.expandAll()
    }

    /**
     * Shows the collapse-all icon. A tap sends the current expanded state, so the presenter
     * decides whether to expand or collapse.
     */
    override fun showCollapsedArrow() {
        (activity as? CenteredTopBarOwner)?.configToolbarBackButton(BackButtonType.CustomBackButton(
            R.drawable.ic_collapse_all,
            R.color.colorToolbarIcons,
            {
                uiEvents.onNext(ShopEvent.ToggleExpansionForList(flexibleAdapter.hasExpandedItems()))
            })
        )
    }

    /**
     * Same toggle as showCollapsedArrow, shown with the expand-all icon.
     */
    override fun showExpandedArrow() {
        (activity as? CenteredTopBarOwner)?.configToolbarBackButton(BackButtonType.CustomBackButton(
            R.drawable.ic_expand_all,
            R.color.colorToolbarIcons,
            { _ ->
                uiEvents.onNext(ShopEvent.ToggleExpansionForList(flexibleAdapter.hasExpandedItems()))
            })
        )
    }

    override fun showShopCategories(categoryItems: List<CategoryItem>) {
        // The adapter is reattached on every call because showShopList may have swapped in a
        // different one.
        recyclerView.adapter = flexibleAdapter
        flexibleAdapter.setStickyHeaders(shouldUseStickyHeaders())
        flexibleAdapter.updateList(categoryItems)
    }

    private fun shouldUseStickyHeaders(): Boolean {
        // Sticky headers are dropped when hosted in FollowShopsActivity.
        return activity !is FollowShopsActivity
    }

    override fun showShopList(shops: OrderedRealmCollection<Shop>) {
        // Requires the fragment to be attached; follow changes call back into onFollowUpdated.
        recyclerView.adapter = ShopRecyclerViewAdapter(
            activity!!,
            screen,
            shops,
            this::onFollowUpdated
        )
    }

    /**
     * Redraws all category rows, then notifies the host.
     */
    override fun updateData() {
        flexibleAdapter.notifyDataSetChanged()
        onFollowUpdated()
    }

    /**
     * Only a FollowShopsActivity host is told about follow changes; other hosts get nothing.
     */
    fun onFollowUpdated() {
        (activity as? FollowShopsActivity)?.onFollowUpdated()
    }
}
