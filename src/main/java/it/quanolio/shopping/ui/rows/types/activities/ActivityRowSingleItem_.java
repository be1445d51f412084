/*
 * Wraps ActivityRowSingleItem as an Epoxy model with chainable setters, four optional lifecycle
 * listeners and debug checks on its state. A controller sets item, imageRatio and clickAction,
 * then calls addTo, which records the model's hashCode. The pre-bind and post-bind hooks compare
 * against that record, so a change made after adding is reported as an error. equals and hashCode
 * cover the three row fields plus whether each listener is set, and this is what Epoxy's diff and
 * those checks see. reset puts the fields back to defaults so the instance can be reused.
 */
package it.quanolio.shopping.ui.rows.types.activities;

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

/**
 * Implementing GeneratedModel gives the adapter the handlePreBind and handlePostBind hooks.
 * Implementing ActivityRowSingleItemBuilder lets each setter return this concrete type, so chained
 * calls keep the row-specific setters.
 */
public class ActivityRowSingleItem_ extends ActivityRowSingleItem
    implements GeneratedModel<ActivitiesSingleViewHolder>, ActivityRowSingleItemBuilder {
  /**
   * Set through onBind and called from handlePostBind after each bind; null means no callback.
   */
  private OnModelBoundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Set through onUnbind and called only after the superclass unbind has run.
   */
  private OnModelUnboundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Called from onVisibilityStateChanged, ahead of the superclass handler.
   */
  private OnModelVisibilityStateChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Called from onVisibilityChanged with the visible percentages and pixel sizes, ahead of the
   * superclass handler.
   */
  private OnModelVisibilityChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    // Runs after the model is added, so the hashCode it records is the state the later validate
    // calls compare against.
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ActivityRowSingleItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ActivityRowSingleItem_ that = (ActivityRowSingleItem_) o;
    // A listener counts only by being set or not. Swapping one non-null listener for another
    // leaves the models equal, so the diff does not rebind for that change.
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
    // The item is compared with its own equals, and null on both sides counts as equal.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    // Float.compare, unlike ==, tells 0.0f from -0.0f and treats NaN as equal to itself.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    // This relies on Function0.equals, which for a plain lambda is identity. A new lambda on each
    // build therefore makes otherwise equal models differ.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 or 0, matching equals, which checks only whether it is present.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    // Both 0.0f and -0.0f compare equal to +0.0f with !=, so both add 0. 1.0f adds
    // Float.floatToIntBits(1.0f), which is 1065353216. Equal ratios always hash alike, which is
    // all equals needs.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Listeners and clickAction are left out of the text, and the superclass text follows the
    // closing brace.
    return "ActivityRowSingleItem_{" +
        "item=" + getItem() +
        ", imageRatio=" + getImageRatio() +
        "}" + super.toString();
  }

  @Override
  public void unbind(ActivitiesSingleViewHolder holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public ActivityRowSingleItem_ onBind(
      OnModelBoundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener) {
    // With Epoxy debug validation on, onMutation rejects a change once the model has been added to
    // a controller, so listeners must be set before addTo.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ActivityRowSingleItem_ onUnbind(
      OnModelUnboundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ActivityRowSingleItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ActivityRowSingleItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ActivitiesSingleViewHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // The listener sees the raw visibility values before the superclass handles them.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ActivitiesSingleViewHolder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public ActivityRowSingleItem_ item(Loadable<RowItem.Activity> item) {
    // Setting item changes equals and hashCode, so it must happen before addTo or the bind checks
    // fail; item() with no argument only reads.
    onMutation();
    super.setItem(item);
    return this;
  }

  public Loadable<RowItem.Activity> item() {
    return super.getItem();
  }

  @Override
  public ActivityRowSingleItem_ imageRatio(float imageRatio) {
    // imageRatio takes part in equals and hashCode like item, so the same ordering rule applies.
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  public float imageRatio() {
    return super.getImageRatio();
  }

  @Override
  public ActivityRowSingleItem_ clickAction(Function0<Unit> clickAction) {
    // The click action is compared by equals, so passing a new lambda each build marks the model
    // as changed.
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public ActivityRowSingleItem_ reset() {
    // This class's fields are cleared before super.reset. imageRatio returns to 0, item to a
    // loading placeholder and clickAction to a no-op.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // The defaults are written through the super setters, which do not call onMutation themselves.
    super.setItem(new Loadable.LoadingObject<>());
    super.setImageRatio(0);
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public ActivityRowSingleItem_ id(long id) {
    // Each id overload forwards to EpoxyModel and only narrows the return type to this class.
    super.id(id);
    return this;
  }

  @Override
  public ActivityRowSingleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ActivityRowSingleItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ActivityRowSingleItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public ActivityRowSingleItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public ActivityRowSingleItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ActivityRowSingleItem_ layout(@LayoutRes int layoutRes) {
    // A layout set here replaces the one from getDefaultLayout.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ActivityRowSingleItem_ show() {
    // show, show(boolean) and hide forward unchanged and return this for chaining.
    super.show();
    return this;
  }

  @Override
  public ActivityRowSingleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ActivityRowSingleItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ActivityRowSingleItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  protected ActivitiesSingleViewHolder createNewHolder(ViewParent parent) {
    // The parent view is not used; every call builds a fresh holder.
    return new ActivitiesSingleViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used when layout() was never called.
    return R.layout.activities_row_single_item;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder modelState,
      final ActivitiesSingleViewHolder object, final int position) {
    // Before binding, this check throws if the hashCode no longer matches the value recorded in
    // addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the "
        + "controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ActivitiesSingleViewHolder object, final int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The bound listener runs before the second check. A listener that changes this model
      // therefore makes that check fail.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }
}
