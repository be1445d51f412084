/*
 * Supplies API URL parts: the base URL and version come from string resources, and the consumer
 * version is a fixed path.
 */
package it.quanolio.shopping.api

import android.content.Context

import it.quanolio.shopping.R

class UrlProvider(private val context: Context) : IUrlProvider {

    override fun getBaseUrl(): String = context.getString(R.string.QUANOLIO_BASE_URL)

    override fun getVersion(): String = context.getString(R.string.QUANOLIO_BASE_URL_VERSION)

    override fun getConsumerVersion(): String = "consumer/v6/"
}
