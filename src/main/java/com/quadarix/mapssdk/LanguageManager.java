package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The LanguageManager keeps track of the SDK's current language.
 * At initialization it uses the device's default language. A language change requested while
 * content is synchronizing, or before a solution is available, is queued as the pending
 * language. A new language is only accepted when the solution lists it as available.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
class LanguageManager
{
    /**
     * The Log TAG
     */
    static final String logTag = "aw";

    /**
     * The currently set language. Should remain lower case.
     */
    @Nullable
    String currentLanguage = null;

    /**
     * The provided solution used to balidate languages.
     */
    @Nullable
    Solution solution = null;

    /**
     * The last Locale instance from the currently set language.
     */
    @Nullable
    Locale locale = null;

    /**
     * The pending language waiting to be loaded.
     * Should remain lower case.
     */
    @Nullable
    String pendingLanguage = null;

    @Nullable
    private static LanguageManager instance;

    private static boolean initialized = false;

    @NonNull
    private static final List<OnLanguageDidChangeListener> didChangeListeners = new ArrayList<>();

    @NonNull
    private static final List<OnLanguageWillChangeListener> willChangeListeners = new ArrayList<>();

    /**
     * Uses the pending language if there is one, else the device's default language.
     */
    private LanguageManager()
    {
        String lang;
        if (hasPendingLanguage())
        {
            lang = pendingLanguage;
        }
        else
        {
            lang = Locale.getDefault().getLanguage();
            pendingLanguage = lang;
        }
        /*  Fall back to english if no language could be found  */
        if (lang == null)
        {
            lang = "en";
            pendingLanguage = lang;
        }
        // The solution is always null at this point, so this call only queues lang as the pending
        // language and returns false. It is applied once a solution is set and lists it.
        setLanguage(lang);
    }


    static boolean isInitialized()
    {
        return initialized;
    }

    /**
     * Initialize the language manager class.
     */
    static void initialize()
    {
        instance = new LanguageManager();
        if (dbglog.isDeveloperMode())
        {
            dbglog.LogI(logTag, "Initialized a new LanguageManager");
        }
        initialized = true;
    }

    /**
     * DidChangeListener callback method.
     *
     * @param newLang The new set language.
     * @param oldLang The Language previously set.
     */
    private static void notifyDidChange(@NonNull String newLang, @Nullable String oldLang)
    {
        // Listeners run synchronously on the calling thread, in the order they were added. Null
        // entries are skipped.
        for (OnLanguageDidChangeListener weakRef : didChangeListeners)
        {
            if (weakRef == null)
            {
                continue;
            }
            weakRef.onLanguageDidChange(newLang, oldLang);
        }
    }

    /**
     * Get instance of the Language manager class
     *
     * @return The Language manager object
     */
    @NonNull
    static LanguageManager getInstance()
    {
        // The instance is created lazily on first use. reset() does not clear initialized, so the
        // same instance is returned after a reset.
        if (!initialized)
        {
            initialize();
        }
        return instance;
    }

    /**
     * @return The current list of supported languages
     */
    @Nullable
    static List<String> getSupportedLanguages()
    {
        // Always returns a new two-entry list: the device language, then "en". On an English
        // device this gives ["en", "en"].
        List<String> localLanguage = new ArrayList<>();
        localLanguage.add(Locale.getDefault().getLanguage());
        localLanguage.add(getDefaultLanguage());
        return localLanguage;
    }

    /**
     * @return true if pendingLanguage isn't null.
     */
    private boolean hasPendingLanguage()
    {
        return pendingLanguage != null;
    }

    /**
     * @return true if a synchronize isn't currently occurring and there is a solution available.
     */
    private boolean canChangeLanguage()
    {
        if (dbglog.isDeveloperMode())
        {
            dbglog.LogI(logTag,
                    "Is Synchronizing : " + QuadaRix.isSynchronizingContent() +
                    " Has solution: " + (solution != null));
        }
        return !QuadaRix.isSynchronizingContent() &&
                solution != null;
    }

    /**
     * Getter method for the languageCode of the set language.
     *
     * @return The CurrentLanguage if not null, else the Default language.
     */
    @NonNull
    final String getCurrentLanguage()
    {
        return currentLanguage != null ?
                currentLanguage :
                getDefaultLanguage();
    }

    /**
     * Resets the LanguageManager fields to null and clears the listeners.
     */
    final void reset()
    {
        // The listener lists are static, so this drops every registered listener. initialized
        // stays true.
        solution = null;
        pendingLanguage = null;
        locale = null;
        currentLanguage = null;
        didChangeListeners.clear();
        willChangeListeners.clear();
    }

    /**
     * Tries to set the language.
     *
     * @param languageCode A valid iso2 language code
     * @return true if the language was set.
     */
    final boolean setLanguage(@NonNull String languageCode)
    {
        return changeLanguage(currentLanguage,
                languageCode);
    }

