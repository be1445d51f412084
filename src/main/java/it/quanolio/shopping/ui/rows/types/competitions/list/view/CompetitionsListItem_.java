/*
 * Holds a loadable competition item and a click action for one list entry in an Epoxy list, with
 * four optional lifecycle listeners, and exposes them through the chainable setters declared by
 * CompetitionsListItemBuilder. Each setter stores through the parent's setter and returns this,
 * typed as this class. equals and hashCode cover the item and the click action, but only whether
 * each listener is set, so diffing treats a swapped listener as no change. The bind hooks run the
 * bound listener between checks against the hash saved when the model was added, and reset
 * restores a loading item and a no-op click action.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view;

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
 * Model for one competition list item, bound to CompetitionsListViewHolder with
 * item_competitions_list as the default layout. Data and listener setters call onMutation() before
 * writing, so changes made after the model is added to a controller are reported.
 */
public class CompetitionsListItem_ extends CompetitionsListItem implements GeneratedModel<CompetitionsListViewHolder>, CompetitionsListItemBuilder {
  /**
   * Set by onBind and called from handlePostBind; only whether it is null counts in equals and
   * hashCode.
   */
  private OnModelBoundListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Set by onUnbind and called from unbind after the parent's unbind.
   */
  private OnModelUnboundListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Called from onVisibilityStateChanged ahead of the parent's handling.
   */
  private OnModelVisibilityStateChangedListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Called from onVisibilityChanged with the fractions and pixel sizes, ahead of the parent's
   * handling.
   */
  private OnModelVisibilityChangedListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    // Records the model's hashCode as it is added, which the bind hooks later compare against.
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CompetitionsListItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CompetitionsListItem_ that = (CompetitionsListItem_) o;
    // Listeners match by presence only, so swapping one non-null listener for another leaves the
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
    // Two null items count as equal; otherwise the item's own equals decides.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    // Compared with the function object's equals. Unless that type defines value equality, a new
    // function object passed on each build makes this model differ from the last one.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals field by field with the multiply-by-31 step; each listener adds 1 when set
    // and 0 when not.
    int _result = super.hashCode();
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (getItem() != null ? getItem().hashCode() : 0);
    _result = 31 * _result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return _result;
  }

  @Override
  public String toString() {
    // Prints only the item, then the parent's text; the click action and the listeners are not
    // shown.
    return "CompetitionsListItem_{" +
        "item=" + getItem() +
        "}" + super.toString();
  }

  @Override
  protected CompetitionsListViewHolder createNewHolder(ViewParent parent) {
    // A fresh holder on each call; the parent view is not used.
    return new CompetitionsListViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // The default resource, replaced by any value passed to layout().
    return R.layout.item_competitions_list;
  }

  @Override
  public CompetitionsListItem_ onBind(
      OnModelBoundListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelBoundListener) {
    // Passing null clears the listener and changes the result of equals and hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public CompetitionsListItem_ onUnbind(
      OnModelUnboundListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public CompetitionsListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public CompetitionsListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  /**
   * After reset this holds a new LoadingObject, so a reused model starts in the loading state, not
   * with null.
   */
  @Override
  public CompetitionsListItem_ item(Loadable<RowItem.Competition> item) {
    onMutation();
    super.setItem(item);
    return this;
  }

  public Loadable<RowItem.Competition> item() {
    return super.getItem();
  }

  /**
   * The function is stored as given; see equals for how a new function object affects diffing.
   */
  @Override
  public CompetitionsListItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  /**
   * The id and layout overloads forward to the parent and only narrow the return type; none of
   * them calls onMutation here.
   */
  @Override
  public CompetitionsListItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CompetitionsListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CompetitionsListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CompetitionsListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CompetitionsListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CompetitionsListItem_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public CompetitionsListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CompetitionsListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * show(false) has the same effect as hide().
   */
  @Override
  public CompetitionsListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CompetitionsListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public CompetitionsListItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public CompetitionsListItem_ reset() {
    // Clears the listeners and restores the data defaults before the parent's reset, so a reused
    // model keeps nothing from its last setup.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(new Loadable.LoadingObject<>());
    // A no-op returning Unit instead of null, so getClickAction is non-null after reset.
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder,
      CompetitionsListViewHolder boundObject, int position) {
    // Fails before binding if the model's hash differs from the one recorded in addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(CompetitionsListViewHolder holder, int position) {
    // The listener runs before the check, so a listener that changes the model is reported as a
    // change during the bind call.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(CompetitionsListViewHolder holder) {
    // The listener sees the holder only after the parent's unbind has run.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, CompetitionsListViewHolder holder) {
    // Listener first, then the parent: the reverse of the order used in unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, CompetitionsListViewHolder holder) {
    // The visible fractions and pixel sizes reach the listener unchanged.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }
}
