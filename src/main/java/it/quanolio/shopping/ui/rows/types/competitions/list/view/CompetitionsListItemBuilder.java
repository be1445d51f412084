/*
 * Declares the chainable setters a controller uses to set up a competition list entry: four
 * lifecycle listeners, the loadable item, the click action, the id overloads, the layout and the
 * span size. Each setter returns the builder so calls can be chained, and CompetitionsListItem_
 * implements it with its own type as the return type.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view;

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

public interface CompetitionsListItemBuilder {
  CompetitionsListItemBuilder onBind(
      OnModelBoundListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelBoundListener);

  CompetitionsListItemBuilder onUnbind(
      OnModelUnboundListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelUnboundListener);

  CompetitionsListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelVisibilityStateChangedListener);

  CompetitionsListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelVisibilityChangedListener);

  /**
   * Takes a Loadable, so a loading value such as Loadable.LoadingObject can be set before the
   * competition data exists.
   */
  CompetitionsListItemBuilder item(Loadable<RowItem.Competition> item);

  CompetitionsListItemBuilder clickAction(Function0<Unit> clickAction);

  /**
   * Each id overload derives the model id from the given numbers or keys.
   */
  CompetitionsListItemBuilder id(long id);

  CompetitionsListItemBuilder id(@Nullable Number... ids);

  CompetitionsListItemBuilder id(long id1, long id2);

  CompetitionsListItemBuilder id(@Nullable CharSequence key);

  CompetitionsListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2);

  CompetitionsListItemBuilder id(@Nullable CharSequence key, long id);

  /**
   * layout and spanSizeOverride belong to the builder, while show, hide and reset are only
   * reachable through the concrete class.
   */
  CompetitionsListItemBuilder layout(@LayoutRes int layoutRes);

  CompetitionsListItemBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
