/*
 * Wraps a competition row's data in a chainable model for an Epoxy list: a loadable competition
 * item, a loading-states flag, an image ratio and a click action, plus four optional bound,
 * unbound and visibility listeners. Setters write through to the parent's setters and return this,
 * so a controller can configure a row in one chain. equals and hashCode cover every data field but
 * look only at whether each listener is set; Epoxy's diffing uses them to decide which rows to
 * rebind. The bind hooks compare the model against the hash saved when it was added, before and
 * after the bound listener runs, and reset restores defaults for reuse.
 */
package it.quanolio.shopping.ui.rows.types.competitions;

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
 * Model for one competition row item. It is bound to CompetitionsRowViewHolder, with
 * item_competition_row as the default layout. Data and listener setters call onMutation()
 * before writing, so changing the model after it has been added to a controller is reported
 * instead of going unnoticed.
 */
public class CompetitionsRowListItem_ extends CompetitionsRowListItem implements GeneratedModel<CompetitionsRowViewHolder>, CompetitionsRowListItemBuilder {
  /**
   * Set by onBind and called from handlePostBind once a bind has finished; null means no callback.
   * Only whether it is set takes part in equals and hashCode.
   */
  private OnModelBoundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Set by onUnbind and called from unbind after the parent's own unbind has run.
   */
  private OnModelUnboundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Called from onVisibilityStateChanged before the parent handles the new state.
   */
  private OnModelVisibilityStateChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Called from onVisibilityChanged with the visible fractions and pixel sizes, before the
   * parent's own handling.
   */
  private OnModelVisibilityChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Lets the parent add the model, then passes it to addWithDebugValidation, which records the
   * model's hashCode at this point; handlePreBind and handlePostBind compare against that value.
   */
  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    // Same instance short-cuts to true; otherwise the type and the parent's fields must match
    // before this class's fields are checked.
    if (o == this) {
      return true;
    }
    if (!(o instanceof CompetitionsRowListItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CompetitionsRowListItem_ that = (CompetitionsRowListItem_) o;
    // Listeners count only by presence: replacing one non-null listener with another keeps the
    // models equal, so a new listener alone does not make the row rebind.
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
    // The item is compared with its own equals, and two null items count as equal.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    if (getEnableLoadingStates() != that.getEnableLoadingStates()) {
      return false;
    }
    // Float.compare rather than ==, so two NaN ratios count as equal while 0.0f and -0.0f count as
    // different.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    // The click action is compared with the function object's equals. Unless that type defines
    // value equality, passing a new function object on each build makes the model differ from the
    // previous one.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds each field into the parent's hash with the usual multiply-by-31 step, in the same
    // order as equals; each listener adds only 1 or 0.
    int _result = super.hashCode();
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (getItem() != null ? getItem().hashCode() : 0);
    _result = 31 * _result + (getEnableLoadingStates() ? 1 : 0);
    // -0.0f == +0.0f holds, so both zeros add 0 even though equals tells them apart; unequal
    // models may share a hash. NaN takes the first branch and hashes consistently with
    // Float.compare.
    _result = 31 * _result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    _result = 31 * _result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return _result;
  }

  @Override
  public String toString() {
    // Prints the three data fields and then the parent's text; the click action and the listeners
    // are left out.
    return "CompetitionsRowListItem_{" +
        "item=" + getItem() +
        ", enableLoadingStates=" + getEnableLoadingStates() +
        ", imageRatio=" + getImageRatio() +
        "}" + super.toString();
  }

  @Override
  protected CompetitionsRowViewHolder createNewHolder(ViewParent parent) {
    // Returns a fresh, empty holder on each call; the parent view is not used to build it.
    return new CompetitionsRowViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used unless layout() has set another resource.
    return R.layout.item_competition_row;
  }

  @Override
  public CompetitionsRowListItem_ onBind(
      OnModelBoundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelBoundListener) {
    // Passing null clears the listener, which changes the null check in equals and so the model's
    // hash.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public CompetitionsRowListItem_ onUnbind(
      OnModelUnboundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public CompetitionsRowListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public CompetitionsRowListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  /**
   * Stores the value through the parent's setter and returns this for chaining. After reset this
   * field holds a new LoadingObject, not null.
   */
  @Override
  public CompetitionsRowListItem_ item(Loadable<RowItem.Competition> item) {
    onMutation();
    super.setItem(item);
    return this;
  }

  /**
   * Reads back what the setter stored, straight from the parent.
   */
  public Loadable<RowItem.Competition> item() {
    return super.getItem();
  }

  @Override
  public CompetitionsRowListItem_ enableLoadingStates(boolean enableLoadingStates) {
    onMutation();
    super.setEnableLoadingStates(enableLoadingStates);
    return this;
  }

  public boolean enableLoadingStates() {
    return super.getEnableLoadingStates();
  }

  /**
   * Any float is stored as given; no range is checked here.
   */
  @Override
  public CompetitionsRowListItem_ imageRatio(float imageRatio) {
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  public float imageRatio() {
    return super.getImageRatio();
  }

  @Override
  public CompetitionsRowListItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  /**
   * The id overloads only forward to the parent and narrow the return type so that chains keep
   * this class; unlike the data setters, they do not call onMutation here.
   */
  @Override
  public CompetitionsRowListItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * Overrides the resource from getDefaultLayout for this model only.
   */
  @Override
  public CompetitionsRowListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * show(false) has the same effect as hide(); these three forward to the parent and return this
   * for chaining.
   */
  @Override
  public CompetitionsRowListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public CompetitionsRowListItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public CompetitionsRowListItem_ reset() {
    // Every field returns to its default (loading, false, 0) before super.reset, so a reused model
    // keeps nothing from its last setup.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(new Loadable.LoadingObject<>());
    super.setEnableLoadingStates(false);
    super.setImageRatio(0);
    // The default click action is a no-op that returns Unit, so after reset getClickAction is
    // non-null.
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder,
      CompetitionsRowViewHolder boundObject, int position) {
    // Runs before the view is bound and fails if the model's hash no longer matches the one
    // recorded in addTo, which catches changes made after the controller's build.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(CompetitionsRowViewHolder holder, int position) {
    // The bound listener runs before the check below, so a listener that changes the model is
    // reported as a change during the bind call.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(CompetitionsRowViewHolder holder) {
    // The parent unbinds first, so the listener runs after the parent's unbind work is done.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, CompetitionsRowViewHolder holder) {
    // Here the listener runs first and the parent second, the reverse of the order in unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, CompetitionsRowViewHolder holder) {
    // The percentages and pixel sizes are passed to the listener unchanged.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }
}
