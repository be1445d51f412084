/*
 * Fluent setter contract for the rewards list row, implemented by RewardsListItem_. Each method
 * returns the builder so calls chain, and every listener type is bound to RewardsListItem_ and
 * RewardsListViewHolder.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view;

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

public interface RewardsListItemBuilder {
  /**
   * The id overloads accept numbers, strings or a mix of them as Epoxy's model identity.
   */
  RewardsListItemBuilder id(long id);

  RewardsListItemBuilder id(long id1, long id2);

  RewardsListItemBuilder id(@Nullable CharSequence key);

  RewardsListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2Args);

  RewardsListItemBuilder id(@Nullable CharSequence key, long id);

  RewardsListItemBuilder id(@Nullable Number... ids);

  RewardsListItemBuilder layout(@LayoutRes int layoutRes);

  RewardsListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * Row data is wrapped in a Loadable; RewardsListItem_ puts back a Loadable.LoadingObject on
   * reset.
   */
  RewardsListItemBuilder item(Loadable<RowItem.Reward> item);

  /**
   * Function0<Unit> is the Java view of a Kotlin () -> Unit lambda; the model's reset value does
   * nothing.
   */
  RewardsListItemBuilder clickAction(Function0<Unit> clickAction);

  RewardsListItemBuilder onBind(OnModelBoundListener<RewardsListItem_, RewardsListViewHolder> listener);

  RewardsListItemBuilder onUnbind(OnModelUnboundListener<RewardsListItem_, RewardsListViewHolder> listener);

  RewardsListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RewardsListItem_, RewardsListViewHolder> listener);

  RewardsListItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<RewardsListItem_, RewardsListViewHolder> listener);
}
