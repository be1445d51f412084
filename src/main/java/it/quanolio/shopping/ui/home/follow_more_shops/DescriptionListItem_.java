/*
 * An Epoxy model for a list row that shows a description string. It adds fluent builder methods
 * and listener hooks on top of DescriptionListItem. Callers chain the id, layout, description and
 * listener setters, then add the model to an EpoxyController. The setters declared here call
 * onMutation first, so Epoxy can reject changes made too late. The pre-bind and post-bind hooks
 * check that the model's state has not changed since it was added. equals and hashCode cover the
 * description and which listeners are set, and Epoxy's diffing uses them to decide whether a row
 * must be bound again.
 */
package it.quanolio.shopping.ui.home.follow_more_shops;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import it.quanolio.shopping.R;

public class DescriptionListItem_ extends DescriptionListItem
        implements GeneratedModel<DescriptionViewHolder>, DescriptionListItemBuilder {
    /**
     * Optional callbacks. Each is null until set through the fluent methods and cleared again by
     * reset, and every hook below checks for null before calling it.
     */
    private OnModelBoundListener<DescriptionListItem_, DescriptionViewHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<DescriptionListItem_, DescriptionViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<DescriptionListItem_, DescriptionViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<DescriptionListItem_, DescriptionViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    protected DescriptionViewHolder createNewHolder(ViewParent parent) {
        // Returns a fresh holder for each new view. The view comes from getDefaultLayout unless
        // layout() chose another.
        return new DescriptionViewHolder();
    }

    @Override
    public void addTo(EpoxyController controller) {
        // Adds the model, then records its state so the bind hooks can later detect changes.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.description_list_item;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder eh, final DescriptionViewHolder holder,
            final int position) {
        // Runs before the bind and fails if the model's state changed after it was added to the
        // controller.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final DescriptionViewHolder holder, int position) {
        // The check that follows runs after both the bind and this listener, so it catches a
        // listener that changes the model.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
        }
        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);

    }

    @Override
    public void unbind(DescriptionViewHolder holder) {
        // The base unbind runs first, so the listener receives a holder that is already unbound.
        super.unbind(holder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }

    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, DescriptionViewHolder holder) {
        // The listener runs before the base class handles the new state, the same order the
        // visibility-changed hook below uses.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, DescriptionViewHolder holder) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }

    @Override
    public DescriptionListItem_ description(String description) {
        // onMutation lets Epoxy reject the change when the model may no longer be altered, before
        // the new description is stored.
        onMutation();
        super.setDescription(description);
        return this;
    }

    /**
     * Getter without a prefix that pairs with the fluent setter above.
     */
    public String description() {
        return super.getDescription();
    }

    @Override
    public DescriptionListItem_ show() {
        // show and hide are overridden only to return this type, so a chain keeps access to the
        // setters declared here.
        super.show();
        return this;
    }

    @Override
    public DescriptionListItem_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public DescriptionListItem_ hide() {
        super.hide();
        return this;
    }

    @Override
    public DescriptionListItem_ onBind(
            OnModelBoundListener<DescriptionListItem_, DescriptionViewHolder> onModelBoundListener_epoxyGeneratedModel) {
        // Setting a listener counts as a mutation because whether a listener is set takes part in
        // equals and hashCode.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
        return this;
    }

    @Override
    public DescriptionListItem_ onUnbind(
            OnModelUnboundListener<DescriptionListItem_, DescriptionViewHolder> onModelUnboundListener_epoxyGeneratedModel) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
        return this;
    }

    @Override
    public DescriptionListItem_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<DescriptionListItem_, DescriptionViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
        return this;
    }

    @Override
    public DescriptionListItem_ onVisibilityChanged(
            OnModelVisibilityChangedListener<DescriptionListItem_, DescriptionViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
        return this;
    }

    @Override
    public DescriptionListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public DescriptionListItem_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public DescriptionListItem_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public DescriptionListItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public DescriptionListItem_ id(@Nullable CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public DescriptionListItem_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public DescriptionListItem_ id(@Nullable Number... keys) {
        super.id(keys);
        return this;
    }

    @Override
    public DescriptionListItem_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public DescriptionListItem_ reset() {
        // Clears all four listeners and sets the description to an empty string rather than null,
        // then lets the base class reset its own state.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setDescription("");
        super.reset();
        return this;
    }

    /**
     * Listeners are compared only by whether they are set, so swapping one lambda for another
     * leaves two models equal and the diff does not bind the row again. The description is
     * compared by value, and null equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DescriptionListItem_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        DescriptionListItem_ that = (DescriptionListItem_) o;

        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener contributes 1 or 0, matching equals. With all four set and a null
        // description, the result is the base hash times 31^5 plus 31^4 + 31^3 + 31^2 + 31 =
        // 954304.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the description, then appends the base model's own string.
        return "DescriptionListItem_{" +
                "description=" + getDescription() +
                "}" + super.toString();
    }
}
