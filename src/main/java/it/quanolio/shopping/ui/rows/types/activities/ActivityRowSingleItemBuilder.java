/*
 * Declares the chainable setters for the activity model that fills an external custom view through
 * ActivitiesSingleViewHolder. It offers the same item, click action, image ratio, id, layout and
 * listener options as the list-row builder, but has no enableLoadingStates. Each method returns
 * the builder, so calls can be chained in one expression.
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
 * Builder for the model that renders an {@link it.quanolio.shopping.api.model.rows.RowItem.Activity} item in an external custom view
 */
public interface ActivityRowSingleItemBuilder {
    /**
     * Takes a Kotlin Function0 that returns Unit, so a Kotlin lambda can be passed directly.
     */
    ActivityRowSingleItemBuilder clickAction(Function0<Unit> clickAction);

    ActivityRowSingleItemBuilder id(long id);

    ActivityRowSingleItemBuilder id(long id1, long id2);

    ActivityRowSingleItemBuilder id(@Nullable CharSequence key);

    ActivityRowSingleItemBuilder id(@Nullable CharSequence key, long id);

    ActivityRowSingleItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

    ActivityRowSingleItemBuilder id(@Nullable Number... ids);

    ActivityRowSingleItemBuilder imageRatio(float imageRatio);

    /**
     * Accepts a Loadable, so a loading placeholder can be set before the activity data arrives.
     */
    ActivityRowSingleItemBuilder item(Loadable<RowItem.Activity> item);

    ActivityRowSingleItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * The listener types are tied to ActivityRowSingleItem_ and ActivitiesSingleViewHolder, so a
     * callback written for the list-row model does not fit here.
     */
    ActivityRowSingleItemBuilder onBind(OnModelBoundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener);

    ActivityRowSingleItemBuilder onUnbind(OnModelUnboundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener);

    ActivityRowSingleItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener);

    ActivityRowSingleItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener);

    ActivityRowSingleItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
