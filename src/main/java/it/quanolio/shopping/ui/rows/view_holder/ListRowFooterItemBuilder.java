/*
 * Declares the chainable setters for a footer row model that carries a description string.
 * ListRowFooterItem_ implements it and returns itself from each setter, so chains keep the
 * concrete type. The listener setters are typed to ListRowFooterItem_ and
 * ListItemFooterViewHolder, so callbacks receive exactly that model and holder.
 */
package it.quanolio.shopping.ui.rows.view_holder;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * EpoxyController에서 요구하는 매개변수의 설정을 위해 제공되는 인터페이스를 담고 있다.
 */
public interface ListRowFooterItemBuilder {
  /**
   * The implementing model compares the description with a null-aware equals and includes its
   * hash, so changing it makes the row differ when models are diffed.
   */
  ListRowFooterItemBuilder description(String description);
  ListRowFooterItemBuilder id(long id);
  ListRowFooterItemBuilder id(long id1, long id2);
  ListRowFooterItemBuilder id(@Nullable CharSequence key);
  ListRowFooterItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2);
  ListRowFooterItemBuilder id(@Nullable CharSequence key, long id);
  ListRowFooterItemBuilder id(@Nullable Number... ids);
  ListRowFooterItemBuilder layout(@LayoutRes int layoutRes);
  /**
   * Passing null removes a listener; presence, not identity, is what equality counts.
   */
  ListRowFooterItemBuilder onBind(
      OnModelBoundListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelBoundListener);

  ListRowFooterItemBuilder onUnbind(
      OnModelUnboundListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelUnboundListener);

  ListRowFooterItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelVisibilityChangedListener);

  ListRowFooterItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelVisibilityStateChangedListener);

  ListRowFooterItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
