package it.quanolio.shopping.ui.home.follow_more_shops;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Fluent setters for DescriptionListItem_; every method returns the builder so calls can be
 * chained.
 */
public interface DescriptionListItemBuilder {

    /**
     * @param id The new item id to set for this model.
     */
    DescriptionListItemBuilder id(long id);

    /**
     * Builds a single model id from two long values.
     */
    DescriptionListItemBuilder id(long id1, long id2);

    /**
     * @param key A key which uniquely identifies this model.
     */
    DescriptionListItemBuilder id(@Nullable CharSequence key);

    /**
     * Builds a single model id from a text key and a number.
     */
    DescriptionListItemBuilder id(@Nullable CharSequence key1, long key2);

    /**
     * Builds a single model id from several text keys.
     */
    DescriptionListItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    /**
     * Builds a single model id from several numbers.
     */
    DescriptionListItemBuilder id(@Nullable Number... keys);

    /**
     * @param layoutRes Model layout resource id
     */
    DescriptionListItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * @param listener Add an listener to be called when this model is bound to a view.
     */
    DescriptionListItemBuilder onBind(
            OnModelBoundListener<DescriptionListItem_, DescriptionViewHolder>
                    listener);

    /**
     * @param listener Add an listener to be called when this model is unbound from its view.
     */
    DescriptionListItemBuilder onUnbind(
            OnModelUnboundListener<DescriptionListItem_, DescriptionViewHolder>
                    listener);

    /**
     * @param listener Add an listener to be called when this model's visibility state changes.
     */
    DescriptionListItemBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<DescriptionListItem_, DescriptionViewHolder> listener);

    /**
     * @param listener Add an listener to be called when this model's visibility changes.
     */
    DescriptionListItemBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<DescriptionListItem_, DescriptionViewHolder> listener);

    /**
     * Text for the item; it takes part in equals and hashCode, so changing it makes the model
     * differ.
     */
    DescriptionListItemBuilder description(String description);

    /**
     * Stores data about how this view should span in a Grid layout, such as the
     * {@link androidx.recyclerview.widget.RecyclerView} with a
     * {@link androidx.recyclerview.widget.GridLayoutManager}
     */
    DescriptionListItemBuilder spanSizeOverride(
            @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
