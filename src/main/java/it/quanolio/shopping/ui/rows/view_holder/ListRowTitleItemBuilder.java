/*
 * Declares the chainable setters for a list title row model: a click callback, a title string, a
 * boolean seeAll flag, the id forms, the layout, four lifecycle listeners and a span size
 * override. Each setter returns the builder so calls can be chained in one expression. Listener
 * parameters are typed to ListRowTitleItem_ and ListItemTitleViewHolder, so callbacks receive that
 * model and holder.
 */
package it.quanolio.shopping.ui.rows.view_holder;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

/**
 * EpoxyController에서 요구하는 매개변수의 설정을 위해 제공되는 인터페이스를 담고 있다.
 */
public interface ListRowTitleItemBuilder {
  /**
   * Takes a Kotlin no-argument callback returning Unit, the same shape the call-to-action row
   * uses.
   */
  ListRowTitleItemBuilder clickAction(Function0<Unit> clickAction);
  ListRowTitleItemBuilder id(long id);
  ListRowTitleItemBuilder id(long id1, long id2);
  ListRowTitleItemBuilder id(@Nullable CharSequence key);
  ListRowTitleItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2);
  ListRowTitleItemBuilder id(@Nullable CharSequence key, long id);
  ListRowTitleItemBuilder id(@Nullable Number... ids);
  ListRowTitleItemBuilder layout(@LayoutRes int layoutRes);
  /**
   * Passing null leaves the corresponding slot empty.
   */
  ListRowTitleItemBuilder onBind(
      OnModelBoundListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelBoundListener);

  ListRowTitleItemBuilder onUnbind(
      OnModelUnboundListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelUnboundListener);

  ListRowTitleItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelVisibilityChangedListener);

  ListRowTitleItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelVisibilityStateChangedListener);

  /**
   * Takes a plain boolean; its effect on the row is decided by the implementing model.
   */
  ListRowTitleItemBuilder seeAll(boolean seeAll);
  /**
   * A null callback is allowed, as the annotation marks.
   */
  ListRowTitleItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
  ListRowTitleItemBuilder title(String title);
}
