package it.quanolio.shopping.ui.demographics.view.activity

import retrofit2.HttpException

data class ValidationError(private val err: Throwable, private val updatedProperties: Map<String, String>) : Throwable() {
    // First updated property whose name appears in the server's error body
    val key: String
        get() = if (err is HttpException) {
            val errorBody = err.response()?.errorBody()?.string()
            // Empty when no property name appears in the body or the body
            // is null.
            updatedProperties.map { it.key }.firstOrNull { errorBody?.contains(it) ?: false } ?: ""
        } else
            ""

}
