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
 * Chainable setters for the single competition row model; each call returns the builder so
 * settings can be strung together. Listener methods hand back the CompetitionRowSingleItem_ model
 * together with its CompetitionSingleViewHolder, so a listener reads the current values through
 * the model's getters rather than through this interface.
 */
public interface CompetitionRowSingleItemBuilder {

    /**
     * Display image with aspect ratio
     */
    CompetitionRowSingleItemBuilder imageRatio(float imageRatio);

    /**
     * Action run when the row is clicked. The model compares it with equals, so setting an action
     * that is not equal to the previous one makes the model differ and the row bind again.
     */
    CompetitionRowSingleItemBuilder clickAction(Function0<Unit> clickAction);

    /**
     * Loadable data
     */
    CompetitionRowSingleItemBuilder item(Loadable<RowItem.Competition> item);

    /**
     * @param key a key that identifies the id, should stay the same between different
     *            instances
     */
    CompetitionRowSingleItemBuilder id(@Nullable CharSequence key);

    /**
     * @param key a key that identifies the id, should stay the same between different
     *            instances
     */
    CompetitionRowSingleItemBuilder id(@Nullable CharSequence key, long id);

    /**
     * @param key a key that identifies the id, should stay the same between different
     *            instances
     */
    CompetitionRowSingleItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeyValuePairs);

    /**
     * @param id stable unique id for this model.
     */
    CompetitionRowSingleItemBuilder id(long id);

    /**
     * @param id          stable unique id for this model.
     * @param secondaryId second part of combined id.
     */
    CompetitionRowSingleItemBuilder id(long id, long secondaryId);

    /**
     * @param idNumbers all parts of the id are used (together) to identify this model.
     */
    CompetitionRowSingleItemBuilder id(@Nullable Number... idNumbers);

    /**
     * Used to control how many spans this model takes up. Only affects grid layouts
     */
    CompetitionRowSingleItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);

    /**
     * Sets the layout resource used by this model.
     */
    CompetitionRowSingleItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * Add a model change listener that will be triggered when the model is bound to a view
     */
    CompetitionRowSingleItemBuilder onBind(
            OnModelBoundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelBoundListener
    );

    /**
     * Add a listener that will be triggered when the model is unbound to a view
     */
    CompetitionRowSingleItemBuilder onUnbind(
            OnModelUnboundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelUnboundListener
    );

    /**
     * Add a listener that is notified when the model's visibility state changes.
     */
    CompetitionRowSingleItemBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityStateChangedListener
    );

    /**
     * Add a listener that is notified when the model's visibility changes.
     */
    CompetitionRowSingleItemBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityChangedListener
    );
}
