/*
 * Turns a list of posts into recycler rows whose views come from the app-wide UI strategy, and
 * tells a tracking listener when each post's row is attached to or detached from the window. The
 * adapter itself only maps holder positions back to posts in the base class's dataObjects.
 */
package it.quanolio.shopping.ui.home.posts

import android.view.ViewGroup
import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.BaseRxRecyclerViewAdapter
import it.quanolio.shopping.ui.base.BaseRxViewHolder
import it.quanolio.shopping.ui.home.ListTrackingView

class PostRecyclerViewAdapter(posts: List<Post>, private val eventsListener: ListTrackingView<Post>) : BaseRxRecyclerViewAdapter<Post>(posts) {


    /**
     * The view type is ignored, so every row gets the same post list item; parentOnDestroy is
     * handed to it so the item can follow the parent's lifetime.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseRxViewHolder<Post> {
        val itemUi = AppStrategiesFactory.getInstance().uiStrategy.getPostListItem(parent, parentOnDestroy)
        return itemUi as BaseRxViewHolder<Post>
    }

    override fun onViewAttachedToWindow(holder: BaseRxViewHolder<Post>) {
        super.onViewAttachedToWindow(holder)
        val post: Post = dataObjects[holder.adapterPosition] as Post
        eventsListener.objAttachedToView(post)
    }

    override fun onViewDetachedFromWindow(holder: BaseRxViewHolder<Post>) {
        super.onViewDetachedFromWindow(holder)
        // A holder whose item was removed before detaching reports a negative position, so detach
        // events for it are skipped.
        val position = holder.adapterPosition
        if (position < 0) return
        val post: Post = dataObjects[position] as Post
        eventsListener.objDetachedFromView(post)
    }
}
