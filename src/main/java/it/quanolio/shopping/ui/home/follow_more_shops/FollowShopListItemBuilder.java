package it.quanolio.shopping.ui.home.follow_more_shops;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import it.quanolio.androidsdk.models.Shop;

import kotlin.Unit;

/**
 * Fluent setters for FollowShopListItem_; every method returns the builder so calls can be
 * chained.
 */
public interface FollowShopListItemBuilder {

    /**
     * @param id The new item id to set for this model.
     */
    FollowShopListItemBuilder id(long id);

    /**
     * Builds a single model id from two long values.
     */
    FollowShopListItemBuilder id(long id1, long id2);

    /**
     * @param key A key which uniquely identifies this model.
     */
    FollowShopListItemBuilder id(@Nullable CharSequence key);

    /**
     * Builds a single model id from a text key and a number.
     */
    FollowShopListItemBuilder id(@Nullable CharSequence key1, long key2);

    /**
     * Builds a single model id from several text keys.
     */
    FollowShopListItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    /**
     * Builds a single model id from several numbers.
     */
    FollowShopListItemBuilder id(@Nullable Number... keys);

    /**
     * @param layoutRes Model layout resource id
     */
    FollowShopListItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * @param listener Add an listener to be called when this model is bound to a view.
     */
    FollowShopListItemBuilder onBind(
            OnModelBoundListener<FollowShopListItem_, FollowShopViewHolder>
                    listener);

    /**
     * @param listener Add an listener to be called when this model is unbound from its view.
     */
    FollowShopListItemBuilder onUnbind(
            OnModelUnboundListener<FollowShopListItem_, FollowShopViewHolder>
                    listener);

    /**
     * @param listener Add an listener to be called when this model's visibility state changes.
     */
    FollowShopListItemBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<FollowShopListItem_, FollowShopViewHolder> listener);

    /**
     * @param listener Add an listener to be called when this model's visibility changes.
     */
    FollowShopListItemBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<FollowShopListItem_, FollowShopViewHolder> listener);

    /**
     * Click callback for the item, typed to produce a Unit.
     */
    FollowShopListItemBuilder onClick(Function0<Unit> onClick);

    /**
     * Second click callback, kept apart from onClick and typed the same way.
     */
    FollowShopListItemBuilder onFollowClicked(Function0<Unit> onFollowClicked);

    /**
     * Flag passed to the model that controls whether a photo is shown.
     */
    FollowShopListItemBuilder showPhoto(boolean showPhoto);

    /**
     * Shop passed to the model; the item is bound from its data.
     */
    FollowShopListItemBuilder shop(Shop shop);

    /**
     * Stores data about how this view should span in a Grid layout, such as the
     * {@link androidx.recyclerview.widget.RecyclerView} with a
     * {@link androidx.recyclerview.widget.GridLayoutManager}
     */
    FollowShopListItemBuilder spanSizeOverride(
            @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
