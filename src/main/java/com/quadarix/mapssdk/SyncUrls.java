/*
 * Builds sync-endpoint URLs for solution data, one static builder per resource, each by filling a
 * URITemplate on the default sync host. A null apiKey falls back to QuadaRix.getCurrentApiKey(). A
 * null language resolves to the pending language of an initialized LanguageManager, or else to
 * QuadaRix.getLanguage(). Every URL starts with the host prefix that HttpRequest.build swaps for
 * the gateway's first backend URL when a gateway is given.
 */
package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import java.util.HashMap;

final class SyncUrls
{
    /**
     * No language argument: the pending language from an initialized LanguageManager wins, else
     * QuadaRix.getLanguage().
     */
    static String buildDatasetUrl(@Nullable final String apiKey)
    {
        HashMap<String, String> params = new HashMap<>(2);
        // Each template hard-codes v=5; only solutionId and lr are filled in.
        String v5Url = "https://api.venue-data.example/sync/dataset?solutionId={solutionId}" +
                "&lr={lang}&v=5";
        URITemplate urlTemplate = new URITemplate(v5Url);
        // E.g. apiKey abc fills {solutionId} with abc, while null uses the current key.
        String key = (apiKey == null ?
                QuadaRix.getCurrentApiKey() :
                apiKey);
        String lang = null;
        if (LanguageManager.isInitialized())
            lang = LanguageManager.getInstance().pendingLanguage;
        if (lang == null)
            lang = QuadaRix.getLanguage();
        params.put("solutionId", key);
        params.put("lang", lang);

        // The result is whatever URITemplate.generate makes of the template and the two values.
        return urlTemplate.generate(params);
    }

    /**
     * Unlike buildDatasetUrl, an explicit lang wins outright and skips both fallbacks; e.g. lang
     * de fills {lang} with de whatever LanguageManager holds.
     */
    static String buildVenuesUrl(@Nullable final String apiKey, @Nullable String lang)
    {
        HashMap<String, String> params = new HashMap<>(2);
        String v5Url = "https://api.venue-data.example/sync/venues?solutionId={solutionId}" +
                "&lr={lang}&v=5";
        URITemplate urlTemplate = new URITemplate(v5Url);
        String key = (apiKey == null ?
                QuadaRix.getCurrentApiKey() :
                apiKey);
        if (lang == null)
        {
            lang = null;
            if (LanguageManager.isInitialized())
                lang = LanguageManager.getInstance().pendingLanguage;
            if (lang == null)
                lang = QuadaRix.getLanguage();
        }
        params.put("solutionId", key);
        params.put("lang", lang);

        return urlTemplate.generate(params);
    }

    static String buildLocationsUrl(@Nullable final String apiKey, @Nullable String lang)
    {
        String v5Url;

        // The role placeholder is in the template only when at least one role is applied.
        if (QuadaRix.getAppliedUserRoles() != null
                && !QuadaRix.getAppliedUserRoles().isEmpty())
        {
            v5Url = "https://api.venue-data.example/sync/locations?solutionId={solutionId}" +
                    "&lr={lang}&appUserRoleIds={appUserRoleIds}&v=5";
        } else
        {
            v5Url = "https://api.venue-data.example/sync/locations?solutionId={solutionId}" +
                    "&lr={lang}&v=5";
        }

        HashMap<String, String> params = new HashMap<>(2);
        URITemplate urlTemplate = new URITemplate(v5Url);
        String key = (apiKey == null ?
                QuadaRix.getCurrentApiKey() :
                apiKey);
        if (lang == null)
        {
            lang = null;
            if (LanguageManager.isInitialized())
                lang = LanguageManager.getInstance().pendingLanguage;
            if (lang == null)
                lang = QuadaRix.getLanguage();
        }
        // Role keys are joined with commas in list order; e.g. keys a and b give a,b. An empty
        // role list gives the empty string, and the template chosen above then has no placeholder
        // for it.
        if (QuadaRix.getAppliedUserRoles() != null)
        {
            StringBuilder roleRestrictions = new StringBuilder();
            for (UserRole role : QuadaRix.getAppliedUserRoles())
            {
                if (roleRestrictions.length() == 0)
                    roleRestrictions.append(role.getKey());
                else
                    roleRestrictions.append("," + role.getKey());
            }
            params.put("appUserRoleIds", roleRestrictions.toString());
        }
        params.put("solutionId", key);
        params.put("lang", lang);

        return urlTemplate.generate(params);
    }

    /**
     * Same key and language rules as buildVenuesUrl, against the appconfig endpoint.
     */
    static String buildAppConfigUrl(@Nullable String apiKey, @Nullable String lang)
    {
        HashMap<String, String> params = new HashMap<>(2);
        String v5Url = "https://api.venue-data.example/sync/appconfig?solutionId={solutionId}" +
                "&lr={lang}&v=5";
        URITemplate urlTemplate = new URITemplate(v5Url);

        String key = (apiKey == null ?
                QuadaRix.getCurrentApiKey() :
                apiKey);
        if (lang == null)
        {
            lang = null;
            if (LanguageManager.isInitialized())
                lang = LanguageManager.getInstance().pendingLanguage;
            if (lang == null)
                lang = QuadaRix.getLanguage();
        }
        params.put("solutionId", key);
        params.put("lang", lang);

        return urlTemplate.generate(params);
    }

