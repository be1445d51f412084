/*
 * Declares the fluent setters that FilmsListItem_ implements, and every setter returns the builder
 * so calls can be chained. It covers the Epoxy id overloads, span size, layout, the MovieItem
 * wrapped in Loadable, the click action and the four listener hooks. show and hide are not part of
 * it.
 */
package it.quanolio.shopping.ui.rows.types.films.list.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.ui.home.movies.common.MovieItem;

import kotlin.Unit;

public interface FilmsListItemBuilder {
  FilmsListItemBuilder id(long id);

  FilmsListItemBuilder id(long id1, long id2);

  FilmsListItemBuilder id(@Nullable CharSequence id);

  /**
   * The first key is required by the signature. Any number of further keys can follow, and
   * together they form one id.
   */
  FilmsListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2);

  FilmsListItemBuilder id(@Nullable CharSequence key1, long key2);

  FilmsListItemBuilder id(@Nullable Number... ids);

  FilmsListItemBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  FilmsListItemBuilder layout(@LayoutRes int layoutRes);

  FilmsListItemBuilder item(Loadable<MovieItem> item);

  FilmsListItemBuilder clickAction(Function0<Unit> clickAction);

  /**
   * The listeners are typed on FilmsListItem_ and FilmItemHolder, so they receive the concrete
   * model and holder.
   */
  FilmsListItemBuilder onBind(
      OnModelBoundListener<FilmsListItem_, FilmItemHolder> listener);

  FilmsListItemBuilder onUnbind(
      OnModelUnboundListener<FilmsListItem_, FilmItemHolder> listener);

  FilmsListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilmsListItem_, FilmItemHolder> listener);

  FilmsListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<FilmsListItem_, FilmItemHolder> listener);
}
