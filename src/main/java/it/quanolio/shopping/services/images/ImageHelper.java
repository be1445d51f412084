/*
 * Static helpers that load media images into ImageViews with Picasso, pick one of a Media's URL
 * sizes, and can drive a progress bar and a tap-to-retry error layout. Public entry points check
 * the Media and its URLs, then delegate to private picassoLoad variants. These tint and show the
 * progress bar and set a light colour placeholder. On failure, when a progress bar was given, they
 * hide it and show the error layout. Clicking the error layout hides it and repeats the load. The
 * resized path keeps its own retry chain through showResizedError.
 */
package it.quanolio.shopping.services.images;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.quanolio.androidsdk.models.Media;
import it.quanolio.androidsdk.models.Urls;
import it.quanolio.shopping.QuanolioApplication;
import it.quanolio.shopping.R;

public class ImageHelper {

    /**
     * Selects which field urlToUse reads from the Media's Urls: thumbnail, mobile or large.
     */
    public enum ImageSize {
        THUMBNAIL,
        MOBILE,
        FULL
    }

    /**
     * Loads the mobile URL only. A missing or empty URL leaves the view untouched, and no progress
     * or error handling is attached.
     */
    public static void loadImage(Context context, @Nullable Media imagePost, ImageView imageView) {
        if (imagePost == null
                || imagePost.getUrls() == null
                || imagePost.getUrls().getMobile() == null
                || imagePost.getUrls().getMobile().isEmpty()) {
            return;
        }

        picassoLoad(context, imagePost.getUrls().getMobile(), imageView, null, null);
    }

    /**
     * Uses the application context because no Context is passed. A null or empty URL does nothing.
     */
    public static void loadImage(String mobile_url, ImageView imageView) {
        if (mobile_url == null || mobile_url.isEmpty()) {
            return;
        }
        Context appInstance = QuanolioApplication.getAppContext();
        picassoLoad(appInstance, mobile_url, imageView, null, null);
    }

    /**
     * A null Media clears the view to transparent. A Media without a thumbnail URL leaves the
     * current image in place.
     */
    public static void loadImageWithCustomPlaceholder(@Nullable Media imagePost, Drawable placeholder,
                                                      ImageView imageView) {
        if (imagePost == null) {
            imageView.setImageResource(android.R.color.transparent);
            return;
        }

        Urls urls = imagePost.getUrls();
        if (urls == null
                || urls.getThumbnail() == null
                || urls.getThumbnail().isEmpty()) {
            return;
        }

        Picasso
                .get()
                .load(urls.getThumbnail())
                .placeholder(placeholder)
                .into(imageView);
    }

    /**
     * Downloads the URL into Picasso's cache without a target, so a later load of the same URL can
     * be served from there.
     */
    public static void preFetchImage(String url) {

        if (url == null || url.isEmpty()) {
            return;
        }
        Picasso
                .get()
                .load(url)
                .fetch();
    }

    /**
     * A null Media or Urls returns here instead of reaching picassoLoad's error branch, which
     * needs an error layout. With no progress bar passed, a failed load also shows nothing.
     */
    public static void loadImage(final Context context, @Nullable Media imagePost, final ImageView imageView,
                                 ImageSize size) {
        if (imagePost == null || imagePost.getUrls() == null) {
            return;
        }

        picassoLoad(context, imagePost, size, imageView, null, null);
    }

    /**
     * Delegates to picassoLoadResizedImage. A failed load shows errorLayout only when a progress
     * bar is given.
     */
    public static void loadResizedImage(final Context context, @Nullable Media imagePost, ImageSize size,
                                        ImageView image, ViewGroup parent, ProgressBar progressBar,
                                        LinearLayout errorLayout) {
        picassoLoadResizedImage(
                context,
                imagePost,
                size,
                image,
                parent,
                progressBar,
                errorLayout);
    }

    /**
     * errorLayout must be given whenever the Media or its Urls can be null, or whenever a progress
     * bar is passed, because both failure paths make it visible.
     */
    public static void loadImage(Context context, @Nullable Media imagePost, ImageSize size,
                                 final ImageView imageView, final @Nullable ProgressBar progress,
                                 final @Nullable LinearLayout errorLayout) {
        picassoLoad(context, imagePost, size, imageView, progress, errorLayout);
    }

    /**
     * Fixed-size variant: Picasso resizes the mobile image to width by height pixels before
     * display, with no progress or retry handling.
     */
    public static void loadImage(Context context, @Nullable Media imagePost, final ImageView imageView,
                                 final int width,
                                 final int height) {
        if (imagePost == null
                || imagePost.getUrls() == null
                || imagePost.getUrls().getMobile() == null
                || imagePost.getUrls().getMobile().isEmpty()) {
            return;
        }

        Picasso
                .get()
                .load(imagePost.getUrls().getMobile())
                .resize(width, height)
                .placeholder(new ColorDrawable(context.getResources().getColor(R.color.light)))
                .into(imageView);
    }

    /**
     * Falls back to the original URL whenever the chosen size is missing. For example, FULL on a
     * Media whose large URL is null returns getOriginal(). Callers must make sure imagePost and
     * its Urls are non-null, and the result is still null if the original is too.
     */
    private static String urlToUse(@Nullable Media imagePost, ImageSize size) {
        String urlToUse = null;
        Urls urls = imagePost.getUrls();

        switch (size) {
            case THUMBNAIL:
                urlToUse = urls.getThumbnail();
                break;
            case MOBILE:
                urlToUse = urls.getMobile();
                break;
            case FULL:
                urlToUse = urls.getLarge();
                break;
            default:
                break;
        }

        return urlToUse == null ? urls.getOriginal() : urlToUse;
    }

