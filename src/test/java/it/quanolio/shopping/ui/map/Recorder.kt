package it.quanolio.shopping.ui.map

import java.lang.reflect.Proxy

/**
 * A stand-in for a view, an interactor or a routing of the map screens in tests: it records each
 * call with its arguments and answers from [answers] by method name (null, false or 0 otherwise).
 */
class Recorder<T>(type: Class<T>, private val answers: Map<String, (List<Any?>) -> Any?> = emptyMap()) {

    val calls = mutableListOf<Pair<String, List<Any?>>>()

    @Suppress("UNCHECKED_CAST")
    val instance: T = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        val arguments = args?.toList() ?: emptyList()
        when {
            method.declaringClass == Any::class.java -> when (method.name) {
                "equals" -> proxy === arguments[0]
                "hashCode" -> System.identityHashCode(proxy)
                else -> "Recorder(${type.simpleName})"
            }
            else -> {
                calls.add(method.name to arguments)
                when {
                    method.name in answers -> answers.getValue(method.name)(arguments)
                    method.returnType == Boolean::class.javaPrimitiveType -> false
                    method.returnType == Int::class.javaPrimitiveType -> 0
                    else -> null
                }
            }
        }
    } as T

    /** The names of the calls so far, in order. */
    val names get() = calls.map { it.first }

    /** The arguments of each call of that name. */
    fun args(name: String) = calls.filter { it.first == name }.map { it.second }

    fun clear() = calls.clear()
}
