/*
 * Epoxy model for one rewards list row, extending RewardsListItem with a Loadable reward item and
 * a click callback, inflated from rewards_list_item by default. The controller configures it
 * through the RewardsListItemBuilder setters, each calling onMutation and returning this. It then
 * adds the model with addTo, which records the state that the pre- and post-bind checks compare
 * against. Optional bind, unbind and visibility listeners are kept here and fired from the
 * matching callbacks. equals and hashCode combine listener presence, the item and the click
 * action.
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
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

public class RewardsListItem_ extends RewardsListItem
    implements GeneratedModel<RewardsListViewHolder>, RewardsListItemBuilder {
  /**
   * Each listener is null until its setter runs and again after reset; while it is null its
   * callback is skipped.
   */
  private OnModelBoundListener<RewardsListItem_, RewardsListViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<RewardsListItem_, RewardsListViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<RewardsListItem_, RewardsListViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<RewardsListItem_, RewardsListViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Order matters here: the model joins the controller before addWithDebugValidation takes its
   * snapshot, and setters called afterwards are reported when debug validation is enabled.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Listener fields count only as set or unset, while item and clickAction are compared through
   * their own equals.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof RewardsListItem_)) return false;
    if (!super.equals(o)) return false;
    RewardsListItem_ that = (RewardsListItem_) o;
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
    // A lambda object that keeps Object's equals compares by reference. A fresh clickAction lambda
    // on every build therefore makes the models unequal, and the row rebinds.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  /**
   * Reads the same fields in the same order as equals. Example with super hash h, no listeners,
   * item hash i and action hash a: 31·(31⁵·h + i) + a.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  /**
   * Only the item is printed; the listeners and the click action are left out.
   */
  @Override
  public String toString() {
    return "RewardsListItem_{"
        + "item=" + getItem()
        + "}"
        + super.toString();
  }

  /**
   * The mutation check comes before the callback is stored in the base class.
   */
  @Override
  public RewardsListItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  @Override
  protected RewardsListViewHolder createNewHolder(ViewParent parent) {
    return new RewardsListViewHolder();
  }

  /**
   * The bound listener runs before validation, so a model change made inside it is detected.
   */
  @Override
  public void handlePostBind(final RewardsListViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Fails if the model changed after addTo but before binding, judged against the snapshot taken
   * in addTo.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder holder, final RewardsListViewHolder object,
      int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public RewardsListItem_ hide() {
    super.hide();
    return this;
  }

  /**
   * Stored through the base setter after the mutation check; equality then rests on
   * Loadable.equals for this value.
   */
  @Override
  public RewardsListItem_ item(Loadable<RowItem.Reward> item) {
    onMutation();
    super.setItem(item);
    return this;
  }

  @Override
  public RewardsListItem_ onBind(
      OnModelBoundListener<RewardsListItem_, RewardsListViewHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public RewardsListItem_ onUnbind(
      OnModelUnboundListener<RewardsListItem_, RewardsListViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  /**
   * After reset there are no listeners, the item is a new Loadable.LoadingObject, and clickAction
   * is a lambda that only returns Unit.INSTANCE.
   */
  @Override
  public RewardsListItem_ reset() {
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(new Loadable.LoadingObject<>());
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public RewardsListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public RewardsListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public RewardsListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  /**
   * The base unbind runs first, then the unbound listener receives the same holder.
   */
  @Override
  public void unbind(RewardsListViewHolder holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  /**
   * These getters share names with the setters and read the values held in the base class.
   */
  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  public Loadable<RowItem.Reward> item() {
    return super.getItem();
  }

  /**
   * The listener is told before the base class, and it takes the model and holder first, then the
   * same four figures.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int totalViewHeight, int totalViewWidth, RewardsListViewHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, totalViewHeight, totalViewWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, totalViewHeight, totalViewWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, RewardsListViewHolder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public RewardsListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * A visibility listener changes listener presence, which equals and hashCode read, so it goes
   * through onMutation like the data setters.
   */
  @Override
  public RewardsListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardsListItem_, RewardsListViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public RewardsListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardsListItem_, RewardsListViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  /**
   * Each id overload forwards to the base and returns RewardsListItem_, so chaining keeps the
   * concrete type.
   */
  @Override
  public RewardsListItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RewardsListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RewardsListItem_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public RewardsListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RewardsListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... key2Args) {
    super.id(key1, key2Args);
    return this;
  }

  @Override
  public RewardsListItem_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * This layout is used unless layout(int) sets another one.
   */
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.rewards_list_item;
  }
}
