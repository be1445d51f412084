package it.quanolio.shopping.ui.rows.types.rewards.list.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

/**
 * Builder interface for the {@link RewardCategoryItem_} Model.
 */
public interface RewardCategoryItemBuilder {


    /**
     * @param clickAction called when the item is clicked.
     */
    RewardCategoryItemBuilder clickAction(Function0<Unit> clickAction);

    /**
     * @param id a stable id
     */
    RewardCategoryItemBuilder id(long id);

    /**
     * @param id a stable id
     */
    RewardCategoryItemBuilder id(long id, long id2);

    /**
     * @param key a stable id
     */
    RewardCategoryItemBuilder id(@Nullable CharSequence key);

    /**
     * @param key a stable id
     * @param id2 a stable id
     */
    RewardCategoryItemBuilder id(@Nullable CharSequence key, long id2);

    /**
     * @param key a stable id
     * @param otherKeys other stable ids
     */
    RewardCategoryItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    /**
     * @param ids stable ids
     */
    RewardCategoryItemBuilder id(@Nullable Number... ids);

    /**
     * @param layoutRes layout to use for this model.
     */
    RewardCategoryItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * @param name the name shown on the button.
     */
    RewardCategoryItemBuilder name(String name);

    /**
     * Only whether a bound listener is set counts towards the item's equality. Replacing one
     * listener with another therefore does not by itself make the item count as changed.
     */
    RewardCategoryItemBuilder onBind(OnModelBoundListener<RewardCategoryItem_, RewardCategoryViewHolder> listener);

    RewardCategoryItemBuilder onUnbind(OnModelUnboundListener<RewardCategoryItem_, RewardCategoryViewHolder> listener);

    /**
     * Pairs with onVisibilityStateChanged below. The model invokes whichever listener is set
     * before its own base handling.
     */
    RewardCategoryItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> listener);

    RewardCategoryItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> listener);

    /**
     * @param selected if the item should be shown as selected.
     */
    RewardCategoryItemBuilder selected(boolean selected);

    /**
     * Accepts null, as the annotation marks.
     */
    RewardCategoryItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

}
