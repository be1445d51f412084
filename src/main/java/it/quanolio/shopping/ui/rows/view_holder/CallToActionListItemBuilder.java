/*
 * Declares the chainable setters used to configure a call-to-action row model before it is added
 * to an Epoxy controller. CallToActionListItem_ implements it and returns itself from each setter,
 * so a chain keeps the concrete type. The listener setters fix their type arguments to
 * CallToActionListItem_ and CallToActionViewHolder, so callbacks receive that model and holder.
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
public interface CallToActionListItemBuilder {
  /**
   * Stores the Kotlin no-argument callback for the row; the implementing model includes it in
   * equals and hashCode, so changing it changes how the row diffs.
   */
  CallToActionListItemBuilder clickAction(Function0<Unit> clickAction);
  /**
   * The id overloads accept different key shapes; choose one that stays the same for the same row
   * across rebuilds.
   */
  CallToActionListItemBuilder id(long id);
  CallToActionListItemBuilder id(long id1, long id2);
  CallToActionListItemBuilder id(@Nullable CharSequence key);
  CallToActionListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2);
  CallToActionListItemBuilder id(@Nullable CharSequence key, long id);
  CallToActionListItemBuilder id(@Nullable Number... ids);
  CallToActionListItemBuilder layout(@LayoutRes int layoutRes);
  CallToActionListItemBuilder onBind(
      OnModelBoundListener<CallToActionListItem_, CallToActionViewHolder> onModelBoundListener);

  CallToActionListItemBuilder onUnbind(
      OnModelUnboundListener<CallToActionListItem_, CallToActionViewHolder> onModelUnboundListener);

  CallToActionListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityChangedListener);

  CallToActionListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityStateChangedListener);

  CallToActionListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
