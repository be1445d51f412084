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

/**
 * A builder interface for creating {@link PostsRowListItem_} models.
 */
public interface PostsRowListItemBuilder {

	/**
	 * Returns the builder so calls can be chained. The id keeps this row stable across model
	 * rebuilds.
	 */
	PostsRowListItemBuilder id(long id);

	PostsRowListItemBuilder id(long id1, long id2);

	PostsRowListItemBuilder id(@Nullable CharSequence key);

	PostsRowListItemBuilder id(@Nullable CharSequence key, long id);

	/**
	 * The first key and any further keys together form one id.
	 */
	PostsRowListItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

	/**
	 * Any number of numeric parts together form one id.
	 */
	PostsRowListItemBuilder id(@Nullable Number... ids);

	/**
	 * Replaces the default item_rows_posts_row_list layout for this model.
	 */
	PostsRowListItemBuilder layout(@LayoutRes int layoutRes);

	/**
	 * @param listener Set this if you want to be notified when this model is bound to a view.
	 */
	PostsRowListItemBuilder onBind(OnModelBoundListener<PostsRowListItem_, PostsRowListViewHolder> listener);

	/**
	 * @param listener Set this if you want to be notified when this model is unbound from a view.
	 */
	PostsRowListItemBuilder onUnbind(OnModelUnboundListener<PostsRowListItem_, PostsRowListViewHolder> listener);

	/**
	 * @param listener Set this if you want to be notified when the visibility of this model's
	 * view changes.
	 */
	PostsRowListItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<PostsRowListItem_, PostsRowListViewHolder> listener);

	/**
	 * @param listener Set this if you want to be notified when the visibility state of this model
	 * changes.
	 */
	PostsRowListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<PostsRowListItem_, PostsRowListViewHolder> listener);

	/**
	 * @param callback Callback that overrides the span size of this item.
	 */
	PostsRowListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback);

	/**
	 * Compared with equals when deciding whether the row changed, so a fresh action object that is
	 * not equal counts as a change.
	 */
	PostsRowListItemBuilder clickAction(Function0<Unit> clickAction);

	PostsRowListItemBuilder enableLoadingStates(boolean enableLoadingStates);

	/**
	 * Defaults to 0 after reset.
	 */
	PostsRowListItemBuilder imageRatio(float imageRatio);

	/**
	 * Compared with equals. A null item is allowed and equals only another null item.
	 */
	PostsRowListItemBuilder item(Loadable<RowItem.Post> item);
}
