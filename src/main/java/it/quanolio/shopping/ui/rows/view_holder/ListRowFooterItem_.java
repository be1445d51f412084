/*
 * Epoxy list model for a footer row that carries a description string, extending ListRowFooterItem
 * with layout list_item_footer_layout and a ListItemFooterViewHolder. ListRowFooterItemBuilder
 * setters guard each state change with onMutation and return this model for chaining. addTo then
 * registers the model and records its hash. That hash is checked again before and after bind, so
 * the description and the presence of each of the four listeners feed both equals and hashCode.
 * The stored listeners are called from the bind, unbind and visibility hooks next to the base
 * handling.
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

/**
 * 레이아웃 "list_item_footer_layout"을 사용하는 `EpoxyModel`.
 */
public class ListRowFooterItem_ extends ListRowFooterItem implements GeneratedModel<ListItemFooterViewHolder>, ListRowFooterItemBuilder {
  /**
   * Optional listener slots, all null until set; only whether each is set counts in equals and
   * hashCode, so swapping one listener for another keeps the model equal.
   */
  private OnModelBoundListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController modelCollector) {
    // Registers the model first, then records its hash so later bind-time checks can detect
    // mutation.
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    // After the base check and the four presence flags, the description is compared with
    // String.equals; a null description equals only another null one.
    if (o == this) {
      return true;
    }
    if (!(o instanceof ListRowFooterItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ListRowFooterItem_ that = (ListRowFooterItem_) o;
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
    if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Same 31-multiplier fold as equals covers; for example, base hash 3, no listeners and
    // description "ab" (hash 97*31+98 = 3105) give 3*31^4*31 + 3105 = 85887453 + 3105 = 85890558.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The description is printed inside the braces, followed by the base model's text.
    return "ListRowFooterItem_{"
        + "description=" + getDescription()
        + "}"
        + super.toString();
  }

  @Override
  protected ListItemFooterViewHolder createNewHolder(ViewParent parent) {
    // The parent is ignored, and a fresh holder is created per call.
    return new ListItemFooterViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Applies only when no layout was supplied through layout(int).
    return R.layout.list_item_footer_layout;
  }

  @Override
  public void handlePostBind(final ListItemFooterViewHolder object, int position) {
    // The listener runs before the check, so any mutation it makes is reported as a change during
    // bind.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      ListItemFooterViewHolder object, final int position) {
    // Only confirms that the hash still equals the value captured in addTo; no view work happens
    // here.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public ListRowFooterItem_ description(String description) {
    // onMutation precedes the write; null is accepted and handled by the null-aware equals,
    // hashCode and toString.
    onMutation();
    super.setDescription(description);
    return this;
  }

  @Override
  public ListRowFooterItem_ id(long id) {
    // Each id overload delegates to the base model and narrows the return type to
    // ListRowFooterItem_ for chaining.
    super.id(id);
    return this;
  }

  @Override
  public ListRowFooterItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ListRowFooterItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ListRowFooterItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ListRowFooterItem_ id(@Nullable CharSequence key1,
      @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public ListRowFooterItem_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ListRowFooterItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ListRowFooterItem_ onBind(
      OnModelBoundListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelBoundListener) {
    // Listener setters call onMutation because listener presence is part of the validated hash.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public ListRowFooterItem_ onUnbind(
      OnModelUnboundListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public ListRowFooterItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public ListRowFooterItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ListRowFooterItem_, ListItemFooterViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public void unbind(ListItemFooterViewHolder object) {
    // The listener is invoked only after the base unbind has run.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public ListRowFooterItem_ hide() {
    // Visibility toggles just delegate and return the concrete type.
    super.hide();
    return this;
  }

  @Override
  public ListRowFooterItem_ show() {
    super.show();
    return this;
  }

  @Override
  public ListRowFooterItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ListRowFooterItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public ListRowFooterItem_ reset() {
    // Nulls every listener and sets the description to an empty string rather than null before the
    // base reset; no onMutation call is made here.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setDescription("");
    super.reset();
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ListItemFooterViewHolder object) {
    // The listener is notified first, then the base handler.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ListItemFooterViewHolder object) {
    // Same order applies to the percentage and pixel visibility callback.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  /**
   * A getter overload of description with no argument, returning the stored value.
   */
  public String description() {
    return super.getDescription();
  }
}
