/*
 * Declares the chained setters for a single-post row model. They set the post to show, wrapped in
 * a Loadable, an image ratio and a click callback, along with the usual Epoxy id, layout, listener
 * and span options. PostRowSingleItem_ implements each method and returns itself from it.
 */
package it.quanolio.shopping.ui.rows.types.posts;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

public interface PostRowSingleItemBuilder {
    /**
     * The callback is a Kotlin no-argument function returning Unit. It takes part in equality, so
     * passing a function object that is not equal to the previous one marks the row changed.
     */
    PostRowSingleItemBuilder clickAction(Function0<Unit> clickAction);

    PostRowSingleItemBuilder id(long id);

    PostRowSingleItemBuilder id(long id1, long id2);

    PostRowSingleItemBuilder id(@Nullable CharSequence key);

    PostRowSingleItemBuilder id(@Nullable CharSequence key, long secondaryKey);

    PostRowSingleItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    PostRowSingleItemBuilder id(@Nullable Number... ids);

    PostRowSingleItemBuilder imageRatio(float imageRatio);

    /**
     * Takes a Loadable rather than a bare post. reset stores a Loadable.LoadingObject here, so an
     * unset row still holds an item.
     */
    PostRowSingleItemBuilder item(Loadable<RowItem.Post> item);

    PostRowSingleItemBuilder layout(@LayoutRes int layoutRes);

    PostRowSingleItemBuilder onBind(OnModelBoundListener<PostRowSingleItem_, PostsSingleViewHolder> listener);

    PostRowSingleItemBuilder onUnbind(OnModelUnboundListener<PostRowSingleItem_, PostsSingleViewHolder> listener);

    PostRowSingleItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<PostRowSingleItem_, PostsSingleViewHolder> listener);

    PostRowSingleItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<PostRowSingleItem_, PostsSingleViewHolder> listener);

    /**
     * A null callback is accepted, per the annotation, and is forwarded to the superclass.
     */
    PostRowSingleItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
