/*
 * Exposes a stream of UI events of type T.
 */
package it.quanolio.shopping.ui.rows.helper

import io.reactivex.Observable

interface UiEventsSource<T> {
    val uiEvents: Observable<T>
}
