/*
 * Reports a visit to a region to the API, then records the server's returned action in the local
 * Realm database. The visit action is built from the region, posted on the io scheduler and
 * observed on the main thread. An async Realm transaction is then wrapped in a Single, which
 * succeeds with the server's action once the write commits or fails with DatabaseFail. Errors from
 * the API call or the write are logged and still passed to the subscriber.
 */
package it.quanolio.shopping.monitoring

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Region
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.IQuanolioApi

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

internal class ForegroundCheckIn : IForegroundCheckIn, KoinComponent {

    private val api: IQuanolioApi by inject()

    override fun regionCheckIn(region: Region): Single<Action> {
        // The inner call builds the Action from the region and the outer call sends it; Kotlin
        // picks each overload by its argument type.
        return createAction(createAction(region))
    }

    private fun createAction(action: Action): Single<Action> {
        return api
            .actionsSingle(action)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { action ->
                Single.create<Action> { e ->
                    QuanolioRealm.getRealm().executeTransactionAsync({ writeActionToRealmAndSetBalance(action, it) },
                        { e.onSuccess(action) }, { e.onError(DatabaseFail(it)) })
                }
            }.doOnError {
                Timber.e(it)
            }
    }

    // Stores the action and adds its value to the guest's balance, if there is a guest.
    private fun writeActionToRealmAndSetBalance(action: Action, realm: Realm) {
        // If no Guest is stored, the action is still saved but no balance changes.
        val guest = realm.where(Guest::class.java).findFirst()
        val actionRealm = realm.copyToRealmOrUpdate(action)
        if (guest != null) {
            // When actions is null the action is not linked, yet the balance below is still
            // raised.
            guest.actions?.add(actionRealm)
            val localBalance = guest.balance.toInt()
            val actionsValues = actionRealm.value
            // For example, a balance of 120 and an action value of 30 store 150.
            val newBalance = localBalance + actionsValues
            guest.balance = newBalance
        }
    }

    private fun createAction(region: Region): Action {
        return Action().apply {
            action_type = ACTION_TYPE_REGION_VISIT
            region_id = region.id
        }
    }


}

/**
 * Action type code sent with every region visit.
 */
private val ACTION_TYPE_REGION_VISIT = 4
