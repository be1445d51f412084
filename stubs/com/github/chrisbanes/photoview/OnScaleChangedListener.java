// Stand-in for PhotoView's OnScaleChangedListener (com.github.chrisbanes.photoview), written for
// this project from the app's callers; not the library's code. PhotoView is not served by any
// registry.
package com.github.chrisbanes.photoview;

/**
 * Told each time the scale of a PhotoView changes: the factor by which it changed and the focal
 * point of the change.
 */
public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