    /**
     * Tries to change the language on the given language code.
     *
     * @param oldLang The old language
     * @param newLang The new language
     * @return true if changing the language succeeded
     */
    final boolean changeLanguage(@Nullable String oldLang,
                                 @NonNull String newLang)
    {
        // The same language, compared case-insensitively, counts as success with no listener
        // calls. A null old language never matches.
        if (oldLang == null ?
                false :
                oldLang.equalsIgnoreCase(newLang))
        {
            return true;
        }

        // While content is synchronizing, or without a solution, the request replaces any earlier
        // pending language and the call reports false.
        if (!canChangeLanguage())
        {
            pendingLanguage = newLang;
            if (dbglog.isDeveloperMode())
            {
                dbglog.LogI(logTag, "Queing a language change: " + newLang);
            }
            return false;
        }

        // A queued pending language takes precedence over newLang. For example, pending "da" with
        // newLang "de" applies "da".
        String res = pendingLanguage != null ?
                pendingLanguage :
                newLang;

        // Lower-casing keeps currentLanguage and the Locale lower case, e.g. "DA" becomes "da".
        res = res.toLowerCase();

        if (isLanguageAvailable(res))
        {
            // Will-change listeners still see the old state. Did-change listeners run after
            // currentLanguage, locale and pendingLanguage are updated.
            notifyWillChange(oldLang, res);
            currentLanguage = res;
            locale          = new Locale(res);

            /* Don't forget to reset the pendingLanguage */
            pendingLanguage = null;
            notifyDidChange(res, oldLang);
            return true;
        }

        // On rejection pendingLanguage is left as it was.
        if (dbglog.isDeveloperMode())
        {
            dbglog.LogI(logTag, "Language wasn't changed due to invalid language");
        }

        return false;
    }

    /**
     * Applies the pending language if the solution has it available. Otherwise the Solution's
     * defaultLanguage is used if specified, with english being the fallback.
     */
    final void applyFallbackLanguage()
    {
        // With nothing queued there is nothing to apply, and the current language is kept.
        if (pendingLanguage == null)
        {
            return;
        }
        // Without a solution the pending language is treated as unusable, and the fallback path
        // runs.
        if (solution != null ?
                isLanguageAvailable(pendingLanguage) :
                false)
        {
            setLanguage(pendingLanguage);
        }
        else
        {
            /* The pending language can't be used; drop it so the fallback language is applied */
            pendingLanguage = null;
            if (solution != null ?
                    solution.getDefaultLanguage() != null :
                    false)
            {
                // changeLanguage can still queue this, if content is synchronizing. It can also
                // reject it, if the solution does not list its own default.
                setLanguage(solution.getDefaultLanguage());
            }
            else
            {
                setLanguage(getDefaultLanguage());
            }
        }
    }

    /**
     * WillChangeListener callback method.
     *
     * @param oldLang The Language currently set.
     * @param newLang The new language to be set as current.
     */
    private static void notifyWillChange(@Nullable String oldLang, @NonNull String newLang)
    {
        for (OnLanguageWillChangeListener weakRef : willChangeListeners)
        {
            if (weakRef == null)
            {
                continue;
            }
            weakRef.onLanguageWillChange(oldLang, newLang);
        }
    }

    /**
     * @param lang The language to be tested against the Solution's list of available languages
     * @return true if the solution lists the language as available
     */
    private boolean isLanguageAvailable(@NonNull String lang)
    {
        /* If the String doesn't have two chars it can't be a valid iso2 language code. */
        if (lang.length() < 2)
        {
            if (dbglog.isDeveloperMode())
            {
                dbglog.LogW(logTag, "Language format not valid");
            }
            return false;
        }

        /*  If a solution is loaded use its available languages */
        if (solution == null ?
                false :
                solution.getAvailableLanguages() != null)
        {
            // Matching is case-insensitive. With no solution, or no language list, the result is
            // false.
            for (String language : solution.getAvailableLanguages())
            {
                if (lang.equalsIgnoreCase(language))
                {
                    return true;
                }
            }
            if (dbglog.isDeveloperMode())
            {
                dbglog.LogW(logTag, "Language not available for solution");
            }
        }
        return false;
    }

    static void addWillChangeListener(@NonNull OnLanguageWillChangeListener listener)
    {
        // A listener equal to one already added is ignored.
        if (!willChangeListeners.contains(listener))
        {
            willChangeListeners.add(listener);
        }
    }

    static void addDidChangeListener(@NonNull OnLanguageDidChangeListener listener)
    {
        if (!didChangeListeners.contains(listener))
        {
            didChangeListeners.add(listener);
        }
    }

    @NonNull
    static String getDefaultLanguage()
    {
        return "en";
    }
}
