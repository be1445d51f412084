package it.quanolio.shopping.util

import android.content.Context
import it.quanolio.shopping.R

object Constants {

    /**
     * The terms-of-service pages, one per mall short key, on the mall's server (here the backend
     * stand-in of QUANOLIO_BASE_URL).
     */
    private const val TERMS_OF_SERVICE_BASE_URL = "http://127.0.0.1:8765/terms/"

    /**
     * Whether the app collects its analytics events (the data_collection_enabled setting).
     */
    @JvmStatic
    fun isDataCollectionEnabled(context: Context): Boolean =
        context.resources.getBoolean(R.bool.data_collection_enabled)

    @JvmStatic
    fun termsOfServiceUrl(shortKey: String): String = TERMS_OF_SERVICE_BASE_URL + shortKey
}
