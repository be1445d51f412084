// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.common;

import android.content.Context;

/** Entry point of the SDK. The real one takes an API key; the stand-in needs nothing set up. */
public final class KontaktSDK {

    private KontaktSDK() {
    }

    public static void initialize(Context context) {
    }
}
