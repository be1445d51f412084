package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Called before the SDK language changes.
 */
interface OnLanguageWillChangeListener
{
    void onLanguageWillChange( @Nullable String oldLanguage, @NonNull String newLanguage );
}
