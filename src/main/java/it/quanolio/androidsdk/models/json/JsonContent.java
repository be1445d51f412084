package it.quanolio.androidsdk.models.json;

/**
 * JsonContent
 * Marker interface for the typed content converted from a {@link it.quanolio.androidsdk.models.PostField}.
 */
interface JsonContent {
}
