/*
 * Declares the chainable setters for an ExtraPostsListItem_ list model, and each call returns the
 * builder so calls can be strung together. The four listener setters are typed on
 * ExtraPostsListItem_ and ExtraPostsListViewHolder, so a callback receives the concrete model and
 * holder. Besides the listeners, the model carries a post, an extra-shops entry, a loading flag
 * and two no-argument click callbacks.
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
 * Builder interface for model {@link ExtraPostsListItem}.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public interface ExtraPostsListItemBuilder {

    ExtraPostsListItemBuilder onBind(
            OnModelBoundListener<ExtraPostsListItem_, ExtraPostsListViewHolder>  onModelBoundListener
    );

    ExtraPostsListItemBuilder onUnbind(
            OnModelUnboundListener<ExtraPostsListItem_, ExtraPostsListViewHolder>  onModelUnboundListener
    );

    ExtraPostsListItemBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder>  onModelVisibilityStateChangedListener
    );

    ExtraPostsListItemBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder>  onModelVisibilityChangedListener
    );

    // The post and the extra-shops entry are separate RowItem types, and ExtraPostsListItem_
    // compares both by value when deciding whether the model changed.
    ExtraPostsListItemBuilder item(RowItem.Post item);

    ExtraPostsListItemBuilder extraShop(RowItem.ExtraShops extraShop);

    ExtraPostsListItemBuilder showLoading(boolean showLoading);

    ExtraPostsListItemBuilder clickAction(Function0<Unit>  clickAction);

    ExtraPostsListItemBuilder onPostClicked(Function0<Unit>  onPostClicked);

    // The id overloads give the model its identity in the list, and ExtraPostsListItem_ passes
    // each one straight to the base model.
    ExtraPostsListItemBuilder id(long id);

    ExtraPostsListItemBuilder id(@Nullable Number... ids);

    ExtraPostsListItemBuilder id(long id1, long id2);

    ExtraPostsListItemBuilder id(@Nullable CharSequence key);

    ExtraPostsListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2s);

    ExtraPostsListItemBuilder id(@Nullable CharSequence key, long id);

    // Replaces the default card_view_post layout.
    ExtraPostsListItemBuilder layout(@LayoutRes int layoutRes);

    ExtraPostsListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
