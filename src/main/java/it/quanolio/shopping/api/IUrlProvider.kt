package it.quanolio.shopping.api

/**
 * Base URL and version path segments of the backend.
 */
interface IUrlProvider {
    fun getBaseUrl(): String

    fun getVersion(): String

    fun getConsumerVersion(): String
}
