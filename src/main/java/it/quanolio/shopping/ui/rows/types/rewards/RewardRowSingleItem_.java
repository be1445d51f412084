/*
 * Backs a single reward row in an Epoxy list: the parent class holds a Loadable reward, an image
 * ratio and a click callback, and this model adds four optional lifecycle listeners. Setters run
 * onMutation before writing, so Epoxy can reject edits to a model already added to a controller.
 * addTo records the hash, and the bind hooks compare against it to catch late changes. Unlike the
 * posts row, reset restores a loading placeholder and a do-nothing callback instead of nulls.
 * equals also compares the callback itself, not only whether one is set.
 */
package it.quanolio.shopping.ui.rows.types.rewards;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

/**
 * Epoxy generated model for {@link RewardRowSingleItem}.
 */
public class RewardRowSingleItem_ extends RewardRowSingleItem implements GeneratedModel<RewardSingleViewHolder>, RewardRowSingleItemBuilder {
  /**
   * Each listener stays null until it is set. Equality and hashing look only at whether a listener
   * is set, not at which listener it is.
   */
  private OnModelBoundListener<RewardRowSingleItem_, RewardSingleViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<RewardRowSingleItem_, RewardSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  protected RewardSingleViewHolder createNewHolder(ViewParent parent) {
    // The parent argument is unused, and each call returns a new holder.
    return new RewardSingleViewHolder();
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder,
          final RewardSingleViewHolder object, final int position) {
    // Fails when the hash differs from the one recorded in addTo, which means the model was edited
    // after being added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void addTo(EpoxyController modelCollector) {
    // Order matters here: the base call adds the model before addWithDebugValidation takes its
    // hash.
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);

  }

  @Override
  public void handlePostBind(final RewardSingleViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener runs before the check, so any change it makes to the model's fields is
      // reported.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(RewardSingleViewHolder object) {
    // super.unbind runs first, and the listener then sees the holder after base cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
          RewardSingleViewHolder object) {
    // The listener receives this model and the holder before the base class handles the change.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, RewardSingleViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public RewardRowSingleItem_ item(Loadable<RowItem.Reward> item) {
    // onMutation comes before each write, so a model already added to a controller is rejected
    // before its field changes.
    onMutation();
    super.setItem(item);
    return this;
  }

  /**
   * The plain getters read values back without the mutation check.
   */
  public Loadable<RowItem.Reward> item() {
    return super.getItem();
  }

  @Override
  public RewardRowSingleItem_ imageRatio(float imageRatio) {
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  public float imageRatio() {
    return super.getImageRatio();
  }

  @Override
  public RewardRowSingleItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public RewardRowSingleItem_ onBind(
      OnModelBoundListener<RewardRowSingleItem_, RewardSingleViewHolder> listener) {
    // Listener setters also go through onMutation, because whether a listener is set enters equals
    // and hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RewardRowSingleItem_ onUnbind(
      OnModelUnboundListener<RewardRowSingleItem_, RewardSingleViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RewardRowSingleItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RewardRowSingleItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RewardRowSingleItem_ id(long id) {
    // These overloads forward to the base class and return this model's type, so chained calls
    // keep access to item, imageRatio and clickAction.
    super.id(id);
    return this;
  }

  @Override
  public RewardRowSingleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RewardRowSingleItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RewardRowSingleItem_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public RewardRowSingleItem_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public RewardRowSingleItem_ id(@Nullable Number... id) {
    super.id(id);
    return this;
  }

  @Override
  public RewardRowSingleItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public RewardRowSingleItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public RewardRowSingleItem_ show() {
    super.show();
    return this;
  }

  @Override
  public RewardRowSingleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public RewardRowSingleItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public RewardRowSingleItem_ reset() {
    // Clears the listeners and then sets item to a fresh LoadingObject, imageRatio to 0 and
    // clickAction to a function that does nothing. The base class resets its own state after that,
    // so this method never leaves item or the callback null.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(new Loadable.LoadingObject<>());
    super.setImageRatio(0f);
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RewardRowSingleItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RewardRowSingleItem_ that = (RewardRowSingleItem_) o;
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
    // item uses Loadable's own equals, and two null items count as equal.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    // Unlike ==, Float.compare treats NaN as equal to NaN and treats 0f as different from -0f.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    // The callback is compared with its own equals, not just as set or unset, so a different
    // function object can make two models differ.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each step multiplies by 31 and adds a term. With base hash h and only the bound listener
    // set, the first step gives 31*h + 1, and an imageRatio of 0 later adds 0.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    // -0f == +0.0f is true, so both zeros hash to 0. Every other value, NaN included, hashes to
    // its floatToIntBits, which maps all NaNs to one value and so agrees with Float.compare.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The callback is left out of the text, and the base class's description follows the closing
    // brace.
    return "RewardRowSingleItem_{" +
        "item=" + getItem() +
        ", imageRatio=" + getImageRatio() +
        "}" + super.toString();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used as the layout when layout() has not set another one.
    return R.layout.row_reward_single_item;
  }
}
