package it.quanolio.shopping.util

import android.content.Context
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R

object Constants {

    /**
     * Whether the app collects its analytics events (the data_collection_enabled setting).
     */
    @JvmStatic
    fun isDataCollectionEnabled(context: Context): Boolean =
        context.resources.getBoolean(R.bool.data_collection_enabled)

    /**
     * The terms-of-service page of the mall with this short key, on the mall's server (the
     * QUANOLIO_BASE_URL setting).
     */
    @JvmStatic
    fun termsOfServiceUrl(shortKey: String): String =
        QuanolioApplication.getAppContext().getString(R.string.QUANOLIO_BASE_URL) + "terms/" + shortKey
}
