/*
 * Fetches the current Firebase instance token asynchronously and, only when the task succeeds with
 * a non-null result, passes that token to every registered push strategy's newToken.
 */
package it.quanolio.shopping.services.push

import com.google.firebase.iid.FirebaseInstanceId

import it.quanolio.shopping.factory.AppStrategiesFactory

fun updatePushBackends() {
    FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener {
        if (it.isSuccessful && it.result != null) {
            updatePushBackends(it.result!!.token)
        }
    }
}

fun updatePushBackends(token: String) { AppStrategiesFactory.instance.pushStrategy.forEach { it.newToken(token) } }
