/*
 * Holds the settings of one carousel row for an Epoxy list and puts them on a RowCarousel when
 * bound. Builder calls write the fields, each after onMutation. The controller then adds the
 * model, and bind copies the fields onto a view made in buildView, padding first by precedence and
 * child models last. equals and hashCode cover every setting, the child list and whether each
 * listener is set, so two models built alike compare equal. The optional listeners hear bind,
 * unbind and visibility changes alongside the base class.
 */
package it.quanolio.shopping.ui.rows.helper;

import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.List;

/**
 * Model for a {@link RowCarousel}: a horizontal row of child models. The view is built in code, so
 * there is no layout; padding is set by one of paddingDp, paddingRes or padding, the last one wins.
 */
public class RowCarouselModel_ extends EpoxyModel<RowCarousel> implements GeneratedModel<RowCarousel>, RowCarouselModelBuilder {
  /**
   * Called from handlePostBind, after bind has set every value on the carousel.
   */
  private OnModelBoundListener<RowCarouselModel_, RowCarousel> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called from unbind, after the base unbind and before the carousel is cleared.
   */
  private OnModelUnboundListener<RowCarouselModel_, RowCarousel> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<RowCarouselModel_, RowCarousel> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<RowCarouselModel_, RowCarousel> onModelVisibilityChangedListener_epoxyGeneratedModel;

  private boolean hasFixedSize_Boolean = false;

  /**
   * Passed to the carousel on every bind, including the default 0.
   */
  private float numViewsToShowOnScreen_Float = 0f;

  private int initialPrefetchItemCount_Int = 0;

  /**
   * Resource padding; 0 means not chosen, and bind then falls through to the dp value.
   */
  @DimenRes
  private int paddingRes_Int = 0;

  /**
   * Dp padding and the last fallback in bind. It is passed even while still Carousel.NO_VALUE_SET,
   * which is the case when no padding setter was called or padding(null) was the last one.
   */
  private int paddingDp_Int = Carousel.NO_VALUE_SET;

  /**
   * When non-null, it wins over both other padding fields in bind.
   */
  @Nullable
  private Carousel.Padding padding_Padding = null;

  /**
   * Has no default: it stays null until models() is called, and addTo throws if it still is.
   */
  @NonNull
  private List<? extends EpoxyModel<?>> models_List;

