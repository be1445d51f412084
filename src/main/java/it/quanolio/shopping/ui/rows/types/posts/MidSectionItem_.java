/*
 * Concrete Epoxy model that adds to its superclass the chained setters, four optional lifecycle
 * listeners and the equality rules that Epoxy's diff relies on. A controller configures it through
 * the setters, each of which calls onMutation before writing. addTo then records the model, and
 * from that point the pre-bind and post-bind checks confirm its hashCode has not moved. equals and
 * hashCode cover the userFollowsShops flag and whether each listener is set, so they decide when a
 * rebuilt row is rebound.
 */
package it.quanolio.shopping.ui.rows.types.posts;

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

public class MidSectionItem_ extends MidSectionItem implements GeneratedModel<MidSectionViewHolder>, MidSectionItemBuilder {
    /**
     * Each listener field stays null until its matching setter is called, and reset clears all
     * four.
     */
    private OnModelBoundListener<MidSectionItem_, MidSectionViewHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<MidSectionItem_, MidSectionViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<MidSectionItem_, MidSectionViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<MidSectionItem_, MidSectionViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController collector) {
        // super.addTo must run first. addWithDebugValidation then records the controller and this
        // model's hashCode, which the bind-time checks compare against.
        super.addTo(collector);
        addWithDebugValidation(collector);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MidSectionItem_)) return false;
        if (!super.equals(o)) return false;
        MidSectionItem_ that = (MidSectionItem_) o;
        // Listeners are compared only by whether each one is set. Swapping one non-null listener
        // for another leaves the models equal, so passing a fresh lambda on every build does not
        // by itself mark the row changed.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel
                == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel
                == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that
                .onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that
                .onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // The flag is the only value this class adds to equality. Two models that are otherwise
        // equal differ when one holds true and the other false.
        if (getUserFollowsShops() != that.getUserFollowsShops()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field by field: each listener adds 1 if set and 0 if not, and the flag
        // adds 1 or 0. Example: a superclass hash h with only onBind set and the flag true gives
        // 31^5·h + 31^4 + 1, with int overflow wrapping.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (getUserFollowsShops() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only the flag is printed. The listeners are left out, and the superclass text follows
        // the closing brace.
        return "MidSectionItem_{" +
                "userFollowsShops=" + getUserFollowsShops() +
                "}" + super.toString();
    }

    @Override
    protected MidSectionViewHolder createNewHolder(ViewParent parent) {
        // The parent is not used; each call returns a new MidSectionViewHolder.
        return new MidSectionViewHolder();
    }

    @Override
    public void handlePostBind(MidSectionViewHolder object, int position) {
        // The field is read into a local once, then the listener is called with this model, the
        // holder and the adapter position.
        OnModelBoundListener<MidSectionItem_, MidSectionViewHolder> listener = onModelBoundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        // Runs after the listener, so a listener that alters the model is caught here. It compares
        // the current hashCode with the one recorded when the model was added.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder eachBinding, MidSectionViewHolder object, int position) {
        // Catches changes made after addTo but before binding starts, such as a setter called on a
        // model already handed to the controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and " +
                "being bound.", position);
    }

    @Override
    public MidSectionItem_ hide() {
        // hide, show, layout and spanSizeOverride only forward to the superclass. They narrow the
        // return type so a chain keeps the concrete model type.
        super.hide();
        return this;
    }

    @Override
    public MidSectionItem_ onBind(OnModelBoundListener<MidSectionItem_, MidSectionViewHolder> listener) {
        // onMutation runs before the field changes, so Epoxy can reject edits to a model already
        // added to a controller. Every listener setter and the flag setter here follow this order.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public MidSectionItem_ onUnbind(OnModelUnboundListener<MidSectionItem_, MidSectionViewHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public MidSectionItem_ reset() {
        // Clearing the listeners and the flag before super.reset lets one instance be reused with
        // all its defaults; the flag's default is false.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setUserFollowsShops(false);
        super.reset();
        return this;
    }

    @Override
    public MidSectionItem_ userFollowsShops(boolean userFollowsShops) {
        onMutation();
        super.setUserFollowsShops(userFollowsShops);
        return this;
    }

    /**
     * This no-argument getter neither checks for mutation nor returns the model, unlike the setter
     * of the same name.
     */
    public boolean userFollowsShops() {
        return super.getUserFollowsShops();
    }

    @Override
    public MidSectionItem_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public MidSectionItem_ show() {
        super.show();
        return this;
    }

    @Override
    public MidSectionItem_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used when layout() was never called on this model.
        return R.layout.item_rows_posts_mid_section;
    }

    @Override
    public MidSectionItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void unbind(MidSectionViewHolder object) {
        // The superclass unbind runs first, then the unbound listener, if one is set, with this
        // model and the holder.
        super.unbind(object);
        OnModelUnboundListener<MidSectionItem_, MidSectionViewHolder> listener = onModelUnboundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int
            visibleWidth, MidSectionViewHolder object) {
        // The listener sees the four visibility values before the superclass handler receives the
        // same values.
        OnModelVisibilityChangedListener<MidSectionItem_, MidSectionViewHolder> listener =
                onModelVisibilityChangedListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, MidSectionViewHolder object) {
        // As with the size callback, the listener runs first and the superclass handler second,
        // both with the same state.
        OnModelVisibilityStateChangedListener<MidSectionItem_, MidSectionViewHolder> listener =
                onModelVisibilityStateChangedListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public MidSectionItem_ onVisibilityChanged(OnModelVisibilityChangedListener<MidSectionItem_, MidSectionViewHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public MidSectionItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<MidSectionItem_, MidSectionViewHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public MidSectionItem_ id(long id) {
        // Each id overload forwards unchanged to the superclass, which turns the arguments into
        // the model's long id. The override only narrows the return type.
        super.id(id);
        return this;
    }

    @Override
    public MidSectionItem_ id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public MidSectionItem_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public MidSectionItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public MidSectionItem_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public MidSectionItem_ id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }
}
