package app.viewmodel

import android.os.Bundle

import androidx.lifecycle.ViewModel

import ca.b
import ca.c_2

import kotlin.reflect.KClass

fun <T : ViewModel> ta.a_2.resolveViewModel(
    viewModelParameters: b<T>
): T {
    val store = c_2.a(this, viewModelParameters)
    return c_2.d(store, viewModelParameters)
}

fun <T : ViewModel> ta.a_2.createViewModel(
    qualifier: ra.a_2?,
    stateProvider: (() -> Bundle)?,
    owner: () -> ca.a_2,
    clazz: KClass<T>,
    parameters: (() -> qa.a_2)?
): T {
    // The owner factory runs once, so both values passed below come from one owner instance;
    // stateProvider is also invoked here.
    val ownerCreated = owner()
    return this.resolveViewModel(
        b(
            clazz,
            qualifier,
            parameters,
            stateProvider?.invoke(),
            ownerCreated.b(),
            ownerCreated.a()
        )
    )
}
