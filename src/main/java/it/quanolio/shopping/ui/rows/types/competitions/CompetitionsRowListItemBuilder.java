package it.quanolio.shopping.ui.rows.types.competitions;

import kotlin.jvm.functions.Function0;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

/**
 * Chainable setters for the competitions list row model, with the same item, imageRatio and
 * clickAction setters as the single-item builder plus enableLoadingStates. Listener methods hand
 * back the CompetitionsRowListItem_ model with its CompetitionsRowViewHolder, so callbacks read
 * values through that model.
 */
public interface CompetitionsRowListItemBuilder {

    /**
     * Action run when the row is clicked. It takes a Function0 typed to Unit, the same
     * type the single competition row builder accepts, so one action can be passed to either row
     * kind.
     */
    CompetitionsRowListItemBuilder clickAction(Function0<Unit> clickAction);

    /**
     * Loadable data
     */
    CompetitionsRowListItemBuilder item(Loadable<RowItem.Competition> item);

    /**
     * Display image with aspect ratio
     */
    CompetitionsRowListItemBuilder imageRatio(float imageRatio);

    /**
     * @param key a key that identifies the id, should stay the same between different
     *            instances
     */
    CompetitionsRowListItemBuilder id(@Nullable CharSequence key);

    /**
     * @param key a key that identifies the id, should stay the same between different
     *            instances
     */
    CompetitionsRowListItemBuilder id(@Nullable CharSequence key, long id);

    /**
     * @param key a key that identifies the id, should stay the same between different
     *            instances
     */
    CompetitionsRowListItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeyValuePairs);

    /**
     * Loading state indicator
     */
    CompetitionsRowListItemBuilder enableLoadingStates(boolean enableLoadingStates);

    /**
     * @param id stable unique id for this model.
     */
    CompetitionsRowListItemBuilder id(long id);

    /**
     * @param id          stable unique id for this model.
     * @param secondaryId second part of combined id.
     */
    CompetitionsRowListItemBuilder id(long id, long secondaryId);

    /**
     * @param idNumbers all parts of the id are used (together) to identify this model.
     */
    CompetitionsRowListItemBuilder id(@Nullable Number... idNumbers);

    /**
     * Used to control how many spans this model takes up. Only affects grid layouts
     */
    CompetitionsRowListItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);

    /**
     * Sets the layout resource used by this model.
     */
    CompetitionsRowListItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * Add a model change listener that will be triggered when the model is bound to a view
     */
    CompetitionsRowListItemBuilder onBind(
            OnModelBoundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelBoundListener
    );

    /**
     * Add a listener that will be triggered when the model is unbound to a view
     */
    CompetitionsRowListItemBuilder onUnbind(
            OnModelUnboundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelUnboundListener
    );

    /**
     * Add a listener that is notified when the model's visibility state changes.
     */
    CompetitionsRowListItemBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityStateChangedListener
    );

    /**
     * Add a listener that is notified when the model's visibility changes.
     */
    CompetitionsRowListItemBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityChangedListener
    );
}
