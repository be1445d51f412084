package it.quanolio.shopping.ui.rows.helper;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.f_2;
import com.airbnb.epoxy.q0_2;
import com.airbnb.epoxy.s0_2;
import com.airbnb.epoxy.t0_2;
import com.airbnb.epoxy.t_2;
import com.airbnb.epoxy.u0_2;

import java.util.List;

/**
 * Fluent setters for RowCarouselModel_. Each one returns the builder so calls can be chained.
 */
public interface RowCarouselModelBuilder {
  RowCarouselModelBuilder id(long id);

  RowCarouselModelBuilder id(long id1, long id2);

  RowCarouselModelBuilder id(@Nullable CharSequence key);

  RowCarouselModelBuilder id(@Nullable CharSequence key, long id2);

  /**
   * Several key parts are combined into one model id. Different parts give different ids.
   */
  RowCarouselModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2);

  RowCarouselModelBuilder id(@Nullable Number... ids);

  RowCarouselModelBuilder hasFixedSize(boolean hasFixedSize);

  RowCarouselModelBuilder models(@NonNull List<? extends t_2<?>> models);

  RowCarouselModelBuilder initialPrefetchItemCount(int initialPrefetchItemCount);

  /**
   * Fractional values show a partial item, e.g. 1.5 shows one full view and half of the next.
   */
  RowCarouselModelBuilder numViewsToShowOnScreen(float numViewsToShowOnScreen);

  /**
   * paddingDp, paddingRes and padding are alternative ways to set the same padding.
   */
  RowCarouselModelBuilder paddingDp(@Dimension(unit = Dimension.DP) int paddingDp);

  RowCarouselModelBuilder paddingRes(@DimenRes int paddingRes);

  RowCarouselModelBuilder padding(@Nullable f_2.b padding);

  RowCarouselModelBuilder onBind(q0_2<RowCarouselModel_, RowCarousel> listener);

  RowCarouselModelBuilder onUnbind(s0_2<RowCarouselModel_, RowCarousel> listener);

  RowCarouselModelBuilder onVisibilityStateChanged(u0_2<RowCarouselModel_, RowCarousel> listener);

  RowCarouselModelBuilder onVisibilityChanged(t0_2<RowCarouselModel_, RowCarousel> listener);

  RowCarouselModelBuilder spanSizeOverride(@Nullable t_2.c_2 spanSizeOverride);
}
