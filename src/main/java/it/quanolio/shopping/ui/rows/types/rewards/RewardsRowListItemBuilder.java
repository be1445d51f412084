/*
 * Declares the chainable setup calls for a reward row in an Epoxy list, implemented by
 * RewardsRowListItem_. Each call returns the builder, so one expression can set the id, layout,
 * span size, click callback, loadable reward, loading-state flag, image ratio and the bind, unbind
 * and visibility listeners before the model is added to a controller.
 */
package it.quanolio.shopping.ui.rows.types.rewards;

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

public interface RewardsRowListItemBuilder {
    RewardsRowListItemBuilder id(long id);

    /**
     * The id overloads all end up as the Epoxy model id, which has to be stable and distinct per
     * row for diffing to match rows across rebuilds; the varargs forms combine several parts into
     * one id.
     */
    RewardsRowListItemBuilder id(@Nullable Number... ids);

    RewardsRowListItemBuilder id(long id, long secondId);

    RewardsRowListItemBuilder id(@Nullable CharSequence id);

    RewardsRowListItemBuilder id(@Nullable CharSequence id, @Nullable CharSequence... otherIds);

    RewardsRowListItemBuilder id(@Nullable CharSequence id, long secondId);

    RewardsRowListItemBuilder layout(@LayoutRes int layoutRes);

    RewardsRowListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    RewardsRowListItemBuilder clickAction(Function0<Unit> clickAction);

    /**
     * A Loadable lets the row exist before its reward arrives; the implementing model's reset puts
     * a LoadingObject here.
     */
    RewardsRowListItemBuilder item(Loadable<RowItem.Reward> item);

    RewardsRowListItemBuilder enableLoadingStates(boolean enableLoadingStates);

    RewardsRowListItemBuilder imageRatio(float imageRatio);

    /**
     * Listeners are typed to the concrete model class so callbacks receive RewardsRowListItem_ and
     * its RewardsRowViewHolder without casts.
     */
    RewardsRowListItemBuilder onBind(OnModelBoundListener<RewardsRowListItem_,RewardsRowViewHolder> onModelBoundListener_epoxyGeneratedModel);

    RewardsRowListItemBuilder onUnbind(OnModelUnboundListener<RewardsRowListItem_,RewardsRowViewHolder> onModelUnboundListener_epoxyGeneratedModel);

    RewardsRowListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RewardsRowListItem_,RewardsRowViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel);

    RewardsRowListItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<RewardsRowListItem_,RewardsRowViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel);
}
