/*
 * Wraps one film of a row as an Epoxy model on top of FilmsRowListItem. Its fluent setters store
 * the item, the loading flag, the image ratio and the click action in the superclass, and each
 * setter calls onMutation first. A controller takes the model through addTo. Epoxy then builds a
 * FilmsRowViewHolder, inflates item_film_small unless layout(...) chose another layout, and runs
 * the pre-bind check, the bind and the post-bind hook in that order. Equality and hashing cover
 * those four values plus whether each of the four listeners is set, and reset must clear the same
 * set of values.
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

public class FilmsRowListItem_ extends FilmsRowListItem implements GeneratedModel<FilmsRowViewHolder>, FilmsRowListItemBuilder {
  /**
   * Each listener is optional and null means no callback. Only whether a listener is null takes
   * part in equals and hashCode, never which instance it is.
   */
  private OnModelBoundListener<FilmsRowListItem_, FilmsRowViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<FilmsRowListItem_, FilmsRowViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<FilmsRowListItem_, FilmsRowViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<FilmsRowListItem_, FilmsRowViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController modelCollector) {
    // The superclass add comes first and addWithDebugValidation second. The bind checks below
    // compare against the state the model had when it was added this way.
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    // The checks run from cheapest to dearest: identity, then type, then the superclass's own
    // fields, then listener presence, then the four properties.
    if (o == this) {
      return true;
    }
    if (!(o instanceof FilmsRowListItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    FilmsRowListItem_ that = (FilmsRowListItem_) o;
    // Only presence is compared, so replacing one bound listener with another still leaves two
    // models equal.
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
    // A null item equals only another null item. Otherwise Loadable.equals decides.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    if (getEnableLoadingStates() != that.getEnableLoadingStates()) {
      return false;
    }
    // Float.compare treats NaN as equal to NaN but 0.0f as different from -0.0f, which == would
    // not do.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    // The click action is compared with equals. A lambda that does not override it compares by
    // identity, so two builds that each pass a fresh lambda give unequal models.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The hash mixes the fields in the same order equals checks them, so equal models always hash
    // alike.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getEnableLoadingStates() ? 1 : 0);
    // -0.0f == +0.0f is true in Java, so both zeros add 0. That is allowed, because equal hashes
    // need not mean equal models. A ratio of 1.5f adds Float.floatToIntBits(1.5f), which is
    // 0x3FC00000.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The click action and the listeners are left out of the text. The superclass text is appended
    // after the closing brace.
    return "FilmsRowListItem_{" +
        "item=" + getItem() +
        ", enableLoadingStates=" + getEnableLoadingStates() +
        ", imageRatio=" + getImageRatio() +
        "}" + super.toString();
  }

  @Override
  public void handlePostBind(final FilmsRowViewHolder holder, int position) {
    // The bound listener runs before the check, so a change it makes to the model during bind is
    // caught too.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder eachBinding,
      final FilmsRowViewHolder holder, final int position) {
    // Runs before binding and fails if a property changed after the model was handed to the
    // controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public FilmsRowListItem_ item(Loadable<RowItem.Film> item) {
    // onMutation comes before the store, so a change that is not allowed is flagged before any
    // field is altered.
    onMutation();
    super.setItem(item);
    return this;
  }

  /**
   * The read-only accessors skip onMutation, so they can be called at any point, even after the
   * model is added.
   */
  public Loadable<RowItem.Film> item() {
    return super.getItem();
  }

  @Override
  public FilmsRowListItem_ enableLoadingStates(boolean enableLoadingStates) {
    onMutation();
    super.setEnableLoadingStates(enableLoadingStates);
    return this;
  }

  public boolean enableLoadingStates() {
    return super.getEnableLoadingStates();
  }

  @Override
  public FilmsRowListItem_ imageRatio(float imageRatio) {
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  public float imageRatio() {
    return super.getImageRatio();
  }

  @Override
  public FilmsRowListItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public FilmsRowListItem_ onBind(
      OnModelBoundListener<FilmsRowListItem_, FilmsRowViewHolder> listener) {
    // Setting a listener counts as a mutation because it can flip the presence flag that equals
    // and hashCode use.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FilmsRowListItem_ onUnbind(OnModelUnboundListener<FilmsRowListItem_, FilmsRowViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FilmsRowListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilmsRowListItem_, FilmsRowViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FilmsRowListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<FilmsRowListItem_, FilmsRowViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(FilmsRowViewHolder holder) {
    // The superclass unbinds the holder before the listener hears of it, so the listener sees the
    // view already unbound.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, FilmsRowViewHolder holder) {
    // Unlike unbind, the listener here is told before the superclass handles the new state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight,
      float percentVisibleWidth, int visibleHeight, int visibleWidth,
      FilmsRowViewHolder holder) {
    // The percentages and pixel sizes reach the listener unchanged, in the order height first,
    // then width.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public FilmsRowListItem_ reset() {
    // Returns every property to its default (loading, false, 0) and drops all listeners so the
    // instance can be reused. Any new property must be cleared here as well.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(new Loadable.LoadingObject<>());
    super.setEnableLoadingStates(false);
    super.setImageRatio(0);
    // After reset the click action is a non-null no-op, so code that invokes it needs no null
    // check.
    super.setClickAction(() -> Unit.INSTANCE);
    // The superclass reset runs last and clears Epoxy's own model state as well.
    super.reset();
    return this;
  }

  @Override
  public FilmsRowListItem_ show(boolean show) {
    // show, hide, the id overloads, layout and spanSizeOverride only delegate and then return this
    // as FilmsRowListItem_, so a chain keeps access to the film-specific setters.
    super.show(show);
    return this;
  }

  @Override
  public FilmsRowListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public FilmsRowListItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public FilmsRowListItem_ id(long id) {
    // Every id overload hands its key to EpoxyModel. Epoxy uses the resulting id to match this
    // model between builds.
    super.id(id);
    return this;
  }

  @Override
  public FilmsRowListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FilmsRowListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FilmsRowListItem_ id(@Nullable CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  public FilmsRowListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public FilmsRowListItem_ id(@Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public FilmsRowListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public FilmsRowListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // This layout is used only when layout(...) was not called.
    return R.layout.item_film_small;
  }

  @Override
  protected FilmsRowViewHolder createNewHolder(ViewParent parent) {
    // The holder is made without the parent. The holder gets its views only when Epoxy binds it to
    // an inflated layout.
    return new FilmsRowViewHolder();
  }
}
