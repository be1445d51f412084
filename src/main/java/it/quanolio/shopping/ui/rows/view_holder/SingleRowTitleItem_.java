/*
 * Builds the Epoxy model for a row that shows only a title, bound to a SingleItemTitleViewHolder
 * made from the single title layout. The title and listener setters call onMutation before
 * writing, and the bind hooks check that nothing changed after addTo. The four listener fields are
 * called from unbind, the visibility hooks and handlePostBind. Listener presence and the title
 * together decide equals and hashCode.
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

import it.quanolio.shopping.R;

public class SingleRowTitleItem_ extends SingleRowTitleItem implements GeneratedModel<SingleItemTitleViewHolder>, SingleRowTitleItemBuilder {
  /**
   * Called from handlePostBind once the holder is bound. It is set by onBind and cleared by reset.
   */
  private OnModelBoundListener<SingleRowTitleItem_, SingleItemTitleViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called after the parent's unbind has finished.
   */
  private OnModelUnboundListener<SingleRowTitleItem_, SingleItemTitleViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Called before the parent's visibility-state hook.
   */
  private OnModelVisibilityStateChangedListener<SingleRowTitleItem_, SingleItemTitleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Called before the parent's visibility hook, with the visible percentages and sizes.
   */
  private OnModelVisibilityChangedListener<SingleRowTitleItem_, SingleItemTitleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public SingleRowTitleItem_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Must follow the parent's addTo, because the model has to be added before its state is
    // recorded for the bind checks.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof SingleRowTitleItem_)) {
      return false;
    }
    // The base model state is checked before the fields of this class.
    if (!super.equals(o)) return false;
    SingleRowTitleItem_ that = (SingleRowTitleItem_) o;
    // Only whether each listener is set is compared, so swapping one non-null listener for another
    // leaves the models equal.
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
    // A null-safe comparison: two null titles are equal, but null differs from "".
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Matches equals: each listener contributes 1 if set and 0 if not. For example, with only
    // onUnbind set, the steps add 0, then 1, then 0 and 0.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows only the title, then appends the parent's string.
    return "SingleRowTitleItem_{" + "title=" + getTitle() + "}" + super.toString();
  }

  @Override
  public void unbind(SingleItemTitleViewHolder object) {
    super.unbind(object);
    // The listener gets the holder after the parent's unbind has completed.
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, SingleItemTitleViewHolder object) {
    // The listener runs first and the parent hook after it, the reverse of the order in unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, SingleItemTitleViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public SingleRowTitleItem_ id(long id) {
    // The id overloads forward to the parent and return the concrete type for chaining. They do
    // not call onMutation here.
    super.id(id);
    return this;
  }

  @Override
  public SingleRowTitleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SingleRowTitleItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SingleRowTitleItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys2) {
    super.id(key1, keys2);
    return this;
  }

  @Override
  public SingleRowTitleItem_ id(@Nullable CharSequence key, long id2) {
    super.id(key, id2);
    return this;
  }

  @Override
  public SingleRowTitleItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SingleRowTitleItem_ title(String title) {
    // Marks the change before writing the title, so the base model can report a change made after
    // the model was added.
    onMutation();
    super.setTitle(title);
    return this;
  }

  /**
   * Reads the title with no mutation check.
   */
  public String title() {
    return super.getTitle();
  }

  @Override
  public SingleRowTitleItem_ layout(@LayoutRes int layoutRes) {
    // The layout, show and hide calls forward to the parent and only narrow the return type.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SingleRowTitleItem_ show() {
    super.show();
    return this;
  }

  @Override
  public SingleRowTitleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SingleRowTitleItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public SingleRowTitleItem_ onBind(OnModelBoundListener<SingleRowTitleItem_, SingleItemTitleViewHolder> listener) {
    // Listener setters call onMutation because whether a listener is set is part of equals and
    // hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public SingleRowTitleItem_ onUnbind(OnModelUnboundListener<SingleRowTitleItem_, SingleItemTitleViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public SingleRowTitleItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<SingleRowTitleItem_, SingleItemTitleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public SingleRowTitleItem_ onVisibilityChanged(OnModelVisibilityChangedListener<SingleRowTitleItem_, SingleItemTitleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public SingleRowTitleItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public SingleRowTitleItem_ reset() {
    // Clears through setTitle rather than title(String), so no mutation check runs. After a reset
    // the title is empty and no listeners are held.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setTitle("");
    // The parent's own state is reset after the fields of this class.
    super.reset();
    return this;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final SingleItemTitleViewHolder object, final int position) {
    // Reports a change made between addTo and binding at this position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

  }

  @Override
  public void handlePostBind(final SingleItemTitleViewHolder object, int position) {
    // The bound listener runs before the check, so any change it makes to the model is reported by
    // the message below.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // The default layout, used unless layout(int) set another one.
    return R.layout.single_item_title_layout;
  }

  @Override
  protected SingleItemTitleViewHolder createNewHolder(ViewParent parent) {
    // The parent view is not used here; the holder is attached to its view later.
    return new SingleItemTitleViewHolder();
  }
}