    private static void picassoLoad(
            final Context context,
            @Nullable Media imagePost,
            ImageSize size,
            final ImageView imageView,
            final @Nullable ProgressBar progress,
            final @Nullable LinearLayout errorLayout) {

        // A missing Media or Urls goes straight to the error layout, and its click retries through
        // this same method.
        if (imagePost == null || imagePost.getUrls() == null) {
            showError(context, imagePost, size, imageView, progress, errorLayout);
            return;
        }

        picassoLoad(context, urlToUse(imagePost, size), imageView, progress, errorLayout);
    }


    /**
     * Loads an image; on failure the error layout retries as a resized load.
     */
    private static void picassoLoadResizedImage(
            final Context context,
            @Nullable final Media imagePost,
            final ImageSize size,
            final ImageView imageView,
            final ViewGroup parent,
            final @Nullable ProgressBar progress,
            final @Nullable LinearLayout errorLayout) {

        // The null handling matches picassoLoad, but the retry from this showError goes through
        // the plain picassoLoad rather than the resized path.
        if (imagePost == null || imagePost.getUrls() == null) {
            showError(context, imagePost, size, imageView, progress, errorLayout);
            return;
        }

        String urlToUse = urlToUse(imagePost, size);


        // Tints the indeterminate spinner with the medium colour by multiplying, then shows it
        // until a callback hides it.
        if (progress != null) {
            progress
                    .getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(context, R.color.medium),
                            PorterDuff.Mode.MULTIPLY);
            progress.setVisibility(View.VISIBLE);
        }

        Picasso
                .get()
                .load(urlToUse)
                .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.light)))
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Check if the image progressbar is not null.
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // The spinner is hidden and the resized retry offered only when a progress
                        // bar was given. Without one, nothing further happens.
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                            showResizedError(context, imagePost, size, imageView, parent, progress, errorLayout);
                        }
                    }
                });
    }


    /**
     * Core loader behind every URL retry. The URL is captured in the callbacks, so a retry repeats
     * exactly the same request.
     */
    private static void picassoLoad(
            final Context context,
            final @NonNull String urlToUse,
            final ImageView imageView,
            final @Nullable ProgressBar progress,
            final @Nullable LinearLayout errorLayout) {

        if (progress != null) {
            progress
                    .getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(context, R.color.medium),
                            PorterDuff.Mode.MULTIPLY);
            progress.setVisibility(View.VISIBLE);
        }

        Picasso
                .get()
                .load(urlToUse)
                .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.light)))
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        if (errorLayout != null) {
                            errorLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // The error layout appears only when a progress bar was given. The
                        // URL-based showError then retries through this method.
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                            showError(context, urlToUse, imageView, progress, errorLayout);
                        }
                    }
                });
    }

    /**
     * Hands the outcome to the caller's Picasso Callback instead of managing an error layout.
     * fit() and centerCrop() scale the image to the view's measured size and crop the overflow.
     */
    public static void picassoLoadShowError(
            Context context,
            @NonNull Media imagePost,
            final ImageView imageView,
            final @Nullable ProgressBar progress,
            Callback callback) {


        if (progress != null) {
            progress
                    .getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(context, R.color.light),
                            PorterDuff.Mode.MULTIPLY);
            progress.setVisibility(View.VISIBLE);
        }

        Urls urls = imagePost.getUrls();
        if (urls == null
                || urls.getMobile() == null
                || urls.getMobile().isEmpty()) {
            // With no mobile URL, the spinner is hidden and the callback gets onError with an
            // IllegalArgumentException, so callers can treat this like a failed download.
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            if (callback != null) {
                callback.onError(new IllegalArgumentException("Media has no mobile URL"));
            }
            return;
        }

        Picasso
                .get()
                .load(urls.getMobile())
                .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.medium)))
                .fit()
                .centerCrop()
                .into(imageView, callback);
    }

    /**
     * The two showError overloads differ in what the retry repeats. This one reloads the already
     * chosen URL, while the next recomputes it from the Media and size.
     */
    private static void showError(
            final Context context,
            final @NonNull String urlToUse,
            final ImageView imageView,
            final @Nullable ProgressBar progress,
            final @Nullable LinearLayout errorLayout) {

        errorLayout.setVisibility(View.VISIBLE);

        errorLayout.setOnClickListener(v -> {
            errorLayout.setVisibility(View.GONE);
            picassoLoad(context, urlToUse, imageView, progress, errorLayout);
        });
    }

    private static void showError(
            final Context context,
            @Nullable Media imagePost,
            ImageSize size,
            final ImageView imageView,
            final @Nullable ProgressBar progress,
            final @Nullable LinearLayout errorLayout) {

        errorLayout.setVisibility(View.VISIBLE);

        // Each call replaces the click listener, so only the latest retry is wired.
        errorLayout.setOnClickListener(v -> {
            errorLayout.setVisibility(View.GONE);
            picassoLoad(context, imagePost, size, imageView, progress, errorLayout);
        });
    }

    /**
     * Shows the error layout; a click retries the resized image load.
     */
    private static void showResizedError(
            final Context context,
            @Nullable Media imagePost,
            ImageSize size,
            final ImageView imageView,
            final ViewGroup parent,
            final @Nullable ProgressBar progress,
            final @Nullable LinearLayout errorLayout) {

        errorLayout.setVisibility(View.VISIBLE);

        // Retries through picassoLoadResizedImage, so repeated failures keep cycling between this
        // layout and the resized loader.
        errorLayout.setOnClickListener(v -> {
            errorLayout.setVisibility(View.GONE);
            picassoLoadResizedImage(context, imagePost, size, imageView, parent, progress, errorLayout);
        });
    }
}
