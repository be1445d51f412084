/*
 * Concrete Epoxy model that holds a post as a Loadable, a float image ratio and a click callback
 * on top of its superclass state, plus four optional lifecycle listeners. Setters call onMutation
 * before writing through the superclass setters. addTo records the model with its controller, and
 * the pre-bind and post-bind checks confirm its hashCode has not changed since. equals and
 * hashCode decide when Epoxy rebinds the row: item and click action compare by equals, the ratio
 * by Float.compare, and the listeners only by presence.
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

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

public class PostRowSingleItem_ extends PostRowSingleItem implements GeneratedModel<PostsSingleViewHolder>,
        PostRowSingleItemBuilder {
    /**
     * Each listener field stays null until its setter is called, and reset clears all four.
     */
    private OnModelBoundListener<PostRowSingleItem_, PostsSingleViewHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<PostRowSingleItem_, PostsSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<PostRowSingleItem_, PostsSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<PostRowSingleItem_, PostsSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController collector) {
        // super.addTo runs first. addWithDebugValidation then records the controller and the
        // current hashCode, which the bind checks use later.
        super.addTo(collector);
        addWithDebugValidation(collector);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PostRowSingleItem_)) return false;
        if (!super.equals(o)) return false;
        PostRowSingleItem_ that = (PostRowSingleItem_) o;
        // Listeners count only by whether each is set, so replacing one non-null listener with
        // another does not make the models unequal.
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
        // Null-safe comparison: two null items are equal, a null and a non-null item differ, and
        // otherwise the item's own equals decides.
        if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) return false;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, so a ratio
        // that flips sign at zero counts as a change.
        if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) return false;
        // The click action compares by equals. A function object that does not override equals
        // compares by identity, so passing a new one on each build makes the models unequal and
        // the row is rebound.
        if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Follows the same fields as equals, with 1 or 0 for each listener's presence and a
        // null-safe hash for the item and click action.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
        // The ratio adds 0 for both 0.0f and -0.0f, because -0.0f != +0.0f is false, and
        // Float.floatToIntBits otherwise; 1.5f adds 1069547520. Two models that equals separates
        // only by the sign of zero therefore share a hash, which is allowed.
        result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
        result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the item and ratio only; the click action and listeners are left out, and the
        // superclass text follows.
        return "PostRowSingleItem_{" +
                "item=" + getItem() +
                ", imageRatio=" + getImageRatio() +
                "}" + super.toString();
    }

    @Override
    public PostRowSingleItem_ clickAction(Function0<Unit> clickAction) {
        // onMutation runs before the value is stored, so a model already added to a controller can
        // be rejected before it changes.
        onMutation();
        super.setClickAction(clickAction);
        return this;
    }

    /**
     * The no-argument getter returns the stored callback without any mutation check.
     */
    public Function0<Unit> clickAction() {
        return super.getClickAction();
    }

    @Override
    protected PostsSingleViewHolder createNewHolder(ViewParent parent) {
        // The parent is not used; each call returns a new PostsSingleViewHolder.
        return new PostsSingleViewHolder();
    }

    @Override
    public void handlePostBind(PostsSingleViewHolder object, int position) {
        // The bound listener, if set, is called with this model, the holder and the position
        // before the post-bind check.
        OnModelBoundListener<PostRowSingleItem_, PostsSingleViewHolder> listener = onModelBoundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        // Because this check runs after the listener, a listener that changes the model fails it.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder eachBinding, PostsSingleViewHolder object, int position) {
        // Detects changes made between addTo and the start of binding by comparing the hashCode
        // with the one recorded at add time.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and " +
                "being bound.", position);
    }

    @Override
    public PostRowSingleItem_ hide() {
        // hide, show, layout and spanSizeOverride only forward to the superclass and return this
        // model, so chains keep the concrete type.
        super.hide();
        return this;
    }

    @Override
    public PostRowSingleItem_ imageRatio(float imageRatio) {
        // The ratio is stored as given, with no range or NaN check in this method.
        onMutation();
        super.setImageRatio(imageRatio);
        return this;
    }

    public float imageRatio() {
        return super.getImageRatio();
    }

    public Loadable<RowItem.Post> item() {
        return super.getItem();
    }

    @Override
    public PostRowSingleItem_ item(Loadable<RowItem.Post> item) {
        // Same order as the other setters: the mutation check first, then the superclass setter.
        onMutation();
        super.setItem(item);
        return this;
    }

    @Override
    public PostRowSingleItem_ onBind(OnModelBoundListener<PostRowSingleItem_, PostsSingleViewHolder> listener) {
        // Listener setters also call onMutation, because listener presence is part of equals and
        // hashCode.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public PostRowSingleItem_ onUnbind(OnModelUnboundListener<PostRowSingleItem_, PostsSingleViewHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public PostRowSingleItem_ reset() {
        // Everything returns to its default before the base reset: no listeners, a loading item,
        // ratio 0, a no-op click action.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setItem(new Loadable.LoadingObject<>());
        super.setImageRatio(0);
        // The lambda returns Unit.INSTANCE so it fits Function0<Unit>.
        super.setClickAction(() -> Unit.INSTANCE);
        // super.reset runs last, after this class's fields are back at their defaults.
        super.reset();
        return this;
    }

    @Override
    public PostRowSingleItem_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public PostRowSingleItem_ show() {
        super.show();
        return this;
    }

    @Override
    public PostRowSingleItem_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used when layout() was never called on this model.
        return R.layout.item_rows_posts_row_single;
    }

    @Override
    public PostRowSingleItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void unbind(PostsSingleViewHolder object) {
        // The superclass unbind runs first, then the unbound listener, if one is set.
        super.unbind(object);
        OnModelUnboundListener<PostRowSingleItem_, PostsSingleViewHolder> listener = onModelUnboundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int
            visibleWidth, PostsSingleViewHolder object) {
        // The listener receives the visibility values before the superclass handler is given the
        // same four values.
        OnModelVisibilityChangedListener<PostRowSingleItem_, PostsSingleViewHolder> listener =
                onModelVisibilityChangedListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, PostsSingleViewHolder object) {
        OnModelVisibilityStateChangedListener<PostRowSingleItem_, PostsSingleViewHolder> listener =
                onModelVisibilityStateChangedListener_epoxyGeneratedModel;
        // The state listener, if set, runs before the superclass handler, with the same state
        // value.
        if (listener != null) {
            listener.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public PostRowSingleItem_ onVisibilityChanged(OnModelVisibilityChangedListener<PostRowSingleItem_, PostsSingleViewHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public PostRowSingleItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<PostRowSingleItem_, PostsSingleViewHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public PostRowSingleItem_ id(long id) {
        // Each id overload passes its arguments unchanged to the superclass, which derives the
        // model's long id from them; only the return type is narrowed.
        super.id(id);
        return this;
    }

    @Override
    public PostRowSingleItem_ id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public PostRowSingleItem_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public PostRowSingleItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public PostRowSingleItem_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public PostRowSingleItem_ id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }
}
