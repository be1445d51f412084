package it.quanolio.shopping.ui.base

abstract class BaseModule<I, R> {

    /**
     * Both start null; nothing in this class assigns them.
     */
    var interactor: I? = null
    var routing: R? = null

    abstract fun interactor(): I
    abstract fun routing(): R
}
