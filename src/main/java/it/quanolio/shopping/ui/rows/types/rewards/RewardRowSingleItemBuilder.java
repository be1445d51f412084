package it.quanolio.shopping.ui.rows.types.rewards;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.q0_2;
import com.airbnb.epoxy.s0_2;
import com.airbnb.epoxy.t0_2;
import com.airbnb.epoxy.t_2;
import com.airbnb.epoxy.u0_2;

import action.ClickAction;

import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import result.ClickResult;

/**
 * A builder interface to set values during building a model.
 */
public interface RewardRowSingleItemBuilder {

  /**
   * Every method returns the builder so calls can be chained. RewardRowSingleItem_ implements this
   * interface and returns itself from each method.
   */
  RewardRowSingleItemBuilder id(long id);

  RewardRowSingleItemBuilder id(long id1, long id2);

  RewardRowSingleItemBuilder id(@Nullable CharSequence key);

  RewardRowSingleItemBuilder id(@Nullable CharSequence key, long id);

  RewardRowSingleItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  RewardRowSingleItemBuilder id(@Nullable Number... id);

  RewardRowSingleItemBuilder layout(@LayoutRes int layoutRes);

  RewardRowSingleItemBuilder spanSizeOverride(@Nullable t_2.c_2 spanSizeOverride);

  /**
   * Listeners receive the concrete RewardRowSingleItem_ and its RewardSingleViewHolder.
   */
  RewardRowSingleItemBuilder onBind(q0_2<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  RewardRowSingleItemBuilder onUnbind(s0_2<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  RewardRowSingleItemBuilder onVisibilityStateChanged(u0_2<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  RewardRowSingleItemBuilder onVisibilityChanged(t0_2<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  RewardRowSingleItemBuilder item(Loadable<RowItem.Reward> item);

  /**
   * If this is never set, or after reset, the model holds 0f.
   */
  RewardRowSingleItemBuilder imageRatio(float imageRatio);

  RewardRowSingleItemBuilder clickAction(ClickAction<ClickResult> clickAction);
}
