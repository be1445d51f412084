/*
 * Either holds loaded data or marks a value still being loaded.
 */
package it.quanolio.shopping.api.model.rows

sealed class Loadable<T> {
    data class Data<T>(val data: T) : Loadable<T>()
    /**
     * A plain class rather than a data class, so instances compare by identity.
     */
    class LoadingObject<T> : Loadable<T>()
}