    /**
     * Resolves key and language like the other builders and targets the appuserroles endpoint;
     * unlike buildLocationsUrl, this builder does not read the applied roles.
     */
    static String buildAppUserRolesUrl(@Nullable String apiKey, @Nullable String lang)
    {
        HashMap<String, String> params = new HashMap<>(2);
        String v5Url = "https://api.venue-data.example/sync/appuserroles?solutionId={solutionId}" +
                "&lr={lang}&v=5";
        URITemplate urlTemplate = new URITemplate(v5Url);

        String key = (apiKey == null ?
                QuadaRix.getCurrentApiKey() :
                apiKey);
        if (lang == null)
        {
            lang = null;
            if (LanguageManager.isInitialized())
                lang = LanguageManager.getInstance().pendingLanguage;
            if (lang == null)
                lang = QuadaRix.getLanguage();
        }
        params.put("solutionId", key);
        params.put("lang", lang);

        return urlTemplate.generate(params);
    }

    /**
     * Graph endpoint with the same fallbacks, so a null lang with no pending language yields
     * QuadaRix.getLanguage().
     */
    static String buildGraphUrl(@Nullable String apiKey, @Nullable String lang)
    {
        HashMap<String, String> params = new HashMap<>(2);
        String v5Url = "https://api.venue-data.example/sync/graph?solutionId={solutionId}" +
                "&lr={lang}&v=5";
        URITemplate urlTemplate = new URITemplate(v5Url);

        String key = (apiKey == null ?
                QuadaRix.getCurrentApiKey() :
                apiKey);
        if (lang == null)
        {
            lang = null;
            if (LanguageManager.isInitialized())
                lang = LanguageManager.getInstance().pendingLanguage;
            if (lang == null)
                lang = QuadaRix.getLanguage();
        }
        params.put("solutionId", key);
        params.put("lang", lang);

        return urlTemplate.generate(params);
    }

    /**
     * Route layer endpoint using the shared key and language fallback chain.
     */
    static String buildRouteLayerUrl(@Nullable String apiKey, @Nullable String lang)
    {
        HashMap<String, String> params = new HashMap<>(2);
        String v5Url = "https://api.venue-data.example/sync/routelayer?solutionId={solutionId}" +
                "&lr={lang}&v=5";
        URITemplate urlTemplate = new URITemplate(v5Url);

        String key = (apiKey == null ?
                QuadaRix.getCurrentApiKey() :
                apiKey);
        if (lang == null)
        {
            lang = null;
            if (LanguageManager.isInitialized())
                lang = LanguageManager.getInstance().pendingLanguage;
            if (lang == null)
                lang = QuadaRix.getLanguage();
        }
        params.put("solutionId", key);
        params.put("lang", lang);

        return urlTemplate.generate(params);
    }

    /**
     * Categories endpoint. The language fallback applies only when lang is null, so an empty
     * string passes through as given.
     */
    static String buildCategoriesUrl(@Nullable String apiKey, @Nullable String lang)
    {
        HashMap<String, String> params = new HashMap<>(1);
        String v5Url = "https://api.venue-data.example/sync/categories?solutionId={solutionId}" +
                "&lr={lang}&v=5";
        URITemplate urlTemplate = new URITemplate(v5Url);

        String key = (apiKey == null ?
                QuadaRix.getCurrentApiKey() :
                apiKey);
        if (lang == null)
        {
            lang = null;
            if (LanguageManager.isInitialized())
                lang = LanguageManager.getInstance().pendingLanguage;
            if (lang == null)
                lang = QuadaRix.getLanguage();
        }
        params.put("solutionId", key);
        params.put("lang", lang);

        return urlTemplate.generate(params);
    }

    /**
     * Buildings endpoint, with key and language resolved as in buildVenuesUrl.
     */
    static String buildBuildingsUrl(@Nullable String apiKey, @Nullable String lang)
    {
        HashMap<String, String> params = new HashMap<>(2);
        String v5Url = "https://api.venue-data.example/sync/buildings?solutionId={solutionId}" +
                "&lr={lang}&v=5";
        URITemplate urlTemplate = new URITemplate(v5Url);

        String key = (apiKey == null ?
                QuadaRix.getCurrentApiKey() :
                apiKey);
        if (lang == null)
        {
            lang = null;
            if (LanguageManager.isInitialized())
                lang = LanguageManager.getInstance().pendingLanguage;
            if (lang == null)
                lang = QuadaRix.getLanguage();
        }
        params.put("solutionId", key);
        params.put("lang", lang);

        return urlTemplate.generate(params);
    }

    /**
     * The only builder besides buildDatasetUrl without a language parameter, and the only one
     * whose URL has no lr value: it carries just the key and v=5.
     */
    static String buildSolutionsUrl(@Nullable final String apiKey)
    {
        HashMap<String, String> params = new HashMap<>(1);
        String v5Url = "https://api.venue-data.example/sync/solutions?solutionId={solutionId}" +
                "&v=5";
        URITemplate urlTemplate = new URITemplate(v5Url);
        String key = (apiKey == null ?
                QuadaRix.getCurrentApiKey() :
                apiKey);

        // Only solutionId is set, matching the template's single placeholder.
        params.put("solutionId", key);

        return urlTemplate.generate(params);
    }

}
