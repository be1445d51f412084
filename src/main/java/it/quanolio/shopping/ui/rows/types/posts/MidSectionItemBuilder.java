/*
 * Declares the chained setters that configure a mid-section row model before it goes into an Epoxy
 * controller. Each call returns the builder, so a row can be set up in one expression, and
 * MidSectionItem_ implements every method.
 */
package it.quanolio.shopping.ui.rows.types.posts;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface MidSectionItemBuilder {
    /**
     * The six id overloads all set one row identity. Use one form per row and keep it stable
     * across rebuilds so the diff can match the row with its earlier self.
     */
    MidSectionItemBuilder id(long id);

    MidSectionItemBuilder id(long id1, long id2);

    MidSectionItemBuilder id(@Nullable CharSequence key);

    MidSectionItemBuilder id(@Nullable CharSequence key, long secondaryKey);

    MidSectionItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    MidSectionItemBuilder id(@Nullable Number... ids);

    MidSectionItemBuilder layout(@LayoutRes int layoutRes);

    MidSectionItemBuilder onBind(OnModelBoundListener<MidSectionItem_, MidSectionViewHolder> listener);

    MidSectionItemBuilder onUnbind(OnModelUnboundListener<MidSectionItem_, MidSectionViewHolder> listener);

    MidSectionItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<MidSectionItem_, MidSectionViewHolder> listener);

    MidSectionItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<MidSectionItem_, MidSectionViewHolder> listener);

    MidSectionItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    MidSectionItemBuilder userFollowsShops(boolean userFollowsShops);
}
