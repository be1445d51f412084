/*
 * Declares the chainable setters a controller uses to configure an ActivitiesListItem_ model: four
 * lifecycle listeners, the id overloads, layout, span size, and the row's item and click action.
 * Each method returns the builder, so calls can be chained in one expression.
 */
package it.quanolio.shopping.ui.rows.types.activities.list.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import it.quanolio.androidsdk.models.Event;
import it.quanolio.shopping.api.model.rows.Loadable;

import kotlin.Unit;

/**
 * A builder interface to set `setters` required inside a{@link com.airbnb.epoxy.EpoxyModel } to
 * pass into it
 */
public interface ActivitiesListItemBuilder {
  /**
   * The listener types name ActivitiesListItem_, so each callback receives the concrete model and
   * its holder.
   */
  ActivitiesListItemBuilder onBind(OnModelBoundListener<ActivitiesListItem_, ActivitiesListViewHolder> listener);

  ActivitiesListItemBuilder onUnbind(OnModelUnboundListener<ActivitiesListItem_, ActivitiesListViewHolder> listener);

  ActivitiesListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> listener);

  ActivitiesListItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> listener);

  /**
   * The id overloads give the model its identity within a controller, and ActivitiesListItem_
   * forwards each one to EpoxyModel.
   */
  ActivitiesListItemBuilder id(long id);

  ActivitiesListItemBuilder id(long id1, long id2);

  ActivitiesListItemBuilder id(@Nullable CharSequence key);

  ActivitiesListItemBuilder id(@Nullable CharSequence key1, long id2);

  ActivitiesListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... otherKeys);

  ActivitiesListItemBuilder id(@Nullable Number... ids);

  ActivitiesListItemBuilder layout(@LayoutRes int layoutRes);

  ActivitiesListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * item takes a Loadable of Event, so a row can be built before its event has loaded.
   */
  ActivitiesListItemBuilder item(Loadable<Event> item);

  /**
   * clickAction takes a no-argument Kotlin function returning Unit. show and hide exist on the
   * model but are not part of this interface.
   */
  ActivitiesListItemBuilder clickAction(Function0<Unit> clickAction);
}
