/*
 * Models one reward category button row for an Epoxy list, adding chainable setters and
 * no-argument getters over the name, selected flag and click action held by RewardCategoryItem,
 * plus optional bind, unbind and visibility listeners. Every setter that changes this class's own
 * state calls onMutation first, and handlePreBind and handlePostBind check that the state still
 * matches what it was when the model was added to a controller. equals and hashCode decide when
 * Epoxy treats two models as the same content, comparing name and selected by value but listeners
 * and the click action only by presence. reset restores defaults so an instance can be filled
 * again.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view;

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

public class RewardCategoryItem_ extends RewardCategoryItem implements GeneratedModel<RewardCategoryViewHolder>, RewardCategoryItemBuilder {

  /**
   * Each listener stays null until registered; only whether it is null takes part in equals and
   * hashCode, so swapping one listener instance for another does not change the model's identity
   * in diffing.
   */
  private OnModelBoundListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the model is added so the controller can record its current state, which the
    // pre-bind and post-bind checks later compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof RewardCategoryItem_)) return false;
    // The base comparison covers the fields kept by EpoxyModel itself, such as id and layout,
    // before the row's own fields are checked.
    if (!super.equals(o)) return false;
    RewardCategoryItem_ that = (RewardCategoryItem_) o;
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
    // The name is compared by value, and a null name equals only another null name.
    if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
      return false;
    }
    if (getSelected() != that.getSelected()) {
      return false;
    }
    // The action counts only as set or not, so a freshly built action leaves the models equal.
    if ((getClickAction() == null) != (that.getClickAction() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Follows equals field for field: a listener or click action adds 1 at its step if set and 0
    // if not. For example, two models that differ only in which click action they hold get the
    // same hash.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getName() != null ? getName().hashCode() : 0);
    result = 31 * result + (getSelected() ? 1 : 0);
    result = 31 * result + (getClickAction() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only name and selected are printed; listeners and the click action are left out.
    return "RewardCategoryItem_{" +
        "name=" + getName() +
        ", selected=" + getSelected() +
        "}" + super.toString();
  }

  @Override
  protected RewardCategoryViewHolder createNewHolder(ViewParent parent) {
    // The parent view is not passed to the holder.
    return new RewardCategoryViewHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyViewHolder, final RewardCategoryViewHolder holder,
      final int position) {
    // Fails if a setter changed the model after it was added but before this bind started.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final RewardCategoryViewHolder holder, int position) {
    // The bound listener runs before the check, so a change made by the listener itself is caught
    // as a change during bind.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Register a listener that will be called when this model is bound to a view.
   *
   * @param listener The callback to be triggered on bind. Unregister by passing null.
   */
  @Override
  public RewardCategoryItem_ onBind(OnModelBoundListener<RewardCategoryItem_, RewardCategoryViewHolder> listener) {
    // onMutation runs before the assignment, so a model that may no longer change fails before its
    // state is altered.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RewardCategoryItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  /**
   * These no-argument getters read the stored value without calling onMutation, so they are
   * allowed at any time.
   */
  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public void unbind(RewardCategoryViewHolder holder) {
    // The base unbind runs first, and the listener sees the holder only after that.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  /**
   * Register a listener that will be called when this model is unbound from a view.
   *
   * @param listener The callback to be triggered on unbind. Unregister by passing null.
   */
  @Override
  public RewardCategoryItem_ onUnbind(
      OnModelUnboundListener<RewardCategoryItem_, RewardCategoryViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      RewardCategoryViewHolder holder) {
    // The registered listener is told before the base class handles the new visibility state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  /**
   * Register a listener that will be called when this model visibility state has changed.
   *
   * @param listener The callback that will be called, or null to clear the listener.
   */
  @Override
  public RewardCategoryItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, RewardCategoryViewHolder holder) {
    // Passes the visible percentages and pixel sizes through unchanged, then lets the base class
    // handle them.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  /**
   * Register a listener that will be called when this model visibility has changed.
   *
   * @param listener The callback that will be called, or null to clear the listener.
   */
  @Override
  public RewardCategoryItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RewardCategoryItem_ name(String name) {
    onMutation();
    super.setName(name);
    return this;
  }

  public String name() {
    return super.getName();
  }

  @Override
  public RewardCategoryItem_ selected(boolean selected) {
    onMutation();
    super.setSelected(selected);
    return this;
  }

  public boolean selected() {
    return super.getSelected();
  }

  /**
   * The id, layout, show, hide and span overrides only delegate to EpoxyModel and return this as
   * RewardCategoryItem_, so a chain keeps access to name, selected and clickAction.
   */
  @Override
  public RewardCategoryItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RewardCategoryItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RewardCategoryItem_ id(long id, long id2) {
    super.id(id, id2);
    return this;
  }

  @Override
  public RewardCategoryItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RewardCategoryItem_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public RewardCategoryItem_ id(@Nullable CharSequence key, long id2) {
    super.id(key, id2);
    return this;
  }

  @Override
  public RewardCategoryItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public RewardCategoryItem_ show() {
    super.show();
    return this;
  }

  @Override
  public RewardCategoryItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public RewardCategoryItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public RewardCategoryItem_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used when no layout is set through layout().
    return R.layout.row_category_button;
  }

  @Override
  public RewardCategoryItem_ reset() {
    // Clearing the listeners here means a reset model no longer reports bind, unbind or visibility
    // events.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // Defaults after reset are an empty name, not selected, and a no-op action that returns
    // Unit.INSTANCE. Because that action is non-null, equals and hashCode treat a reset model as
    // having a click action set.
    super.setName("");
    super.setSelected(false);
    super.setClickAction(() -> Unit.INSTANCE);
    // The base reset runs last, after this class's fields are restored.
    super.reset();
    return this;
  }
}
