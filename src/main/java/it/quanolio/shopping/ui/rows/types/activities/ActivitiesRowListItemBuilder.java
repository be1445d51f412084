/*
 * Declares the chainable setters for the model that shows an activity as a list row. Each method
 * sets one property or callback and returns the builder, so a caller can set the item, click
 * action, image ratio, loading-state flag, id and listeners in one expression.
 * ActivitiesRowListItem_ implements it, and each of its setters returns that same model instance.
 */
package it.quanolio.shopping.ui.rows.types.activities;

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

/**
 * Builder for the model that renders an {@link it.quanolio.shopping.api.model.rows.RowItem.Activity} item in a list
 */
public interface ActivitiesRowListItemBuilder {
    ActivitiesRowListItemBuilder clickAction(Function0<Unit> clickAction);

    ActivitiesRowListItemBuilder enableLoadingStates(boolean enableLoadingStates);

    /**
     * The id overloads feed Epoxy's model id, which has to differ between models in one controller
     * so rows can be diffed. The two-long, key-plus-long and multi-key forms combine their parts
     * into that single id.
     */
    ActivitiesRowListItemBuilder id(long id);

    ActivitiesRowListItemBuilder id(long id1, long id2);

    ActivitiesRowListItemBuilder id(@Nullable CharSequence key);

    ActivitiesRowListItemBuilder id(@Nullable CharSequence key, long id);

    ActivitiesRowListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

    ActivitiesRowListItemBuilder id(@Nullable Number... ids);

    ActivitiesRowListItemBuilder imageRatio(float imageRatio);

    /**
     * The item is a Loadable, so the row can be set up with a loading placeholder before the
     * activity data exists.
     */
    ActivitiesRowListItemBuilder item(Loadable<RowItem.Activity> item);

    ActivitiesRowListItemBuilder layout(@LayoutRes int layoutRes);

    ActivitiesRowListItemBuilder onBind(OnModelBoundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener);

    ActivitiesRowListItemBuilder onUnbind(OnModelUnboundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener);

    ActivitiesRowListItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener);

    ActivitiesRowListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener);

    ActivitiesRowListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
