/*
 * Fills in the ExtraPostsListItem list model with fluent setters, value equality, binding hooks
 * and a reset. Each property setter calls onMutation before writing through the parent's setter
 * and then returns this, so a chain of calls configures one model. The four optional listeners are
 * kept in fields here, and the bind, unbind and visibility calls run them alongside the parent's
 * own handling. equals and hashCode decide whether a rebuilt model differs from the one on screen:
 * data is compared by value, but listeners and callbacks only by whether they are set. Before and
 * after each bind, the model checks that its state has not changed since it was added to a
 * controller.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

public class ExtraPostsListItem_ extends ExtraPostsListItem implements GeneratedModel<ExtraPostsListViewHolder>, ExtraPostsListItemBuilder {
  /**
   * Holds the listener run after each bind, where null means none.
   */
  private OnModelBoundListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * The parent adds the model first, and then it is recorded for the state checks made in
   * handlePreBind and handlePostBind.
   */
  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ExtraPostsListItem_)) return false;
    if (!super.equals(o)) return false;
    ExtraPostsListItem_ that = (ExtraPostsListItem_) o;
    // Listeners count only by whether they are present, so replacing one listener with another
    // does not by itself make two models differ.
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
    // The post and the extra shop compare by their own equals, and two nulls count as equal.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    if (getExtraShop() != null ? !getExtraShop().equals(that.getExtraShop()) : that.getExtraShop() != null) {
      return false;
    }
    if (getShowLoading() != that.getShowLoading()) {
      return false;
    }
    // The two function properties count only as set or not, so a new function object on every
    // rebuild does not make the model unequal.
    if ((getClickAction() == null) != (that.getClickAction() == null)) {
      return false;
    }
    if ((getOnPostClicked() == null) != (that.getOnPostClicked() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // This must stay in step with equals. The listeners and the function properties add only 1
    // or 0 here. For example, flipping showLoading changes the result by
    // 31 * 31 = 961, because two more multiplications by 31 follow it.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getExtraShop() != null ? getExtraShop().hashCode() : 0);
    result = 31 * result + (getShowLoading() ? 1 : 0);
    result = 31 * result + (getClickAction() != null ? 1 : 0);
    result = 31 * result + (getOnPostClicked() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the three data properties are printed, leaving out listeners and callbacks, and the
    // parent's text is appended after the closing brace.
    return "ExtraPostsListItem_{" +
        "item=" + getItem() +
        ", extraShop=" + getExtraShop() +
        ", showLoading=" + getShowLoading() +
        "}" + super.toString();
  }

  @Override
  public void unbind(ExtraPostsListViewHolder holder) {
    // The parent's unbind runs first, so the unbound listener sees the holder after that work is
    // done.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public ExtraPostsListItem_ onBind(
      OnModelBoundListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public ExtraPostsListItem_ onUnbind(
      OnModelUnboundListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public ExtraPostsListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public ExtraPostsListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ExtraPostsListViewHolder holder) {

    // The field is read once into a local so that the null check and the call use the same
    // reference, and the listener runs before the parent's handler.
    OnModelVisibilityChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> listener = onModelVisibilityChangedListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }

    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ExtraPostsListViewHolder holder) {

    // Same order as onVisibilityChanged: the listener first, then the parent.
    OnModelVisibilityStateChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> listener = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onVisibilityStateChanged(this, holder, visibilityState);
    }

    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public ExtraPostsListItem_ showLoading(boolean showLoading) {
    // onMutation comes before the write so the base model can reject a change made after the model
    // was added to a controller.
    onMutation();
    super.setShowLoading(showLoading);
    return this;
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    // Used whenever layout has not been called on this model.
    return R.layout.card_view_post;
  }

  @Override
  public ExtraPostsListItem_ item(RowItem.Post item) {
    onMutation();
    super.setItem(item);
    return this;
  }

  @Override
  public ExtraPostsListItem_ extraShop(RowItem.ExtraShops extraShop) {
    onMutation();
    super.setExtraShop(extraShop);
    return this;
  }

  @Override
  public ExtraPostsListItem_ clickAction(Function0<Unit>  clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  @Override
  public ExtraPostsListItem_ onPostClicked(Function0<Unit>  onPostClicked) {
    onMutation();
    super.setOnPostClicked(onPostClicked);
    return this;
  }

  @Override
  public ExtraPostsListItem_ id(long id) {
    // Unlike the property setters, the id overloads do not call onMutation here and hand the id to
    // the parent unchanged.
    super.id(id);
    return this;
  }

  @Override
  public ExtraPostsListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ExtraPostsListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ExtraPostsListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ExtraPostsListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... key2s) {
    super.id(key1, key2s);
    return this;
  }

  @Override
  public ExtraPostsListItem_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ExtraPostsListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ExtraPostsListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public ExtraPostsListItem_ reset() {
    // Returns every property to its starting value, with no listeners, a null post and extra shop,
    // and loading off.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(null);
    super.setExtraShop(null);
    super.setShowLoading(false);
    // The callbacks become functions that do nothing rather than null, so a reset model still
    // counts them as set in equals and hashCode.
    super.setClickAction(() -> Unit.INSTANCE);
    super.setOnPostClicked(() -> Unit.INSTANCE);
    // The parent's reset runs last, after this class has cleared its own state.
    super.reset();
    return this;
  }

  @Override
  public ExtraPostsListItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ExtraPostsListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public ExtraPostsListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * These no-argument forms read a property and share a name with the setter that takes an
   * argument.
   */
  public RowItem.Post item() {
    return super.getItem();
  }

  public RowItem.ExtraShops extraShop() {
    return super.getExtraShop();
  }

  public boolean showLoading() {
    return super.getShowLoading();
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  public Function0<Unit> onPostClicked() {
    return super.getOnPostClicked();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder modelHolder,
      final ExtraPostsListViewHolder viewHolder, final int position) {
    // Compares the current state with the state recorded when the model was added, and reports
    // this message if they differ.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ExtraPostsListViewHolder viewHolder,
      final int position) {
    // The bound listener runs before the second check, so a listener that changes the model during
    // bind is caught by it.
    OnModelBoundListener<ExtraPostsListItem_, ExtraPostsListViewHolder> listener = onModelBoundListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onModelBound(this, viewHolder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  protected ExtraPostsListViewHolder createNewHolder(final ViewParent parent) {
    // The parent is not used, and a fresh holder is returned on each call.
    return new ExtraPostsListViewHolder();
  }
}
