/*
 * Implements the film row builder on top of FilmRowSingleItem, storing each setter's value in the
 * base class and returning itself for chaining. The setters for item, imageRatio, clickAction and
 * the four listeners call onMutation first, so Epoxy can flag changes made after the model was
 * added. addTo records the model's state through addWithDebugValidation, and the pre-bind and
 * post-bind hooks check against that record, so equals and hashCode decide what counts as a
 * change. The listener fields are invoked around bind, unbind and visibility callbacks and are
 * cleared by reset.
 */
package it.quanolio.shopping.ui.rows.types.films;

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

public class FilmRowSingleItem_ extends FilmRowSingleItem implements GeneratedModel<FilmSingleViewHolder>, FilmRowSingleItemBuilder {
  /**
   * Each optional callback stays null until its builder method sets it, and every hook checks for
   * null before calling it.
   */
  private OnModelBoundListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Returns a fresh FilmSingleViewHolder on each call without using the parent.
   */
  @Override
  protected FilmSingleViewHolder createNewHolder(ViewParent parent) {
    return new FilmSingleViewHolder();
  }

  /**
   * Order matters here: super.addTo adds the model first, and then addWithDebugValidation records
   * its current state so that the later bind checks have a baseline.
   */
  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
  }

  /**
   * This layout is used unless layout() supplies another resource.
   */
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.item_film_big;
  }

  /**
   * Runs before binding and fails validation if the model's state differs from what was recorded
   * when it was added, which catches setters called after addTo.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder eph,
      FilmSingleViewHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The bound listener runs before the second check, so a listener that changes the model during
   * bind is reported as well.
   */
  @Override
  public void handlePostBind(final FilmSingleViewHolder holder, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * The base unbind runs first, so the listener sees the holder after the model's own cleanup.
   */
  @Override
  public void unbind(FilmSingleViewHolder holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  /**
   * The listener is told before the base class handles the new state, and onVisibilityChanged
   * below keeps the same order.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState, FilmSingleViewHolder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, FilmSingleViewHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  /**
   * hide and show override only to narrow the return type to FilmRowSingleItem_, so a chain keeps
   * access to this class's setters.
   */
  @Override
  public FilmRowSingleItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public FilmRowSingleItem_ show() {
    super.show();
    return this;
  }

  @Override
  public FilmRowSingleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * onMutation runs before the store, so a change made after the model was added is detected
   * before the value is replaced.
   */
  @Override
  public FilmRowSingleItem_ item(Loadable<RowItem.Film> item) {
    onMutation();
    super.setItem(item);
    return this;
  }

  /**
   * Reading a value back does not count as a mutation.
   */
  public Loadable<RowItem.Film> item() {
    return super.getItem();
  }

  @Override
  public FilmRowSingleItem_ imageRatio(float imageRatio) {
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  public float imageRatio() {
    return super.getImageRatio();
  }

  @Override
  public FilmRowSingleItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  /**
   * layout, spanSizeOverride and the id overloads delegate to the base methods and only narrow the
   * return type.
   */
  @Override
  public FilmRowSingleItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public FilmRowSingleItem_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public FilmRowSingleItem_ onBind(
      OnModelBoundListener<FilmRowSingleItem_, FilmSingleViewHolder> listener) {
    // Replacing a listener is treated as a mutation, like any field change.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FilmRowSingleItem_ onUnbind(
      OnModelUnboundListener<FilmRowSingleItem_, FilmSingleViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FilmRowSingleItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FilmRowSingleItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FilmRowSingleItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FilmRowSingleItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FilmRowSingleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FilmRowSingleItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FilmRowSingleItem_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public FilmRowSingleItem_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public FilmRowSingleItem_ reset() {
    // Listeners go back to null and fields to their defaults before super.reset, leaving the model
    // as if just created, ready for reuse.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // The item falls back to a loading placeholder, and the click action falls back to a lambda
    // that does nothing and returns Unit. No stale film or callback survives reuse.
    super.setItem(new Loadable.LoadingObject<>());
    super.setClickAction(() -> Unit.INSTANCE);
    super.setImageRatio(0F);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof FilmRowSingleItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    FilmRowSingleItem_ that = (FilmRowSingleItem_) o;
    // Listeners are compared only by whether they are set. Two models with different non-null
    // bound listeners still compare equal, so swapping one listener for another is not seen as a
    // change.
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
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    // Float.compare treats NaN as equal to NaN and treats 0.0 as different from -0.0, unlike ==.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals field by field, and each listener adds only 1 or 0 for set or unset.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    // For both 0.0 and -0.0 the != +0.0f test is false and the term is 0, so they hash alike even
    // though equals separates them. For 1.5f the term is floatToIntBits, 1069547520.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists only item and imageRatio, leaving out the click action and listeners, and the base
    // model's string follows.
    return "FilmRowSingleItem_{" +
        "item=" + getItem() +
        ", imageRatio=" + getImageRatio() +
        "}" + super.toString();
  }
}
