/*
 * Builds a Koin ViewModelParameter from separate qualifier, state, owner, class and parameter
 * arguments and resolves the ViewModel through the Koin scope: createViewModel assembles the
 * parameter and resolveViewModel does the lookup.
 */
package app.viewmodel

import android.os.Bundle

import androidx.lifecycle.ViewModel

import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.scope.getViewModel

import kotlin.reflect.KClass

fun <T : ViewModel> org.koin.core.scope.Scope.resolveViewModel(
    viewModelParameters: ViewModelParameter<T>
): T {
    // Koin's public call makes the ViewModelProvider for these parameters and resolves from it.
    return getViewModel(viewModelParameters)
}

fun <T : ViewModel> org.koin.core.scope.Scope.createViewModel(
    qualifier: org.koin.core.qualifier.Qualifier?,
    stateProvider: (() -> Bundle)?,
    owner: () -> org.koin.androidx.viewmodel.ViewModelOwner,
    clazz: KClass<T>,
    parameters: (() -> org.koin.core.parameter.DefinitionParameters)?
): T {
    // The owner factory is invoked once, so the store and the state registry both come from the
    // same owner instance.
    val ownerCreated = owner()
    return this.resolveViewModel(
        ViewModelParameter(
            clazz,
            qualifier,
            parameters,
            stateProvider?.invoke(),
            ownerCreated.store,
            ownerCreated.stateRegistry
        )
    )
}
