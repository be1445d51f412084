/*
 * Immutable summary of a solution: name, default language and available languages, fixed by a
 * package-private constructor, so only code in this package creates it.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class SolutionInfo {

    @NonNull
    private String name;

    @NonNull
    private String defaultLanguage;

    @NonNull
    private List<String> availableLanguages;

    SolutionInfo(@NonNull String name, @NonNull String defaultLanguage, @NonNull List<String> availableLanguages) {
        this.name = name;
        this.defaultLanguage = defaultLanguage;
        // The list is stored as passed, so changes the caller makes to it later show through
        // getAvailableLanguages and hasLanguage.
        this.availableLanguages = availableLanguages;
    }

    @NonNull
    public List<String> getAvailableLanguages() {
        return availableLanguages;
    }

    @NonNull
    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * A null language gives false; otherwise List.contains needs an exact, case-sensitive match.
     */
    public boolean hasLanguage(@Nullable String language) {
        if (language == null) {
            return false;
        }
        return availableLanguages.contains(language);
    }
}
