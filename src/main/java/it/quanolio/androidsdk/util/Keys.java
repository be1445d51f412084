/*
 * Defines a single public string constant for use as a shared key.
 */
package it.quanolio.androidsdk.util;

public class Keys {
    public static final String START_POSTVIEW_FOR_POST = "empl_start_postview";
}
