/*
 * An Epoxy model for a single competition row that adds fluent setters, four optional lifecycle
 * listeners and value equality on top of CompetitionRowSingleItem, whose getters and setters hold
 * the item, image ratio and click action. Each fluent setter for that state or a listener calls
 * onMutation before writing. The bind hooks check the model against the baseline recorded at
 * addTo, so a change made after the model was added and before or during binding is caught.
 * Listeners run at bind, unbind and visibility changes, each only when set. equals and hashCode
 * cover the three values plus whether each listener is present.
 */
package it.quanolio.shopping.ui.rows.types.competitions;

import kotlin.jvm.functions.Function0;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

public class CompetitionRowSingleItem_ extends CompetitionRowSingleItem implements GeneratedModel<CompetitionSingleViewHolder>, CompetitionRowSingleItemBuilder {
  /**
   * Each listener field stays null until its setter is called, and the matching hook skips the
   * call while it is null; equals and hashCode look only at whether it is null, never at which
   * listener it is.
   */
  private OnModelBoundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // The base addTo runs first, then addWithDebugValidation records the model's current state as
    // the baseline that the two validate calls in the bind hooks compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  protected CompetitionSingleViewHolder createNewHolder(ViewParent parent) {
    return new CompetitionSingleViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used unless layout(int) has set another resource on this model.
    return R.layout.item_competition_row_single;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final CompetitionSingleViewHolder object,
      final int position) {
    // Runs before the base bind, so a setter called after addTo but before binding is reported
    // with this message rather than the one in handlePostBind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final CompetitionSingleViewHolder object, int position) {
    // The bound listener runs after the base bind has finished; the check that follows also covers
    // it, so a listener that calls a setter is reported as a change during the bind call.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void onVisibilityStateChanged(final int visibilityState,
      final CompetitionSingleViewHolder object) {
    // The registered listener is told first, then the base class handles the same state change.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(final float percentVisibleHeight, final float percentVisibleWidth,
      final int visibleHeight, final int visibleWidth, final CompetitionSingleViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void unbind(CompetitionSingleViewHolder object) {
    // Reverse of the bound case: the base unbind completes first and the listener sees the holder
    // afterwards.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public CompetitionRowSingleItem_ imageRatio(float imageRatio) {
    // onMutation comes before the write so the change is checked against the model's added state
    // before any value is stored.
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  /**
   * No-argument overload that reads the value through the base getter, giving the chained setter a
   * matching reader.
   */
  public float imageRatio() {
    return super.getImageRatio();
  }

  @Override
  public CompetitionRowSingleItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public CompetitionRowSingleItem_ item(Loadable<RowItem.Competition> item) {
    onMutation();
    super.setItem(item);
    return this;
  }

  public Loadable<RowItem.Competition> item() {
    return super.getItem();
  }

  @Override
  public CompetitionRowSingleItem_ onBind(
      OnModelBoundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelBoundListener_epoxyGeneratedModel) {
    // Listener setters also call onMutation, because setting or clearing a listener changes equals
    // and hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ onUnbind(
      OnModelUnboundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ id(@Nullable Number... idNumbers) {
    super.id(idNumbers);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ show() {
    super.show();
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ spanSizeOverride(
      @Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ reset() {
    // Returns every field to its empty value: listeners to null, item to loading, clickAction to a
    // no-op, imageRatio to 0F, then the base state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(new Loadable.LoadingObject<>());
    super.setImageRatio(0F);
    super.setClickAction(() -> Unit.INSTANCE);
    // Runs after the subclass fields have been reset.
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CompetitionRowSingleItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CompetitionRowSingleItem_ that = (CompetitionRowSingleItem_) o;
    // Listeners match when both are null or both are set, so replacing one listener with a
    // different one does not make two models unequal.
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
    // Null-safe comparison: two null items match, and a null item never matches a non-null one.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    // Float.compare is used instead of ==, so NaN matches NaN, while 0.0F and -0.0F differ:
    // Float.compare(0.0F, -0.0F) returns 1 and the models are unequal.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    // A lambda without its own equals compares by reference, so two models built with separate but
    // identical lambdas are unequal here.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Adds 1 or 0 per listener, matching the null-only comparison in equals.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    // Plus zero contributes 0 and any other value its bit pattern, for example 1.5F adds
    // 1069547520; -0.0F also contributes 0, since it equals +0.0F under the != test, even though
    // equals treats the two as different.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists only item and imageRatio, then appends the base class's text; listeners and
    // clickAction are left out.
    return "CompetitionRowSingleItem_{" +
        "item=" + getItem() +
        ", imageRatio=" + getImageRatio() +
        "}" + super.toString();
  }
}
