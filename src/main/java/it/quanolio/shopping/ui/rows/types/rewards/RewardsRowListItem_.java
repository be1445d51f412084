/*
 * Extends RewardsRowListItem with chainable setters, listener hooks and value equality for Epoxy.
 * Every setter calls onMutation before writing through to the superclass, and the pre-bind and
 * post-bind hooks run validateStateHasNotChangedSinceAdded, so a change after the model joined a
 * controller is caught. equals and hashCode cover the item, loading flag, image ratio, click
 * action and whether each listener is set; Epoxy's diffing uses them to decide whether a row needs
 * rebinding. reset restores every field to its default so the instance can be reused.
 */
package it.quanolio.shopping.ui.rows.types.rewards;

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

public class RewardsRowListItem_ extends RewardsRowListItem
        implements GeneratedModel<RewardsRowViewHolder>, RewardsRowListItemBuilder {
    /**
     * Listener fields count toward equality only by being null or not, so swapping one listener
     * for another of the same kind does not force a rebind.
     */
    private OnModelBoundListener<RewardsRowListItem_, RewardsRowViewHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<RewardsRowListItem_, RewardsRowViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<RewardsRowListItem_, RewardsRowViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<RewardsRowListItem_, RewardsRowViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // After the base add, this records the model's state so the later validate calls have
        // something to compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RewardsRowListItem_)) {
            return false;
        }
        // The base comparison covers the EpoxyModel fields such as the id, so two rows with equal
        // content but different ids are still unequal.
        if (!super.equals(o)) {
            return false;
        }
        RewardsRowListItem_ that = (RewardsRowListItem_) o;
        // Only presence is compared: models with distinct bound listeners are equal, but one with
        // a listener and one without are not.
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
        // A null-safe comparison that relies on Loadable's own equals for the reward payload.
        if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
            return false;
        }
        if (getEnableLoadingStates() != that.getEnableLoadingStates()) {
            return false;
        }
        // Float.compare is used instead of != so NaN matches NaN and 0.0f differs from -0.0f; for
        // example Float.compare(0.0f, -0.0f) is 1, so those two ratios count as a change.
        if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
            return false;
        }
        // Compared with equals, so two distinct function objects count as a change unless their
        // class defines equality; this can make an otherwise identical row rebind.
        if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Listener presence hashes as 1 or 0, mirroring the null-only check in equals so equal
        // models hash alike.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
        result = 31 * result + (getEnableLoadingStates() ? 1 : 0);
        // +0.0f hashes to 0 while -0.0f goes through floatToIntBits and hashes non-zero,
        // consistent with Float.compare treating them as different.
        result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
        result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
        return result;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used only when layout() has not set another resource.
        return R.layout.row_reward_list_item;
    }

    @Override
    public String toString() {
        // The click action and listeners are left out, so two models that print the same may still
        // be unequal.
        return "RewardsRowListItem_{"
                + "item=" + getItem()
                + ", enableLoadingStates=" + getEnableLoadingStates()
                + ", imageRatio=" + getImageRatio()
                + "}" + super.toString();
    }

    @Override
    public void unbind(RewardsRowViewHolder holder) {
        // The base unbind runs before the listener, so the listener sees the holder after the
        // superclass has released it.
        super.unbind(holder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }

    @Override
    public RewardsRowListItem_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public RewardsRowListItem_ id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public RewardsRowListItem_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public RewardsRowListItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public RewardsRowListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public RewardsRowListItem_ id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public RewardsRowListItem_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public RewardsRowListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * No-argument overloads act as getters next to the same-named setters.
     */
    public Function0<Unit> clickAction() {
        return super.getClickAction();
    }

    @Override
    public RewardsRowListItem_ clickAction(Function0<Unit> clickAction) {
        // onMutation comes before the write so Epoxy can reject a change to a model already added
        // to a controller before any field is touched.
        onMutation();
        super.setClickAction(clickAction);
        return this;
    }

    public Loadable<RowItem.Reward> item() {
        return super.getItem();
    }

    @Override
    public RewardsRowListItem_ item(Loadable<RowItem.Reward> item) {
        onMutation();
        super.setItem(item);
        return this;
    }

    public boolean enableLoadingStates() {
        return super.getEnableLoadingStates();
    }

    @Override
    public RewardsRowListItem_ enableLoadingStates(boolean enableLoadingStates) {
        onMutation();
        super.setEnableLoadingStates(enableLoadingStates);
        return this;
    }

    public float imageRatio() {
        return super.getImageRatio();
    }

    @Override
    public RewardsRowListItem_ imageRatio(float imageRatio) {
        onMutation();
        super.setImageRatio(imageRatio);
        return this;
    }

    @Override
    public RewardsRowListItem_ show() {
        super.show();
        return this;
    }

    @Override
    public RewardsRowListItem_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public RewardsRowListItem_ hide() {
        super.hide();
        return this;
    }

    @Override
    public RewardsRowListItem_ onBind(OnModelBoundListener<RewardsRowListItem_, RewardsRowViewHolder> listener) {
        // Listener setters also call onMutation because listener presence is part of equals and
        // hashCode.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public RewardsRowListItem_ onUnbind(OnModelUnboundListener<RewardsRowListItem_, RewardsRowViewHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public RewardsRowListItem_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<RewardsRowListItem_, RewardsRowViewHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public RewardsRowListItem_ onVisibilityChanged(
            OnModelVisibilityChangedListener<RewardsRowListItem_, RewardsRowViewHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    protected RewardsRowViewHolder createNewHolder(ViewParent parent) {
        // The holder is built without the parent; its views are attached when Epoxy binds it.
        return new RewardsRowViewHolder();
    }

    @Override
    public RewardsRowListItem_ reset() {
        // Listeners are cleared first so a reused instance cannot carry callbacks from its last
        // use.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        // Defaults are a LoadingObject, loading states off, ratio 0.0f and a click action that
        // does nothing; they go through the super setters so no mutation check fires.
        super.setItem(new Loadable.LoadingObject<>());
        super.setEnableLoadingStates(false);
        super.setImageRatio(0.0f);
        super.setClickAction(() -> Unit.INSTANCE);

        // The base reset then clears the EpoxyModel state, such as the id and shown flag.
        super.reset();
        return this;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder,
                              RewardsRowViewHolder newObj, int position) {
        // Compares the current state with what was recorded at addTo, catching changes made
        // between adding and binding.
        validateStateHasNotChangedSinceAdded(
                "The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(
            RewardsRowViewHolder object,
            int position
    ) {
        // The bound listener runs after the view is bound; the check that follows also catches a
        // listener that changes the model.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.",
                position);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                    int visibleHeight, int visibleWidth,
                                    RewardsRowViewHolder object) {
        // The user listener is called before the superclass handler, with all four visibility
        // measurements passed through unchanged.
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel
                    .onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight,
                            visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight,
                visibleWidth, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState,
                                         RewardsRowViewHolder object) {
        // As with the other visibility hook, the listener runs first and the superclass still
        // receives every state change.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel
                    .onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }
}
