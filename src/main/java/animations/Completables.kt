package animations

import io.reactivex.Completable

/**
 * Combines animation Completables: one after another, or all at once.
 */
object Completables {

    @JvmStatic
    fun concat(vararg completables: Completable): Completable = Completable.concatArray(*completables)

    @JvmStatic
    fun sequence(vararg completables: Completable): Completable = Completable.concatArray(*completables)

    @JvmStatic
    fun together(vararg completables: Completable): Completable = Completable.mergeArray(*completables)
}
