/*
 * Builds the list row model for one post: the parent class holds the post item, a loading flag and
 * a click callback, and this class adds four optional lifecycle listeners. A controller sets it up
 * through chained setters. Each setter calls onMutation first, so Epoxy can refuse edits once the
 * model has been added. addTo records the model's hash, and the pre-bind and post-bind hooks
 * compare against that record. equals and hashCode cover every field those checks watch, so they
 * must stay in step with the setters and with reset.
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

/**
 * Epoxy generated model for {@link PostsListItem}.
 */
public class PostsListItem_ extends PostsListItem implements GeneratedModel<PostsListItemViewHolder>, PostsListItemBuilder {
  /**
   * Each listener stays null until its builder method sets it. Equality and hashing look only at
   * whether a listener is set, not at which one, so swapping one listener for another does not
   * count as a change.
   */
  private OnModelBoundListener<PostsListItem_, PostsListItemViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<PostsListItem_, PostsListItemViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<PostsListItem_, PostsListItemViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<PostsListItem_, PostsListItemViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  protected PostsListItemViewHolder createNewHolder(ViewParent parent) {
    // The parent argument is not used here, and every call returns a new holder.
    return new PostsListItemViewHolder();
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder,
          final PostsListItemViewHolder object, final int position) {
    // Fails when the current hash differs from the one recorded in addTo, which catches edits made
    // after the model was handed to the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void addTo(EpoxyController modelCollector) {
    // The base call must run first so the model is in the controller before addWithDebugValidation
    // records its current hash for the later checks.
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);

  }

  @Override
  public void handlePostBind(final PostsListItemViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The bound listener runs before the second check, so any change it makes to the model's
      // fields is reported too.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(PostsListItemViewHolder object) {
    // Base cleanup runs first, and the unbound listener then gets the holder after that cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
          PostsListItemViewHolder object) {
    // The listener is told before the base class, and it also receives this model, so one listener
    // can serve many rows.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, PostsListItemViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public PostsListItem_ item(RowItem.Post item) {
    // onMutation runs before the write, so a change to a model already added to a controller is
    // refused before any field is touched; the other setters follow the same order.
    onMutation();
    super.setItem(item);
    return this;
  }

  /**
   * The no-argument overloads read values back without going through onMutation.
   */
  public RowItem.Post item() {
    return super.getItem();
  }

  @Override
  public PostsListItem_ showLoading(boolean showLoading) {
    onMutation();
    super.setShowLoading(showLoading);
    return this;
  }

  public boolean showLoading() {
    return super.getShowLoading();
  }

  @Override
  public PostsListItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public PostsListItem_ onBind(
      OnModelBoundListener<PostsListItem_, PostsListItemViewHolder> listener) {
    // Setting a listener also counts as a mutation, because whether it is set feeds into equals
    // and hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public PostsListItem_ onUnbind(
      OnModelUnboundListener<PostsListItem_, PostsListItemViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public PostsListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<PostsListItem_, PostsListItemViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public PostsListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<PostsListItem_, PostsListItemViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public PostsListItem_ id(long id) {
    // The id, layout, span and visibility overloads only forward to the base class, and they
    // narrow the return type so chained calls keep the concrete model type.
    super.id(id);
    return this;
  }

  @Override
  public PostsListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public PostsListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public PostsListItem_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public PostsListItem_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public PostsListItem_ id(@Nullable Number... id) {
    super.id(id);
    return this;
  }

  @Override
  public PostsListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public PostsListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public PostsListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public PostsListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public PostsListItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public PostsListItem_ reset() {
    // Clears the listeners first and then the three post fields (item null, showLoading false,
    // clickAction null). After that, the base class resets its own state.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(null);
    super.setShowLoading(false);
    super.setClickAction(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PostsListItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    PostsListItem_ that = (PostsListItem_) o;
    // Each listener counts only as set or unset, so a model with a bound listener differs from one
    // without it even when everything else matches.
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
    // item uses its own equals, and two nulls count as equal; clickAction counts only as set or not.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    if (getShowLoading() != that.getShowLoading()) {
      return false;
    }
    if ((getClickAction() == null) != (that.getClickAction() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 31 and adds the next term. With base hash h and only the bound
    // listener set, the first step gives 31*h + 1, and every later null or false field just
    // multiplies by 31. Equal models must hash alike, so these terms mirror equals.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getShowLoading() ? 1 : 0);
    result = 31 * result + (getClickAction() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The click callback is left out of the text, and the base class's description follows the
    // closing brace.
    return "PostsListItem_{" +
        "item=" + getItem() +
        ", showLoading=" + getShowLoading() +
        "}" + super.toString();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used as the layout when none has been set through layout().
    return R.layout.posts_list_item;
  }
}
