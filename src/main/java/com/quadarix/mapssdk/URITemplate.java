/*
 * Holds one URL template string and fills its {name} placeholders from a key-value map to build
 * request URLs.
 */
package com.quadarix.mapssdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public class URITemplate {

    private String template;

    /**
     * The string is stored exactly as given; no splitting or parsing happens here.
     */
    public URITemplate(@NonNull String commaSeparatedUrlOrTemplates) {
        setTemplate(commaSeparatedUrlOrTemplates);
    }

    @NonNull
    public String generate(@NonNull Map<String, String> params) {

        String urlTemplate = this.template;
        // Runs only in developer mode and only reports an empty template, empty params or null
        // entries, keys and values through dbglog.Assert; the substitution below still runs
        // afterwards.
        if (dbglog.isDeveloperMode()) {
            if (dbglog.isDeveloperMode()) {
                if (TextUtils.isEmpty(urlTemplate))
                    dbglog.Assert(false, "urlTemplate is null!");
                if (params.isEmpty())
                    dbglog.Assert(false, "params is empty!");
                for (Map.Entry<String, String> e : params.entrySet().toArray(new Map.Entry[]{})) {
                    if (null == e)
                        dbglog.Assert(false, "one of the entries is null");
                    else {
                        final String key = e.getKey();
                        final String value = e.getValue();
                        if (null == key) dbglog.Assert(false, "given Key is null (???)");
                        if (null == value)
                            dbglog.Assert(false, "value for the key \"" + key + "\" is null");
                    }
                }
            }
        }

        // Each key replaces every literal {key} occurrence, e.g. template "/loc/{id}" with id
        // mapped to "42" gives "/loc/42"; placeholders with no matching key stay in the result
        // unchanged.
        for (Object _key : params.keySet().toArray()) {
            String key = _key.toString();
            // A null value for a key makes String.replace throw NullPointerException.
            urlTemplate = urlTemplate.replace("{" + key + "}", params.get(key));
        }

        return urlTemplate;

    }

    /**
     * @param url a template that needs to be matched with a given set of parameters.
     *
     * @example a template like:
     * "http://someurl.example/location/{locationId}/facets?{anyParam}" gets the following parameters:
     * "locationId": "sample-id"
     * "anyParam": "sampleparam1=sample1&sampleparam2=sample2"
     * so the output URL should look like this:
     * http://someurl.example/location/sample-id/facets?sampleparam1=sample1&sampleparam2=sample2
     */
    public void setTemplate(@NonNull String url) {
        this.template = url;
    }

    /**
     * Leaves the template null, so setTemplate must be called before generate.
     */
    public URITemplate() {
    }
}
