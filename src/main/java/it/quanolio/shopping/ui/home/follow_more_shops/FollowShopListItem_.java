/*
 * An Epoxy model for one shop row, layered over FollowShopListItem. Fluent setters store the shop,
 * whether to show its photo and two click actions on the base class. Four optional listener fields
 * hold callbacks for bind, unbind and visibility events. Each setter calls onMutation before
 * changing state, and handlePreBind and handlePostBind check that the model did not change around
 * binding. equals and hashCode combine the base state, the data fields and only the presence of
 * each listener, and Epoxy uses them to decide whether a row must be rebound.
 */
package it.quanolio.shopping.ui.home.follow_more_shops;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyModel;

import kotlin.jvm.functions.Function0;

import it.quanolio.androidsdk.models.Shop;
import it.quanolio.shopping.R;

import kotlin.Unit;

public class FollowShopListItem_ extends FollowShopListItem implements GeneratedModel<FollowShopViewHolder>, FollowShopListItemBuilder {
  /**
   * Optional callbacks, null until set and null again after reset; equals and hashCode look only
   * at whether each one is set, never at which instance it is.
   */
  private OnModelBoundListener<FollowShopListItem_, FollowShopViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<FollowShopListItem_, FollowShopViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<FollowShopListItem_, FollowShopViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<FollowShopListItem_, FollowShopViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Calling addWithDebugValidation after the base addTo lets Epoxy later report changes made to
    // this model once it has been added.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FollowShopListItem_)) {
      return false;
    }
    // The base class's state must match before this class's own fields are compared.
    if (!super.equals(o)) {
      return false;
    }
    FollowShopListItem_ that = (FollowShopListItem_) o;
    // A listener counts only as set or unset, so replacing one listener with another leaves two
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
    if (getShowPhoto() != that.getShowPhoto()) {
      return false;
    }
    if (getShop() != null ? !getShop().equals(that.getShop()) : that.getShop() != null) {
      return false;
    }
    // Click actions are compared with equals, so two separate lambda instances make the models
    // unequal even when they do the same thing.
    if (getOnClick() != null ? !getOnClick().equals(that.getOnClick()) : that.getOnClick() != null) {
      return false;
    }
    if (getOnFollowClicked() != null ? !getOnFollowClicked().equals(that.getOnFollowClicked()) : that.getOnFollowClicked() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals field by field. Each listener adds 1 if set or 0 if not. For example, with no
    // listeners and showPhoto true, the four listener steps only multiply by 31, and the photo
    // step multiplies by 31 and adds 1.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getShowPhoto() ? 1 : 0);
    result = 31 * result + (getShop() != null ? getShop().hashCode() : 0);
    result = 31 * result + (getOnClick() != null ? getOnClick().hashCode() : 0);
    result = 31 * result + (getOnFollowClicked() != null ? getOnFollowClicked().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only showPhoto and shop are printed; click actions and listeners are left out.
    return "FollowShopListItem_{" +
        "showPhoto=" + getShowPhoto() +
        ", shop=" + getShop() +
        "}" + super.toString();
  }

  @Override
  protected FollowShopViewHolder createNewHolder(ViewParent parent) {
    // The parent view is not used; the holder starts empty.
    return new FollowShopViewHolder();
  }

  @Override
  public void handlePostBind(final FollowShopViewHolder object, int position) {
    // The bound listener runs after the row is bound. The check that follows fails if the listener
    // or the bind changed the model.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, final FollowShopViewHolder object,
      final int position) {
    // Runs before binding and catches changes made between adding the model to the controller and
    // binding it.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Returns this typed as FollowShopListItem_ so a fluent chain can continue with this class's
   * setters; show, layout, spanSizeOverride and the id overloads work the same way.
   */
  @Override
  public FollowShopListItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public FollowShopListItem_ onBind(
      OnModelBoundListener<FollowShopListItem_, FollowShopViewHolder> listener) {
    // onMutation comes before the change so that Epoxy can flag any change to a model that is
    // already added.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FollowShopListItem_ onClick(Function0<Unit> onClick) {
    onMutation();
    super.setOnClick(onClick);
    return this;
  }

  @Override
  public FollowShopListItem_ onFollowClicked(Function0<Unit> onFollowClicked) {
    onMutation();
    super.setOnFollowClicked(onFollowClicked);
    return this;
  }

  @Override
  public FollowShopListItem_ onUnbind(
      OnModelUnboundListener<FollowShopListItem_, FollowShopViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FollowShopListItem_ reset() {
    // Every field returns to its default: listeners to null, click actions to no-ops, showPhoto to false
    // and shop to null. This happens before the base reset so nothing from the previous use is
    // kept.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setShowPhoto(false);
    super.setShop(null);
    // After reset the click actions are no-op lambdas rather than null, so invoking them does
    // nothing.
    super.setOnClick(() -> Unit.INSTANCE);
    super.setOnFollowClicked(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public FollowShopListItem_ shop(Shop shop) {
    onMutation();
    super.setShop(shop);
    return this;
  }

  @Override
  public FollowShopListItem_ showPhoto(boolean showPhoto) {
    onMutation();
    super.setShowPhoto(showPhoto);
    return this;
  }

  @Override
  public FollowShopListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public FollowShopListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public FollowShopListItem_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public void unbind(FollowShopViewHolder object) {
    // The base unbind runs first, and the unbound listener sees the holder afterwards.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  /**
   * A plain read: unlike the setters, it does not call onMutation.
   */
  public Function0<Unit> onClick() {
    return super.getOnClick();
  }

  public Function0<Unit> onFollowClicked() {
    return super.getOnFollowClicked();
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, FollowShopViewHolder object) {
    // The visibility listener is told before the base class handles the same change.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, FollowShopViewHolder object) {
    // The state listener likewise runs before the base handling.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  public Shop shop() {
    return super.getShop();
  }

  @Override
  public FollowShopListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  public boolean showPhoto() {
    return super.getShowPhoto();
  }

  @Override
  public FollowShopListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<FollowShopListItem_, FollowShopViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FollowShopListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FollowShopListItem_, FollowShopViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Each id overload only delegates to the base id logic and returns this with the narrower type.
   */
  @Override
  public FollowShopListItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FollowShopListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FollowShopListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FollowShopListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FollowShopListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public FollowShopListItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // This layout is used unless layout() sets another one.
    return R.layout.shops_list_item;
  }
}
