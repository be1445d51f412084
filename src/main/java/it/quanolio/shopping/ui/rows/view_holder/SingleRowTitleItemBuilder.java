/*
 * Declares the chainable calls used to set up a single-title row: the id overloads, the title, the
 * layout, the span size and four lifecycle listeners. Each call returns the builder, so calls can
 * be chained, and SingleRowTitleItem_ implements them with narrowed return types.
 */
package it.quanolio.shopping.ui.rows.view_holder;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface SingleRowTitleItemBuilder {
  SingleRowTitleItemBuilder id(long id);

  SingleRowTitleItemBuilder id(long id1, long id2);

  SingleRowTitleItemBuilder id(@Nullable CharSequence key);

  SingleRowTitleItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys2);

  SingleRowTitleItemBuilder id(@Nullable CharSequence key, long id2);

  SingleRowTitleItemBuilder id(@Nullable Number... ids);

  /**
   * The only content setter; the row carries no other data.
   */
  SingleRowTitleItemBuilder title(String title);

  SingleRowTitleItemBuilder layout(@LayoutRes int layoutRes);

  SingleRowTitleItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * The listener types are tied to SingleRowTitleItem_ and SingleItemTitleViewHolder, so callbacks
   * receive the concrete model and holder.
   */
  SingleRowTitleItemBuilder onBind(OnModelBoundListener<SingleRowTitleItem_, SingleItemTitleViewHolder> listener);

  SingleRowTitleItemBuilder onUnbind(OnModelUnboundListener<SingleRowTitleItem_, SingleItemTitleViewHolder> listener);

  SingleRowTitleItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<SingleRowTitleItem_, SingleItemTitleViewHolder> listener);

  SingleRowTitleItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<SingleRowTitleItem_, SingleItemTitleViewHolder> listener);

}
