/*
 * Fluent builder contract for a carousel row model, in which each setter returns the builder so
 * calls can be chained. The id overloads derive the model's identity from longs, char sequences or
 * numbers. The other setters give the carousel its child models, fixed-size flag, prefetch count,
 * visible view count, padding and span size. They also register bind, unbind and visibility
 * callbacks typed to RowCarouselModel_ and RowCarousel.
 */
package it.quanolio.shopping.ui.rows.helper;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.List;

public interface RowCarouselModelBuilder {
  RowCarouselModelBuilder id(long id);

  RowCarouselModelBuilder id(long id1, long id2);

  RowCarouselModelBuilder id(@Nullable CharSequence key);

  RowCarouselModelBuilder id(@Nullable CharSequence key, long id2);

  RowCarouselModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2);

  RowCarouselModelBuilder id(@Nullable Number... ids);

  RowCarouselModelBuilder hasFixedSize(boolean hasFixedSize);

  RowCarouselModelBuilder models(@NonNull List<? extends EpoxyModel<?>> models);

  RowCarouselModelBuilder initialPrefetchItemCount(int initialPrefetchItemCount);

  /**
   * Fractional values are allowed, so 2.5 shows two whole child views and half of a third.
   */
  RowCarouselModelBuilder numViewsToShowOnScreen(float numViewsToShowOnScreen);

  /**
   * Padding can be given three ways: in dp, as a dimension resource, or as a Carousel.Padding
   * object.
   */
  RowCarouselModelBuilder paddingDp(@Dimension(unit = Dimension.DP) int paddingDp);

  RowCarouselModelBuilder paddingRes(@DimenRes int paddingRes);

  RowCarouselModelBuilder padding(@Nullable Carousel.Padding padding);

  RowCarouselModelBuilder onBind(OnModelBoundListener<RowCarouselModel_, RowCarousel> listener);

  RowCarouselModelBuilder onUnbind(OnModelUnboundListener<RowCarouselModel_, RowCarousel> listener);

  RowCarouselModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RowCarouselModel_, RowCarousel> listener);

  RowCarouselModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<RowCarouselModel_, RowCarousel> listener);

  RowCarouselModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
