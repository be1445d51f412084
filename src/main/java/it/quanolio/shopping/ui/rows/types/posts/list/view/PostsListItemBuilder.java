/*
 * Declares the chainable setters for a PostsListItem_ model bound to a PostsListItemViewHolder. It
 * covers listener hooks typed on those two classes, a post, a loading flag, a click callback, the
 * id overloads, a layout and a span size callback. Unlike the extra-posts builder, it has no
 * extraShop or onPostClicked setter, so a plain post row carries a single click action.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

/**
 * Builder interface for model {@link PostsListItem}.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public interface PostsListItemBuilder {

    PostsListItemBuilder onBind(
            OnModelBoundListener<PostsListItem_, PostsListItemViewHolder>  onModelBoundListener
    );

    PostsListItemBuilder onUnbind(
            OnModelUnboundListener<PostsListItem_, PostsListItemViewHolder>  onModelUnboundListener
    );

    PostsListItemBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<PostsListItem_, PostsListItemViewHolder>  onModelVisibilityStateChangedListener
    );

    PostsListItemBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<PostsListItem_, PostsListItemViewHolder>  onModelVisibilityChangedListener
    );

    PostsListItemBuilder item(RowItem.Post item);

    PostsListItemBuilder showLoading(boolean showLoading);

    PostsListItemBuilder clickAction(Function0<Unit>  clickAction);

    // Every id overload returns the builder, so an id can be set anywhere in a call chain.
    PostsListItemBuilder id(long id);

    PostsListItemBuilder id(@Nullable Number... ids);

    PostsListItemBuilder id(long id1, long id2);

    PostsListItemBuilder id(@Nullable CharSequence key);

    PostsListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2s);

    PostsListItemBuilder id(@Nullable CharSequence key, long id);

    // Swaps in a layout resource in place of the model's default one.
    PostsListItemBuilder layout(@LayoutRes int layoutRes);

    // The callback may be null, as the annotation marks.
    PostsListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
