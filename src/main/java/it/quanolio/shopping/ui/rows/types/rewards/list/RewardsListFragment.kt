/*
 * Shows the rewards list as an Epoxy list inside an app-bar layout and creates its own presenter.
 * Every row is built through a view holder factory. The hide-categories flag is stored in the
 * fragment arguments by newInstance and read back through the view contract. Each list entry is
 * sorted first by whether it is loaded data or a loading placeholder, then by its item type.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import androidx.core.os.bundleOf
import com.airbnb.epoxy.EpoxyController
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.ui.rows.types.rewards.list.view.RewardsListViewHolderFactory
import it.quanolio.shopping.util.resource.ResourceProvider
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class RewardsListFragment : EpoxyListFragment<RewardsListContract.View, RewardsListItemType>(), RewardsListContract.View {

    companion object {

        private const val SHOULD_HIDE_CATEGORIES = "should_hide_categories"

        fun newInstance(shouldHideCategories: Boolean): RewardsListFragment =
            RewardsListFragment().apply {
                arguments = bundleOf(SHOULD_HIDE_CATEGORIES to shouldHideCategories)
            }

    }

    /**
     * Created on first access and kept afterwards, so it uses whatever context the fragment has at
     * that first access.
     */
    private val itemsFactory: RewardsListViewHolderFactory by lazy {
        RewardsListViewHolderFactory(
            ResourceProvider(context),
            uiEvents,
            viewHolderEvents
        )
    }

    override val epoxyRecyclerViewRes: Int get() = R.id.epoxyRv

    override fun getLayoutId(): Int = R.layout.fragment_list_with_appbar

    override val topBarRes: Int get() = R.id.topBar

    override fun createPresenter(): ViperPresenter<RewardsListContract.View> = RewardsListPresenter()

    override fun EpoxyController.createItemView(
        position: Int,
        item: Loadable<RewardsListItemType>
    ) {
        when (item) {
            is Loadable.Data -> {
                when (val data = item.data) {
                    is RewardsListItemType.Categories -> itemsFactory.addCategoriesRow(this, data)
                    is RewardsListItemType.ExclusiveSeparator -> itemsFactory.addExclusiveSeparator(
                        this,
                        data
                    )
                    is RewardsListItemType.Reward -> itemsFactory.addRewardItem(
                        this,
                        position,
                        item
                    )
                }
            }
            is Loadable.LoadingObject -> {
                // Placeholders are matched by equality against the two known loading items, and
                // any other loading object adds no row.
                when (item) {
                    rewardCategoryLoadingItem -> itemsFactory.addCategoryLoadingRow(this)
                    rewardLoadingItem -> itemsFactory.addRewardItem(
                        this,
                        position,
                        item
                    )
                    else -> Unit
                }
            }
        }
    }

    /**
     * Bundle.getBoolean returns false when the key is absent, so true comes back only when the
     * fragment has no arguments at all.
     */
    override fun shouldHideCategories(): Boolean =
        arguments?.getBoolean(SHOULD_HIDE_CATEGORIES)
            ?: true

}
