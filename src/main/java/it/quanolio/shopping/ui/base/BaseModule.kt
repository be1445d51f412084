package it.quanolio.shopping.ui.base

abstract class BaseModule<I, R> {

    /**
     * Both start null; nothing in this class assigns them.
     */
    @JvmField
    var interactor: I? = null
    @JvmField
    var routing: R? = null

    // Some modules read them through these getters.
    fun getInteractor(): I? = interactor
    fun getRouting(): R? = routing

    abstract fun interactor(): I
    abstract fun routing(): R
}