  public RowCarouselModel_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // The models check runs after the model is already added to the controller, so a row built
    // without children fails on addTo rather than later in bind.
    super.addTo(controller);
    addWithDebugValidation(controller);
    if (models_List == null) {
      throw new IllegalStateException("A value is required for models");
    }
  }

  @Override
  protected int getViewType() {
    // 0 lets the adapter give this model class its own view type.
    return 0;
  }

  /**
   * Made in code at full parent width and content height; getDefaultLayout throws, so no layout
   * resource is inflated for it.
   */
  @Override
  public RowCarousel buildView(ViewGroup parent) {
    RowCarousel v = new RowCarousel(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final RowCarousel object, final int position) {
    // Runs before bind; if a setter ran after the model was added, the check reports the change
    // with this message and position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(final RowCarousel object) {
    super.bind(object);
    object.setHasFixedSize(hasFixedSize_Boolean);
    object.setNumViewsToShowOnScreen(numViewsToShowOnScreen_Float);
    object.setInitialPrefetchItemCount(initialPrefetchItemCount_Int);
    // Precedence is padding object, then resource, then dp. For example, paddingRes(r) followed by
    // paddingDp(8) leaves paddingRes at 0 and padding null, so setPaddingDp(8) runs.
    if (padding_Padding != null) {
      object.setPadding(padding_Padding);
    } else if (paddingRes_Int != 0) {
      object.setPaddingRes(paddingRes_Int);
    } else {
      object.setPaddingDp(paddingDp_Int);
    }
    // Models go last, once the carousel knows how many views fit on screen.
    object.setModels(models_List);
  }

  @Override
  public void handlePostBind(final RowCarousel object, int position) {
    // The listener runs before the second check, so a listener that changes the model is caught
    // with the during-bind message.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(RowCarousel object) {
    super.unbind(object);
    // The order here is base unbind, then the listener, then the carousel's clear.
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    object.clear();
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final RowCarousel object) {
    // The listener hears each state before the base class handles it; onVisibilityChanged below
    // keeps the same order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, final RowCarousel object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public RowCarouselModel_ onBind(OnModelBoundListener<RowCarouselModel_, RowCarousel> listener) {
    // Every setter calls onMutation before writing, so a change made after the model is added is
    // noticed rather than applied silently.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RowCarouselModel_ onUnbind(OnModelUnboundListener<RowCarouselModel_, RowCarousel> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RowCarouselModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RowCarouselModel_, RowCarousel> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RowCarouselModel_ onVisibilityChanged(OnModelVisibilityChangedListener<RowCarouselModel_, RowCarousel> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RowCarouselModel_ hasFixedSize(boolean hasFixedSize) {
    onMutation();
    this.hasFixedSize_Boolean = hasFixedSize;
    return this;
  }

  @Override
  public RowCarouselModel_ numViewsToShowOnScreen(float numViewsToShowOnScreen) {
    onMutation();
    this.numViewsToShowOnScreen_Float = numViewsToShowOnScreen;
    return this;
  }

  @Override
  public RowCarouselModel_ initialPrefetchItemCount(int initialPrefetchItemCount) {
    onMutation();
    this.initialPrefetchItemCount_Int = initialPrefetchItemCount;
    return this;
  }

  @Override
  public RowCarouselModel_ paddingRes(@DimenRes int paddingRes) {
    onMutation();
    this.paddingRes_Int = paddingRes;
    this.paddingDp_Int = Carousel.NO_VALUE_SET;
    this.padding_Padding = null;
    return this;
  }

  @Override
  public RowCarouselModel_ paddingDp(@Dimension(unit = Dimension.DP) int paddingDp) {
    onMutation();
    this.paddingDp_Int = paddingDp;
    this.paddingRes_Int = 0;
    this.padding_Padding = null;
    return this;
  }

  @Override
  public RowCarouselModel_ padding(@Nullable Carousel.Padding padding) {
    // padding(null) clears all three fields, so bind ends at setPaddingDp(Carousel.NO_VALUE_SET),
    // the same as never setting padding.
    onMutation();
    this.padding_Padding = padding;
    this.paddingRes_Int = 0;
    this.paddingDp_Int = Carousel.NO_VALUE_SET;
    return this;
  }

  @Override
  public RowCarouselModel_ models(@NonNull List<? extends EpoxyModel<?>> models) {
    // Checked before onMutation, so a null argument throws and leaves the model as it was.
    if (models == null) {
      throw new IllegalArgumentException("models cannot be null");
    }
    onMutation();
    this.models_List = models;
    return this;
  }

  @Override
  public RowCarouselModel_ id(long id) {
    // The id and span overloads only call the base and return this, so a builder chain keeps this
    // type.
    super.id(id);
    return this;
  }

  @Override
  public RowCarouselModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RowCarouselModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RowCarouselModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys2) {
    super.id(key1, keys2);
    return this;
  }

  @Override
  public RowCarouselModel_ id(@Nullable CharSequence key, long id2) {
    super.id(key, id2);
    return this;
  }

  @Override
  public RowCarouselModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RowCarouselModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // Throws because the view always comes from buildView.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public boolean equals(Object o) {
    // Listeners count only as set or unset, so replacing one listener with another does not make
    // two models differ. numViewsToShowOnScreen uses Float.compare, so two NaN values still match.
    if (o == this) return true;
    if (!(o instanceof RowCarouselModel_)) {
      return false;
    }
    if (!super.equals(o)) return false;
    RowCarouselModel_ that = (RowCarouselModel_) o;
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
    if (hasFixedSize_Boolean != that.hasFixedSize_Boolean) {
      return false;
    }
    if (Float.compare(that.numViewsToShowOnScreen_Float, numViewsToShowOnScreen_Float) != 0) {
      return false;
    }
    if (initialPrefetchItemCount_Int != that.initialPrefetchItemCount_Int) {
      return false;
    }
    if (paddingRes_Int != that.paddingRes_Int) {
      return false;
    }
    if (paddingDp_Int != that.paddingDp_Int) {
      return false;
    }
    if (padding_Padding != null ? !padding_Padding.equals(that.padding_Padding) : that.padding_Padding != null) {
      return false;
    }
    if (models_List != null ? !models_List.equals(that.models_List) : that.models_List != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Follows equals field by field, with each listener as 1 or 0, so equal models give equal
    // hashes; a numViewsToShowOnScreen of 0 adds 0 rather than its bit pattern.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (hasFixedSize_Boolean ? 1 : 0);
    result = 31 * result + (numViewsToShowOnScreen_Float != +0.0f ? Float.floatToIntBits(numViewsToShowOnScreen_Float) : 0);
    result = 31 * result + initialPrefetchItemCount_Int;
    result = 31 * result + paddingRes_Int;
    result = 31 * result + paddingDp_Int;
    result = 31 * result + (padding_Padding != null ? padding_Padding.hashCode() : 0);
    result = 31 * result + (models_List != null ? models_List.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists every setting and the child models but no listeners, then appends the base class's
    // text.
    return "RowCarouselModel_{" + "hasFixedSize_Boolean=" + hasFixedSize_Boolean + ", numViewsToShowOnScreen_Float=" + numViewsToShowOnScreen_Float + ", initialPrefetchItemCount_Int=" + initialPrefetchItemCount_Int + ", paddingRes_Int=" + paddingRes_Int + ", paddingDp_Int=" + paddingDp_Int + ", padding_Padding=" + padding_Padding + ", models_List=" + models_List + "}" + super.toString();
  }
}
