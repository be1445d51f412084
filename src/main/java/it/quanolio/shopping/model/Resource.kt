package it.quanolio.shopping.model

/**
 * A value being loaded: its state, the data once loaded, and a message to show while loading or
 * after a failure.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(message: String?): Resource<T> = Resource(Status.ERROR, null, message)

        fun <T> loading(message: String?): Resource<T> = Resource(Status.LOADING, null, message)
    }
}
