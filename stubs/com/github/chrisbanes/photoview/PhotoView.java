// Stand-in for PhotoView's PhotoView (com.github.chrisbanes.photoview), written for this project
// from the app's callers; not the library's code. PhotoView is not served by any registry.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for a full-screen picture; it shows the image it is given, and a pinch zooms it
 * between 1x and 3x around the pinch's focal point.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAXIMUM_SCALE = 3f;

    private float scale = 1f;
    private OnScaleChangedListener onScaleChangedListener;
    private final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float newScale = Math.max(1f, Math.min(MAXIMUM_SCALE, scale * detector.getScaleFactor()));
                    applyScale(newScale, detector.getFocusX(), detector.getFocusY(), false);
                    return true;
                }
            });

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The current zoom: 1 when not zoomed.
     */
    public float getScale() {
        return scale;
    }

    /**
     * Zooms to the given scale around the view's centre, animated or at once.
     */
    public void setScale(float scale, boolean animate) {
        applyScale(scale, getWidth() / 2f, getHeight() / 2f, animate);
    }

    public void setOnScaleChangeListener(OnScaleChangedListener onScaleChangedListener) {
        this.onScaleChangedListener = onScaleChangedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }

    private void applyScale(float newScale, float focusX, float focusY, boolean animate) {
        float factor = newScale / scale;
        scale = newScale;
        setPivotX(focusX);
        setPivotY(focusY);
        if (animate) {
            animate().scaleX(newScale).scaleY(newScale).setDuration(200);
        } else {
            setScaleX(newScale);
            setScaleY(newScale);
        }
        if (onScaleChangedListener != null) {
            onScaleChangedListener.onScaleChange(factor, focusX, focusY);
        }
    }
}
