/*
 * Declares the chained setters for a film model shown in a list row, and each call returns the
 * builder so settings can be combined in one expression. Besides the id, loadable film item, image
 * ratio and click action, it adds an enableLoadingStates flag. Its listeners are typed to
 * FilmsRowListItem_ and FilmsRowViewHolder rather than the single-item model and holder.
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

public interface FilmsRowListItemBuilder {
  /**
   * These overloads turn numbers, text keys or mixes of both into the one model id that matches
   * this model across rebuilds.
   */
  FilmsRowListItemBuilder id(long id);

  FilmsRowListItemBuilder id(long id1, long id2);

  FilmsRowListItemBuilder id(@Nullable CharSequence key);

  FilmsRowListItemBuilder id(@Nullable CharSequence key, long id1);

  FilmsRowListItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  FilmsRowListItemBuilder id(@Nullable Number... ids);

  FilmsRowListItemBuilder item(Loadable<RowItem.Film> item);

  FilmsRowListItemBuilder imageRatio(float imageRatio);

  FilmsRowListItemBuilder enableLoadingStates(boolean enableLoadingStates);

  FilmsRowListItemBuilder clickAction(Function0<Unit> clickAction);

  FilmsRowListItemBuilder layout(@LayoutRes int layoutRes);

  FilmsRowListItemBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Listener methods receive the concrete model and holder, so a callback can read the model's
   * fields without casting.
   */
  FilmsRowListItemBuilder onBind(
      OnModelBoundListener<FilmsRowListItem_, FilmsRowViewHolder> listener);

  FilmsRowListItemBuilder onUnbind(
      OnModelUnboundListener<FilmsRowListItem_, FilmsRowViewHolder> listener);

  FilmsRowListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilmsRowListItem_, FilmsRowViewHolder> listener);

  FilmsRowListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<FilmsRowListItem_, FilmsRowViewHolder> listener);
}
