package it.quanolio.shopping.ui.rows.types.rewards.list.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder interface for the {@link RewardsListExclusiveSeparator_} Model.
 */
public interface RewardsListExclusiveSeparatorBuilder {


    /**
     * @param id a stable id
     */
    RewardsListExclusiveSeparatorBuilder id(long id);

    /**
     * @param id a stable id
     */
    RewardsListExclusiveSeparatorBuilder id(long id, long id2);

    /**
     * @param key a stable id
     */
    RewardsListExclusiveSeparatorBuilder id(@Nullable CharSequence key);

    /**
     * @param key a stable id
     * @param id2 a stable id
     */
    RewardsListExclusiveSeparatorBuilder id(@Nullable CharSequence key, long id2);

    /**
     * @param key a stable id
     * @param otherKeys other stable ids
     */
    RewardsListExclusiveSeparatorBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    /**
     * @param ids stable ids
     */
    RewardsListExclusiveSeparatorBuilder id(@Nullable Number... ids);

    /**
     * @param layoutRes layout to use for this model.
     */
    RewardsListExclusiveSeparatorBuilder layout(@LayoutRes int layoutRes);

    /**
     * @param message the separator's text.
     */
    RewardsListExclusiveSeparatorBuilder message(String message);

    /**
     * The listener is typed to the separator model and ExclusiveSeparatorViewHolder, so a listener
     * written for the category item cannot be registered here.
     */
    RewardsListExclusiveSeparatorBuilder onBind(OnModelBoundListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> listener);

    RewardsListExclusiveSeparatorBuilder onUnbind(OnModelUnboundListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> listener);

    RewardsListExclusiveSeparatorBuilder onVisibilityChanged(OnModelVisibilityChangedListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> listener);

    /**
     * Takes the state-change variant. Percentage and size callbacks go through onVisibilityChanged
     * above.
     */
    RewardsListExclusiveSeparatorBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> listener);

    /**
     * Accepts null, as the annotation marks, like the other builder's spanSizeOverride.
     */
    RewardsListExclusiveSeparatorBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

}
