/*
 * Declares the chained setters a controller uses to configure a single reward row: ids, layout,
 * span size, the four lifecycle listeners, and the row's item, image ratio and click callback.
 * Every method returns the builder. RewardRowSingleItem_ implements each one with its own type as
 * the return type, so chains keep access to the concrete model.
 */
package it.quanolio.shopping.ui.rows.types.rewards;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

/**
 * A builder interface to set values during building a model.
 */
public interface RewardRowSingleItemBuilder {

  /**
   * These id overloads give the row its stable identity from numbers, text keys or a mix of both.
   */
  RewardRowSingleItemBuilder id(long id);

  RewardRowSingleItemBuilder id(long id1, long id2);

  RewardRowSingleItemBuilder id(@Nullable CharSequence key);

  RewardRowSingleItemBuilder id(@Nullable CharSequence key, long id);

  RewardRowSingleItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  RewardRowSingleItemBuilder id(@Nullable Number... id);

  RewardRowSingleItemBuilder layout(@LayoutRes int layoutRes);

  RewardRowSingleItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  RewardRowSingleItemBuilder onBind(OnModelBoundListener<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  RewardRowSingleItemBuilder onUnbind(OnModelUnboundListener<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  RewardRowSingleItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  RewardRowSingleItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  /**
   * The item is wrapped in Loadable, so the row can be given a loading placeholder as well as a
   * loaded reward.
   */
  RewardRowSingleItemBuilder item(Loadable<RowItem.Reward> item);

  RewardRowSingleItemBuilder imageRatio(float imageRatio);

  RewardRowSingleItemBuilder clickAction(Function0<Unit> clickAction);
}
