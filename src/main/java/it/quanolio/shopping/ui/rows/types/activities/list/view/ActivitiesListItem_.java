/*
 * Wraps ActivitiesListItem as an Epoxy model with chainable setters for item and clickAction, four
 * optional lifecycle listeners and debug checks on its state. A controller configures the model
 * through ActivitiesListItemBuilder and then calls addTo, which records the model's hashCode.
 * handlePreBind and handlePostBind check that the hashCode has not changed since then. equals and
 * hashCode cover item, clickAction and whether each listener is set, so these decide when Epoxy
 * rebinds the row.
 */
package it.quanolio.shopping.ui.rows.types.activities.list.view;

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

import it.quanolio.androidsdk.models.Event;
import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.Loadable;

import kotlin.Unit;

/**
 * GeneratedModel supplies the bind hooks the adapter calls. ActivitiesListItemBuilder is satisfied
 * with covariant returns, so chained calls keep this type.
 */
public class ActivitiesListItem_ extends ActivitiesListItem
    implements GeneratedModel<ActivitiesListViewHolder>, ActivitiesListItemBuilder {
  /**
   * Called from handlePostBind once binding finishes; stays null unless onBind is used.
   */
  private OnModelBoundListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called after the superclass unbind, so the holder has already been unbound.
   */
  private OnModelUnboundListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Called from onVisibilityStateChanged, before the superclass handler.
   */
  private OnModelVisibilityStateChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Called from onVisibilityChanged, before the superclass handler.
   */
  private OnModelVisibilityChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    // The hashCode recorded here is the value both bind-time checks compare against.
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ActivitiesListItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ActivitiesListItem_ that = (ActivitiesListItem_) o;
    // Listeners are compared only by presence. Replacing one set listener with another keeps the
    // models equal and does not trigger a rebind.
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
    // item uses its own equals, and two nulls count as equal.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    // A lambda compares by identity, so a fresh clickAction each build makes the models unequal.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The presence flags mirror the null checks in equals, so equal models get equal hashes.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only item is printed; the listeners and the click action are omitted.
    return "ActivitiesListItem_{" +
        "item=" + getItem() +
        "}" + super.toString();
  }

  @Override
  public void unbind(ActivitiesListViewHolder holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public ActivitiesListItem_ onBind(
      OnModelBoundListener<ActivitiesListItem_, ActivitiesListViewHolder> listener) {
    // onMutation is where Epoxy, with debug validation on, rejects changes made after addTo.
    // Listeners therefore belong before the model is added.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ActivitiesListItem_ onUnbind(
      OnModelUnboundListener<ActivitiesListItem_, ActivitiesListViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ActivitiesListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ActivitiesListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ActivitiesListViewHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // The listener runs first with the unmodified visibility values.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ActivitiesListViewHolder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public ActivitiesListItem_ item(Loadable<Event> item) {
    // item feeds equals and hashCode, so it must be set before addTo; the no-argument item() only
    // reads.
    onMutation();
    super.setItem(item);
    return this;
  }

  public Loadable<Event> item() {
    return super.getItem();
  }

  @Override
  public ActivitiesListItem_ clickAction(Function0<Unit> clickAction) {
    // clickAction is part of equals and hashCode, so the same ordering rule holds.
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public ActivitiesListItem_ reset() {
    // This class's fields are cleared before super.reset, leaving item loading and clickAction a
    // no-op.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // The super setters are used here and do not call onMutation themselves.
    super.setItem(new Loadable.LoadingObject<>());
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public ActivitiesListItem_ id(long id) {
    // The id overloads delegate to EpoxyModel and exist only to return this class.
    super.id(id);
    return this;
  }

  @Override
  public ActivitiesListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ActivitiesListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ActivitiesListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public ActivitiesListItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public ActivitiesListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ActivitiesListItem_ layout(@LayoutRes int layoutRes) {
    // This layout takes precedence over getDefaultLayout.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ActivitiesListItem_ show() {
    // The visibility setters forward unchanged and return this for chaining.
    super.show();
    return this;
  }

  @Override
  public ActivitiesListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ActivitiesListItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ActivitiesListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  protected ActivitiesListViewHolder createNewHolder(ViewParent parent) {
    // The parent is ignored and a new holder is made for each call.
    return new ActivitiesListViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used when no layout was set through layout().
    return R.layout.item_activities_list;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder modelState,
      final ActivitiesListViewHolder object, final int position) {
    // Throws before binding if the model's hashCode differs from the one taken in addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the "
        + "controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ActivitiesListViewHolder object, final int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // A listener that changes this model during the callback causes the following check to fail.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }
}
