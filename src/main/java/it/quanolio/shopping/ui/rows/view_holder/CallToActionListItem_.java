/*
 * Epoxy list model for the call-to-action row, built on CallToActionListItem and inflating
 * layout_call_to_action into a CallToActionViewHolder. Callers configure it through the chainable
 * CallToActionListItemBuilder setters, and each state-changing setter calls onMutation before
 * writing. addTo then registers the model with an EpoxyController and records its hash. Before and
 * after binding, validateStateHasNotChangedSinceAdded compares against that hash, so equals and
 * hashCode must cover every field that affects the row. Four optional lifecycle listeners are
 * stored here and invoked from the bind, unbind and visibility callbacks alongside the base
 * behaviour.
 */
package it.quanolio.shopping.ui.rows.view_holder;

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

import kotlin.Unit;

/**
 * 레이아웃 "layout_call_to_action"을 사용하는 `EpoxyModel`.
 */
public class CallToActionListItem_ extends CallToActionListItem implements GeneratedModel<CallToActionViewHolder>, CallToActionListItemBuilder {
  /**
   * Listener slots stay null until a setter fills them; equals and hashCode count only whether
   * each is set, so replacing one non-null listener with another leaves the model equal and does
   * not by itself force a rebind.
   */
  private OnModelBoundListener<CallToActionListItem_, CallToActionViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<CallToActionListItem_, CallToActionViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController modelCollector) {
    // super.addTo puts the model into the controller; addWithDebugValidation then records the
    // current hash that the pre- and post-bind checks compare against.
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    // Models are equal only when the base state matches, each listener slot is set on both or
    // unset on both, and the click actions are equal; Epoxy uses this to decide whether a row must
    // be rebound.
    if (o == this) {
      return true;
    }
    if (!(o instanceof CallToActionListItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CallToActionListItem_ that = (CallToActionListItem_) o;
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
    // Click actions are compared with equals. Unless Function0 overrides equals, a new callback
    // object on each build makes the model unequal and forces a rebind.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the base hash, four 0-or-1 listener flags and the click action hash with factor 31;
    // for example, base hash 7 with only the bound listener set and a null click action gives
    // ((((7*31+1)*31)*31)*31)*31 = 201327578. Any new field that affects binding must be added
    // here and in equals, or the bind checks will miss its changes.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists no own fields between the braces, so the click action never appears; the base
    // description follows.
    return "CallToActionListItem_{"
        + "}"
        + super.toString();
  }

  @Override
  protected CallToActionViewHolder createNewHolder(ViewParent parent) {
    // The parent view is not used; each call returns a new, empty holder.
    return new CallToActionViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used unless a caller overrides it with layout(int).
    return R.layout.layout_call_to_action;
  }

  @Override
  public void handlePostBind(final CallToActionViewHolder object, int position) {
    // The bound listener runs before the check, so a listener that changes this model during bind
    // makes the validation fail.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      CallToActionViewHolder object, final int position) {
    // Performs no binding; it only verifies that the hash still matches the one recorded in addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public CallToActionListItem_ clickAction(Function0<Unit> clickAction) {
    // onMutation must come before the write so Epoxy can reject a change to a model that has
    // already been added to a controller.
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  @Override
  public CallToActionListItem_ id(long id) {
    // Each id overload forwards to the base model and returns this as CallToActionListItem_, so
    // chained calls keep the concrete type.
    super.id(id);
    return this;
  }

  @Override
  public CallToActionListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CallToActionListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CallToActionListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CallToActionListItem_ id(@Nullable CharSequence key1,
      @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CallToActionListItem_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public CallToActionListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CallToActionListItem_ onBind(
      OnModelBoundListener<CallToActionListItem_, CallToActionViewHolder> onModelBoundListener) {
    // The listener setters also call onMutation first, because the presence of each listener is
    // part of the hash checked at bind.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public CallToActionListItem_ onUnbind(
      OnModelUnboundListener<CallToActionListItem_, CallToActionViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public CallToActionListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public CallToActionListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public void unbind(CallToActionViewHolder object) {
    // The base unbind runs first, and only then is the optional listener told, with this model and
    // the holder.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public CallToActionListItem_ hide() {
    // The visibility toggles delegate to the base and only narrow the return type for chaining.
    super.hide();
    return this;
  }

  @Override
  public CallToActionListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public CallToActionListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CallToActionListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public CallToActionListItem_ reset() {
    // Clears all four listeners and then stores a no-op action that returns Unit.INSTANCE instead
    // of null, before the base reset runs; unlike the setters, it does not call onMutation.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, CallToActionViewHolder object) {
    // The optional listener is notified before the base handler runs.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, CallToActionViewHolder object) {
    // The listener again runs before the base handler, receiving both the percentage and the pixel
    // visibility values.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  /**
   * A no-argument overload of clickAction that reads the stored callback rather than setting it.
   */
  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }
}
