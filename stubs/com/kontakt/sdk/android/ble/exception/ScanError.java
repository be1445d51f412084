// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.ble.exception;

/** A failure of the scanner, reported to the scan status listener. */
public class ScanError {

    private final String message;

    public ScanError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
