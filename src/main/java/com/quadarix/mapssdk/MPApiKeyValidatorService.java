/*
 * Checks an API key in two steps: a local test against the letters-and-digits pattern, then an
 * HTTP GET to a URL made from a template with the key placed in the solutionId slot. The two
 * public checkAPIKeyValidity overloads differ only in the key, the URL template, and whether the
 * key counts as the default key. The HTTP status is mapped to either no error or an MIError. Every
 * result, including an early format failure, reaches the listener through dispatchResult, which
 * picks a thread based on whether the check was started on the main thread.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.mapssdk.errors.MIError;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.regex.Pattern;

public class MPApiKeyValidatorService {
    /**
     * Used with matches(), so the whole key must be one or more ASCII letters or digits.
     */
    @NonNull
    public static final Pattern REGEXP_PATTERN_SOLUTION_ALIAS_VALIDITY = Pattern.compile("[0-9a-zA-Z]+");

    /**
     * A bad format is reported at once with code 100 and status 403, and no request is sent;
     * otherwise the response is handled by handleValidationResponse.
     */
    private static void validateApiKeyRemotely(@NonNull String key, @NonNull String urlTemplate, boolean isDefaultKey, boolean isClientThread, @NonNull OnResultReadyListener clientListener) {
        // Ensure key format validity
        if (!validateAPIKeyStringFormat(key)) {
            dispatchResult(isClientThread, new MIError(100, 403), clientListener);
            return;
        }
        // Build URL
        URITemplate url_template = new URITemplate(urlTemplate);
        // The map holds the single substitution, the key for {solutionId}; both templates contain
        // that slot.
        HashMap<String, String> values = new HashMap<>(1);
        values.put("solutionId", key);
        String url = url_template.generate(values);
        // Create request and callback.
        HttpRequest request = new HttpRequest.Builder(url).build();
        // The lambda captures isClientThread and isDefaultKey, so the reply is handled with the
        // values that were current when the check began.
        UriLoaderListener response = (req, response1, statusCode, failure) -> handleValidationResponse(isClientThread, clientListener, isDefaultKey, req, response1, statusCode, failure);
        // Launch request
        HttpLoader.load(request, response);
    }

    private static void notifyListenerOnUiThread(OnResultReadyListener clientListener, MIError error)
    {
        clientListener.onResultReady(error);
    }

    /**
     * Checks the key currently held by QuadaRix. It is flagged as the default key, so a 403
     * reply also calls QuadaRix.clearSdkState().
     */
    public static void checkAPIKeyValidity(@NonNull OnResultReadyListener listener) {
        // Test default key
        validateApiKeyRemotely(QuadaRix.getCurrentApiKey(),
                "https://api.sdk-vendor.example/sync/categories?solutionId={solutionId}&v=5",
                true, ThreadManager.isMainThread(), listener);
    }

    /**
     * Assesses the parameter string against requirements.
     * @param key The key to test.
     * @return true if args is a regular string and contains only letters and numbers. false, otherwise.
     */
    public static boolean validateAPIKeyStringFormat(@Nullable String key) {
        // "abc123" passes and "abc-123" fails; null or empty returns false without running the
        // pattern.
        if (key != null && !key.isEmpty()) {
            return REGEXP_PATTERN_SOLUTION_ALIAS_VALIDITY.matcher(key).matches();
        }
        return false;
    }

    /**
     * isDefaultKey is false, so a 403 for this key never calls clearSdkState().
     */
    public static void checkAPIKeyValidity(@NonNull String url_key, @NonNull OnResultReadyListener listener) {
        // Test the url key
        validateApiKeyRemotely(url_key,
                "https://api.sdk-vendor.example/{solutionId}/api/validateapikey",
                false, ThreadManager.isMainThread(), listener);
    }

    private static void handleValidationResponse(boolean isClientThread,
                                                 OnResultReadyListener clientListener,
                                                 boolean isDefaultKey,
                                                 HttpRequest req,
                                                 String response,
                                                 int statusCode,
                                                 String failure) {
        // 200 gives a null error; 404 and any unlisted status give code 10; 403 gives code 100;
        // each error carries the status code.
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                dispatchResult(isClientThread, null, clientListener);
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                dispatchResult(isClientThread, new MIError(10, statusCode), clientListener);
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                // Only the key read from QuadaRix is flagged as the default, so only its rejection
                // wipes SDK state, and that happens before the listener is notified.
                if (isDefaultKey) {
                    QuadaRix.clearSdkState();
                }
                dispatchResult(isClientThread, new MIError(100, statusCode), clientListener);
                break;
            default:
                // Unknown error type
                dispatchResult(isClientThread, new MIError(10, statusCode), clientListener);
                break;
        }
    }

    private static void dispatchResult(boolean isClientThread, @Nullable MIError error, @NonNull OnResultReadyListener listener) {
        // True posts the listener call to the default thread and false posts it to the main
        // thread; the listener is always posted rather than called here.
        if (isClientThread) {
            ThreadManager.postToDefaultThread(() -> notifyListenerOnUiThread(listener, error));
        } else {
            ThreadManager.postToMainThread(() -> notifyListener(listener, error));
        }
    }

    private static void notifyListener(OnResultReadyListener listener, MIError error) {
            listener.onResultReady(error);
    }

}
