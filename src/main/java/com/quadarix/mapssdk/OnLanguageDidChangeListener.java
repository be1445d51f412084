package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Called after the SDK language has changed.
 */
interface OnLanguageDidChangeListener
{
    void onLanguageDidChange( @NonNull String newLanguage, @Nullable String oldLanguage );
}
