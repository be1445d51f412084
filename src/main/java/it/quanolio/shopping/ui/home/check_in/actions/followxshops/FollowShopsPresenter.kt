/*
 * Starts a follow request for the user's subscribed shops once their number reaches the goal, and
 * drives the view through loading, longer loading, success or error. attachView subscribes to both
 * click streams from the view, and both lead into startFollowShops with the ids of the currently
 * subscribed shops. startFollowShops sets a shared busy flag, which a Success or Error clears.
 * Success also clears the goal, so later follow clicks no longer start a request.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.disposables.Disposable
import io.reactivex.Completable
import io.reactivex.Observable
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.util.subscribeSafe
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.component.KoinComponent

class FollowShopsPresenter(private var goal: Int?) : BaseRxPresenter<FollowShopsContract.View, FollowShopsContract.Interactor, FollowShopsContract.Routing>(), KoinComponent {

	private var isProcessingRequest = false

	private fun checkFollowXShopsGoal(uiEvents: Observable<FollowShopsEvent>): Disposable {
		return uiEvents.ofType(FollowShopsEvent.FollowShopClicked::class.java)
			.map { interactor.loadShops().filter { it.subscribed }.map { it.id } }
			.filter { goal?.let { g -> it.size >= g } == true && !isProcessingRequest }
			.subscribeOn(Schedulers.io())
			.flatMapCompletable { startFollowShops(it) }
			.subscribeSafe()
	}

	/**
	 * Completes on the first Success or Error, which drops the timers still pending. If the
	 * request hasn't finished by 20000 ms, the Error timer wins that race.
	 */
	private fun startFollowShops(shopsId: List<Int>): Completable {
		isProcessingRequest = true
		// Signals a longer wait, then gives up with an error if the request has not finished yet
		return Observable.merge(
				Observable.just(FollowShopsState.Loading),
				Observable.timer(MAX_EXPECTED_REQUEST_DURATION, TimeUnit.MILLISECONDS).map { FollowShopsState.LongerLoading },
				Observable.timer(SCANNING_TERMINATION_THRESHOLD, TimeUnit.MILLISECONDS).map { FollowShopsState.Error },
				interactor.followXShops(shopsId)
					.subscribeOn(Schedulers.io())
					.doOnSuccess { shopResponse -> interactor.logEarnedPoints(shopResponse.amount, shopResponse.guest.balance.toInt()) }
					.observeOn(AndroidSchedulers.mainThread())
					.doOnSuccess { shopResponse -> interactor.saveUpdatedGuest(shopResponse.guest) }
					.observeOn(Schedulers.io())
					.map { shopResponse -> FollowShopsState.Success(shopResponse.message) as FollowShopsState }
					.onErrorReturn { FollowShopsState.Error }
					.toObservable()
			).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnNext { state ->
				when (state) {
					is FollowShopsState.Loading ->
						view?.showLoading()
					is FollowShopsState.LongerLoading ->
						view?.showLongLoading()
					is FollowShopsState.Success -> {
						view?.showSuccess(state.message)
						isProcessingRequest = false
						// Once goal is null, checkFollowXShopsGoal's filter rejects all later
						// clicks, and only tryAgain can start another request.
						goal = null
					}
					is FollowShopsState.Error -> {
						view?.showError()
						isProcessingRequest = false
					}
				}
			}
			.observeOn(Schedulers.io())
			.filter { it is FollowShopsState.Success || it is FollowShopsState.Error }
			.firstElement()
			.ignoreElement()
	}

	/**
	 * Retries without checking the goal or the busy flag, and reads the subscribed shop ids again
	 * on each click.
	 */
	private fun tryAgain(uiEvents: Observable<FollowShopsEvent>): Disposable {
		return uiEvents.ofType(FollowShopsEvent.TryAgainClicked::class.java)
			.map { interactor.loadShops().filter { it.subscribed }.map { it.id } }
			.subscribeOn(Schedulers.io())
			.flatMapCompletable { startFollowShops(it) }
			.subscribeSafe()
	}

	override fun attachView(view: FollowShopsContract.View?) {
		super.attachView(view)
		view?.let {
			listOf(checkFollowXShopsGoal(it.uiEvents),
				tryAgain(it.uiEvents)).forEach { subscription -> addSubscription(subscription) }
		}
	}

	override fun createInteractor(): FollowShopsContract.Interactor = FollowShopsContract.Module.interactor()

	override fun createRouting(): FollowShopsContract.Routing = FollowShopsContract.Module.routing()

	sealed class FollowShopsState {
		object Loading : FollowShopsState()
		object LongerLoading : FollowShopsState()
		object Error : FollowShopsState()
		data class Success(val message: String) : FollowShopsState()
	}

	companion object {
		/**
		 * Both values are in milliseconds. At 8000 the view shows long loading, and at 20000 Error
		 * is emitted if no result has arrived.
		 */
		const val MAX_EXPECTED_REQUEST_DURATION: Long = 8000
		const val SCANNING_TERMINATION_THRESHOLD: Long = 20000
	}
}
