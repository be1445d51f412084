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
   * Every setter returns the builder so calls can chain. ActivitiesListItem_ returns itself from
   * each one.
   */
  ActivitiesListItemBuilder onBind(OnModelBoundListener<ActivitiesListItem_, ActivitiesListViewHolder> p0);

  ActivitiesListItemBuilder onUnbind(OnModelUnboundListener<ActivitiesListItem_, ActivitiesListViewHolder> p0);

  ActivitiesListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> p0);

  ActivitiesListItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> p0);

  ActivitiesListItemBuilder id(long p0);

  ActivitiesListItemBuilder id(long p0, long p1);

  ActivitiesListItemBuilder id(@Nullable CharSequence p0);

  ActivitiesListItemBuilder id(@Nullable CharSequence p0, long p1);

  ActivitiesListItemBuilder id(@Nullable CharSequence p0, @Nullable CharSequence... p1);

  ActivitiesListItemBuilder id(@Nullable Number... p0);

  ActivitiesListItemBuilder layout(@LayoutRes int p0);

  ActivitiesListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback p0);

  /**
   * item and clickAction are the only row-specific setters. The implementing model counts both in
   * equals and hashCode.
   */
  ActivitiesListItemBuilder item(Loadable<Event> p0);

  ActivitiesListItemBuilder clickAction(Function0<Unit> p0);
}
