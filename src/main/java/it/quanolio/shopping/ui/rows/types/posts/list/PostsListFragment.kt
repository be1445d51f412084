/*
 * Renders a posts list with Epoxy, turning each loadable row item into a model and pushing clicks
 * and view-holder events into the base fragment's subjects. The presenter is created here, while
 * EpoxyListFragment uses the layout, toolbar and recycler ids given below. Loaded posts become
 * single cards, extra-shop rows become a group holding a follow card plus post cards, and entries
 * not yet loaded become loading placeholders.
 */
package it.quanolio.shopping.ui.rows.types.posts.list

import com.airbnb.epoxy.GroupModel_
import com.airbnb.epoxy.EpoxyController

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.home.follow_more_shops.FollowShopListItem_
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.PostsListEvents
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.posts.MidSectionItem_
import it.quanolio.shopping.ui.rows.types.posts.list.view.ExtraPostsListItem_
import it.quanolio.shopping.ui.rows.types.posts.list.view.PostsListItem_

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class PostsListFragment : EpoxyListFragment<PostsListContract.View, RowItem>(), PostsListContract.View {
    override fun createPresenter(): ViperPresenter<PostsListContract.View> {
        return PostsListPresenter()
    }

    override fun getLayoutId(): Int = R.layout.fragment_list_with_appbar

    override val topBarRes: Int
        get() = R.id.topBar

    override val epoxyRecyclerViewRes: Int
        get() = R.id.epoxyRv


    /**
     * Called for each list position with either loaded data or a placeholder, and each branch adds
     * at most one top-level model to the controller.
     */
    override fun EpoxyController.createItemView(position: Int, item: Loadable<RowItem>) {
        when (item) {
            is Loadable.Data -> {
                when (val itemData = item.data) {
                    is RowItem.Post -> {
                        // Each post card sends taps as ItemClicked and reports visibility and bind
                        // events, using the view's hash code as the holder key.
                        PostsListItem_()
                                .id("post list item ${position}")
                                .showLoading(false)
                                .item(itemData)
                                .clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
                                .onVisibilityStateChanged { model, view, visibility ->
                                    viewHolderEvents.onNext(EpoxyViewHolderEvent.VisibilityChanged(view.hashCode(), item, visibility))
                                }
                                .onBind { model, view, visibility ->
                                    viewHolderEvents.onNext(EpoxyViewHolderEvent.Bound(view.hashCode(), item))
                                }
                                .also { add(it) }
                    }
                    is RowItem.ExtraShops -> {
                        // An extra-shop row is one group inflated from extra_shops_item: the
                        // follow card comes first, then one card per post, and the group and
                        // follow card take their ids from the row's id.
                        GroupModel_().id(itemData.id).layout(R.layout.extra_shops_item).also { group ->
                            FollowShopListItem_()
                                    .id("follow ${itemData.id}")
                                    .showPhoto(itemData.logo != null)
                                    .onFollowClicked {
                                        // The click event carries the whole shop object rather
                                        // than only its id.
                                        uiEvents.onNext(PostsListEvents.FollowShopClicked(itemData.shop))
                                    }
                                    .shop(itemData.shop)
                                    .also { group.add(it) }

                            // Visibility and bind events from these cards carry the whole
                            // extra-shop row, so listeners get the group rather than the single
                            // post.
                            itemData.posts.forEach {post ->
                                ExtraPostsListItem_()
                                        .id("post list item ${position}")
                                        .showLoading(false)
                                        .item(post)
                                        .extraShop(itemData)
                                        .onVisibilityStateChanged { model, view, visibility ->
                                            viewHolderEvents.onNext(EpoxyViewHolderEvent.VisibilityChanged(view.hashCode(), item, visibility))
                                        }
                                        .onBind { model, view, visibility ->
                                            viewHolderEvents.onNext(EpoxyViewHolderEvent.Bound(view.hashCode(), item))
                                        }
                                        .onPostClicked {
                                            // Sends the tapped post's id along with the ids of all
                                            // posts in this group, e.g. tapping 7 in posts 5, 7, 9
                                            // emits 7 and [5, 7, 9], matching goToPostSingle's
                                            // parameters.
                                            uiEvents.onNext(PostsListEvents.PostItemClicked(post.id, itemData.posts.map { it.id }.toIntArray()))
                                        }
                                        .also { group.add(it) }
                            }
                        }.also { add(it) }
                    }
                    is RowItem.MidSection -> {
                        // With a fixed id, Epoxy treats any mid-section model as the same item.
                        MidSectionItem_()
                                .id("mid section item")
                                .userFollowsShops(itemData.userFollowsShops)
                                .also { add(it) }
                    }
                    else -> Unit
                }
            }
            else -> {
                // Any entry not yet loaded shows a post card in loading state, keyed by position
                // in the same way as loaded posts, so the placeholder and the post that replaces
                // it share an id.
                PostsListItem_()
                        .id("post list item ${position}")
                        .showLoading(true)
                        .also { add(it) }
            }
        }
    }
}
