/*
 * Records which rule asked for an icon and, when hasSize is set, the pixel width and height to fit
 * that icon to.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

final class RuleIconRequest {
    String ruleName;
    int width;
    int height;
    boolean hasSize;

    RuleIconRequest(@NonNull final String ruleName) {
        this.ruleName = ruleName;
        this.width = 0;
        this.height = 0;
        this.hasSize = false;
    }
}
