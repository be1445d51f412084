/*
 * Declares the chained setters for a single film row model: each method sets one property or
 * callback and returns the builder, so the calls can be strung together in one expression. Callers
 * set an id, the loadable film item, an image ratio and a click action, and may attach bind,
 * unbind and visibility listeners typed to FilmRowSingleItem_ and FilmSingleViewHolder.
 */
package it.quanolio.shopping.ui.rows.types.films;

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

public interface FilmRowSingleItemBuilder {
  /**
   * The id overloads all set the same model id from different inputs, which are numbers, text keys
   * or both. Epoxy uses this id to match models across rebuilds, so each film in one controller
   * needs its own.
   */
  FilmRowSingleItemBuilder id(long id);

  FilmRowSingleItemBuilder id(long id1, long id2);

  FilmRowSingleItemBuilder id(@Nullable CharSequence key);

  FilmRowSingleItemBuilder id(@Nullable CharSequence key, long id1);

  FilmRowSingleItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  FilmRowSingleItemBuilder id(@Nullable Number... ids);

  FilmRowSingleItemBuilder item(Loadable<RowItem.Film> item);

  FilmRowSingleItemBuilder imageRatio(float imageRatio);

  FilmRowSingleItemBuilder clickAction(Function0<Unit> clickAction);

  FilmRowSingleItemBuilder layout(@LayoutRes int layoutRes);

  FilmRowSingleItemBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Listener methods receive the concrete model and holder types, so a callback can read this
   * model's fields without casting.
   */
  FilmRowSingleItemBuilder onBind(
      OnModelBoundListener<FilmRowSingleItem_, FilmSingleViewHolder> listener);

  FilmRowSingleItemBuilder onUnbind(
      OnModelUnboundListener<FilmRowSingleItem_, FilmSingleViewHolder> listener);

  FilmRowSingleItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> listener);

  FilmRowSingleItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> listener);
}
