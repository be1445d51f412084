/*
 * Builds the Epoxy model for a list title row that holds a title, a see-all flag and a click
 * action, and binds it to a ListItemTitleViewHolder made from the list title layout. Each content
 * and listener setter calls onMutation before writing state, so changes made after the model is
 * added to a controller can be reported. The four listener fields are called from unbind, the two
 * visibility hooks and handlePostBind. Binding is bracketed by handlePreBind and handlePostBind,
 * and each checks that the state still matches what it was when addTo ran.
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

public class ListRowTitleItem_ extends ListRowTitleItem implements GeneratedModel<ListItemTitleViewHolder>, ListRowTitleItemBuilder {
  /**
   * Called from handlePostBind with the model, holder and position. It is set only by onBind and
   * is cleared by reset.
   */
  private OnModelBoundListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called from unbind after the parent's unbind has run.
   */
  private OnModelUnboundListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Called before the parent's visibility-state hook, with the model, holder and state.
   */
  private OnModelVisibilityStateChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Called before the parent's visibility hook, with the visible percentages and pixel sizes.
   */
  private OnModelVisibilityChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public ListRowTitleItem_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the parent's addTo, so the model is already added when the debug validation state
    // is recorded for the later bind checks.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ListRowTitleItem_)) {
      return false;
    }
    // The base model state is compared first, so the field checks below only decide between models
    // that already match there.
    if (!super.equals(o)) return false;
    ListRowTitleItem_ that = (ListRowTitleItem_) o;
    // Listeners are compared only by whether they are set. Two models with different non-null
    // onBind listeners still pass this check, but a model with one never equals a model without.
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
    // A null-safe title comparison: two null titles match, while null and "" do not.
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getSeeAll() != that.getSeeAll()) {
      return false;
    }
    // Unless the function object overrides equals, this compares references, so a new lambda
    // passed on each build makes otherwise identical rows unequal.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals. Each listener adds only 1 or 0; for example, with only onBind set, this step
    // gives 31 * base + 1, and the three steps that follow each add 0.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getSeeAll() ? 1 : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The click action and listeners are left out. The parent's string is appended after the
    // closing brace.
    return "ListRowTitleItem_{" + "title=" + getTitle() + ", seeAll=" + getSeeAll() + "}" + super.toString();
  }

  @Override
  public void unbind(ListItemTitleViewHolder object) {
    super.unbind(object);
    // The unbind listener sees the holder only after the parent has finished unbinding it.
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ListItemTitleViewHolder object) {
    // Here the listener runs before the parent hook, which is the opposite order to unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ListItemTitleViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public ListRowTitleItem_ id(long id) {
    // Every id overload forwards to the parent and returns this typed as ListRowTitleItem_, so
    // chained calls keep the concrete type. None of them calls onMutation here.
    super.id(id);
    return this;
  }

  @Override
  public ListRowTitleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ListRowTitleItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ListRowTitleItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys2) {
    super.id(key1, keys2);
    return this;
  }

  @Override
  public ListRowTitleItem_ id(@Nullable CharSequence key, long id2) {
    super.id(key, id2);
    return this;
  }

  @Override
  public ListRowTitleItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ListRowTitleItem_ title(String title) {
    // onMutation runs before the write, so the base model can object to a change made after the
    // model was added. Without it the bind checks would be the only guard.
    onMutation();
    super.setTitle(title);
    return this;
  }

  /**
   * A no-argument overload that reads the value back without triggering a mutation check.
   */
  public String title() {
    return super.getTitle();
  }

  @Override
  public ListRowTitleItem_ seeAll(boolean seeAll) {
    onMutation();
    super.setSeeAll(seeAll);
    return this;
  }

  public boolean seeAll() {
    return super.getSeeAll();
  }

  @Override
  public ListRowTitleItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public ListRowTitleItem_ layout(@LayoutRes int layoutRes) {
    // The layout, show and hide calls only forward to the parent and narrow the return type.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ListRowTitleItem_ show() {
    super.show();
    return this;
  }

  @Override
  public ListRowTitleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ListRowTitleItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ListRowTitleItem_ onBind(OnModelBoundListener<ListRowTitleItem_, ListItemTitleViewHolder> listener) {
    // Listener setters also call onMutation, because whether a listener is set feeds equals and
    // hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ListRowTitleItem_ onUnbind(OnModelUnboundListener<ListRowTitleItem_, ListItemTitleViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ListRowTitleItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ListRowTitleItem_ onVisibilityChanged(OnModelVisibilityChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ListRowTitleItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public ListRowTitleItem_ reset() {
    // Fields are cleared through the plain setters, not the builder methods, so no mutation check
    // fires. After a reset the title is empty, "see all" is false, there is no click action and
    // there are no listeners.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // The title becomes "" rather than null, so getTitle() after a reset returns an empty string.
    super.setTitle("");
    super.setSeeAll(false);
    // The click action becomes a function that does nothing and returns Unit.INSTANCE, not null,
    // so code that invokes it after a reset gets no null reference.
    super.setClickAction(() -> Unit.INSTANCE);
    // Subclass fields are cleared first, then the parent resets its own state.
    super.reset();
    return this;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ListItemTitleViewHolder object, final int position) {
    // Fails on a change made between addTo and binding, using the position to help locate the row.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

  }

  @Override
  public void handlePostBind(final ListItemTitleViewHolder object, int position) {
    // The bound listener runs before the post-bind check, so a listener that changes the model is
    // also reported.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used when layout(int) was not called with a different resource.
    return R.layout.list_item_title_layout;
  }

  @Override
  protected ListItemTitleViewHolder createNewHolder(ViewParent parent) {
    // The parent view is not used; every holder starts empty and is attached to its view later.
    return new ListItemTitleViewHolder();
  }
}
