/*
 * Drives the splash screen by turning view events into loading work, redirects and dialogs.
 * attachView subscribes seven event streams. When a mall is selected, a stored guest is migrated
 * or a new guest is posted, and then handleContentLoading runs. handleContentLoading fetches
 * organisation, utils, guest, demographics and post data, carrying a Response through each step so
 * that the first Error skips all later steps. It then either idles the view and redirects, or
 * shows the retry dialog. Guest migration and creation failures go through handleLoadingError.
 */
package it.quanolio.shopping.ui.splash

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.disposables.Disposable

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

/**
 * The interactor and routing come from SplashContract.Module through the two factory overrides
 * below.
 */
class SplashPresenter : BaseRxPresenter<SplashContract.View, SplashContract.Interactor, SplashContract.Routing>() {

    override fun createInteractor() = SplashContract.Module.interactor()

    override fun createRouting() = SplashContract.Module.routing()

    override fun attachView(view: SplashContract.View?) {
        super.attachView(view)
        // If the view or its uiEvents stream is null, no stream is subscribed. Otherwise every
        // returned Disposable is handed to addSubscription.
        view?.let {
            it.uiEvents?.let { uiEvents ->

                listOf(
                    configSplashScreen(uiEvents),
                    expireRowCache(uiEvents),
                    migrateGuest(uiEvents),
                    updateGuest(uiEvents),
                    recreateActivityOnNetworkError(uiEvents),
                    redirectToMallSelector(uiEvents),
                    onMallSelected(uiEvents)
                ).forEach(::addSubscription)

            }
        }
    }

    /**
     * On each AfterOnCreate event, reads splashScreenConfig from the interactor and passes it to
     * the view.
     */
    private fun configSplashScreen(uiEvents: Observable<UiEvent>): Disposable =
        uiEvents.ofType(ViewLifecycleEvent.AfterOnCreate::class.java)
                .map { interactor.splashScreenConfig }
                .subscribeSafe {
                    view?.setSplashScreenConfig(it)
                }

    /**
     * Expire row cache.
     */
    private fun expireRowCache(uiEvents: Observable<UiEvent>): Disposable =
        uiEvents.ofType(ViewLifecycleEvent.AfterOnCreate::class.java)
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
                // subscribeOn moves only the act of subscribing to the io scheduler, so the thread
                // running expireRowCache depends on where uiEvents emits.
                interactor.expireRowCache()
            }

    /**
     * Runs on creation or retry, only when a guest already exists and a mall is selected. It is
     * the complement of updateGuest on hasGuest, so each event starts at most one of the two.
     */
    private fun migrateGuest(uiEvents: Observable<UiEvent>): Disposable =
            uiEvents
                    .filter { it is ViewLifecycleEvent.AfterOnCreate || it is SplashEvent.RetryDataLoadingCalled }
                    .filter { interactor.hasGuest() }
                    .map { interactor.mallGroupStrategy }
                    .filter { it.hasSelectedMall() }
                    .doOnNext { interactor.updatePushBackends() }
                    .flatMapSingle {
                        // A failed migration is reported by handleLoadingError and then turned
                        // into Unit by onErrorReturn. Content loading is skipped, but the stream
                        // survives for later retry events.
                        if (interactor.shouldMigrateToSession()) {
                            interactor.migrateToSession().handleLoadingError().flatMap { handleContentLoading() }.onErrorReturn { Unit }
                        } else {
                            // handleContentLoading already turns fetch failures into
                            // Response.Error. An error here can only come from its callbacks, and
                            // it ends this whole stream at the error handler below.
                            handleContentLoading().doOnError { timber.log.Timber.e(it, "error while migrating user 1") }
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe({
                    }, {
                        timber.log.Timber.e(it, "error while migrating user 2")
                    })

    /**
     * After the user picks a mall, runs the full content load.
     */
    private fun onMallSelected(uiEvents: Observable<UiEvent>): Disposable =
            uiEvents.ofType(SplashEvent.MallSelected::class.java)
                    .flatMapSingle { handleContentLoading() }
                    .subscribeSafe()

    /**
     * Together with the hasSelectedMall filters of the guest streams, AfterOnCreate leads to
     * loading when a mall is selected. It leads here when none is selected but malls can be
     * listed. With neither, nothing happens.
     */
    private fun redirectToMallSelector(uiEvents: Observable<UiEvent>): Disposable =
            uiEvents.ofType(ViewLifecycleEvent.AfterOnCreate::class.java)
                    .map { interactor.mallGroupStrategy }
                    .filter { !it.hasSelectedMall() && it.canListMalls() }
                    .subscribeSafe {
                        routing.goToMallSelector()
                    }

    /**
     * Uses the same branch as migrateGuest, but fires on the network dialog's positive button with
     * no guest or mall checks and no switch to the main thread.
     */
    private fun recreateActivityOnNetworkError(uiEvents: Observable<UiEvent>): Disposable =
            uiEvents.ofType(SplashEvent.NetworkDialogPositiveButtonClicked::class.java)
                    .flatMapSingle {
                        if (interactor.shouldMigrateToSession()) {
                            interactor.migrateToSession().handleLoadingError().flatMap { handleContentLoading() }.onErrorReturn { Unit }
                        } else {
                            handleContentLoading().doOnError { timber.log.Timber.e(it, "error while migrating user 4") }
                        }
                    }
                    .subscribeSafe({
                    }, {
                        timber.log.Timber.e(it, "error while migrating user 5")
                    })

    /**
     * Runs when no guest exists and a mall is selected. It logs out of Facebook if needed, posts
     * an empty Guest, stores the result via updateGuest and updates push backends before loading
     * content.
     */
    private fun updateGuest(uiEvents: Observable<UiEvent>): Disposable =
            uiEvents
                    .filter { it is ViewLifecycleEvent.AfterOnCreate || it is SplashEvent.RetryDataLoadingCalled }
                    .filter { !interactor.hasGuest() }
                    .map { interactor.mallGroupStrategy }
                    .filter { it.hasSelectedMall() }

                    .doOnNext {
                        if (interactor.isFacebookProfileLoggedIn()) {
                            interactor.logOutFacebook()
                        }
                    }
                    .flatMapSingle {
                        // postGuest runs on io and continues on the main thread. A failure is
                        // reported by handleLoadingError, then becomes Unit so the event stream
                        // keeps listening.
                        interactor.postGuest(Guest()).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .handleLoadingError()
                                .map { interactor.updateGuest(it) }
                                .doOnSuccess { interactor.updatePushBackends() }
                                .flatMap { handleContentLoading() }
                                .onErrorReturn { Unit }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe({

                    }, {
                        timber.log.Timber.e(it, "error while migrating user 3")
                    })

    /**
     * Loads organisation, utils, guest data and posts, then redirects on success
     * or shows the retry dialog on error.
     */
    private fun handleContentLoading(): Single<Unit> =
        Single.just(Unit)
            .doOnSuccess { interactor.trackAppStarted() }
            .doOnSuccess {
                // Tracking is started only when the interactor says it should be. trackAppStarted
                // runs on every load.
                if (interactor.shouldStartTrackingStrategy()) {
                    interactor.startTrackingStrategy()
                }
            }
            .doOnSuccess { interactor.clearContent() }
            .getOrganisation()//包括更新商店
            .getUtils()
            .refreshGuest()
            .refreshDynamicDemographics()
            .flatMap {
                // For example, if utils fails, getUtils yields Error(e), and refreshGuest and
                // refreshDynamicDemographics return it as is. This flatMap skips posts, and
                // onResponse shows the retry dialog.
                if (it is Response.Error) Single.just<Response>(it)
                else interactor.subscribedShop.subscribeOn(AndroidSchedulers.mainThread())
                    .getPosts()//get Subscribed shop posts
            }
            .onResponse(
                onSuccess = {
                    view?.setIdle(true)
                    routing.redirectBasedOnFirstUse()
                },
                onError = {
                    view?.showInternetErrorRetryDialog()
            })
            .map { Unit }

    /**
     * Fetches the organisation on io and calls updateOldShops on the main thread. Any failure
     * becomes Response.Error rather than an error signal.
     */
    private fun Single<Unit>.getOrganisation(): Single<Response> {
        return this
            .flatMap {

                interactor.organisation
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { interactor.updateOldShops(it) }
                    .mapToResponse()
            }
    }

    /**
     * When logged out, succeeds without fetching posts. When logged in with no subscribed shops,
     * the empty stream resolves to the Unit default, which gives Success(Unit).
     */
    private fun Single<List<Shop>>.getPosts(): Single<Response> {
        return if (interactor.isLoggedIn()) {
            this.flatMapObservable {
                subscribedShops ->
                if (subscribedShops.isNotEmpty()) {
                    // Each post result is passed to savePost on the main thread. mapToResponse
                    // then resolves with the first saved item.
                    interactor.getPostsWithContentForShops(subscribedShops)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { shop -> interactor.savePost(shop) }
                } else {
                    Observable.empty()
                }
            }.mapToResponse()
        } else {
            this.map { Response.Success(Unit) }
        }
    }

    /**
     * Fetches utils on io and hands them to updateOpeningHours on the main thread.
     */
    private fun Single<Response>.getUtils(): Single<Response> {
        return this
            .flatMap {
                if (it is Response.Error) Single.just<Response>(it)
                else interactor.utils
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { interactor.updateOpeningHours(it) }
                    .mapToResponse()
            }
    }

    /**
     * Guest data is refreshed only for a logged-in user. Otherwise this step succeeds with
     * Success(Unit).
     */
    private fun Single<Response>.refreshGuest(): Single<Response> = this
            .flatMap {
                if (it is Response.Error) Single.just<Response>(it)
                else if (interactor.isLoggedIn()) interactor.refreshGuest().mapToResponse()
                else Single.just(Response.Success(Unit))
            }

    /**
     * The typed toObservable gives a stream that only completes or fails. On completion,
     * mapToResponse falls back to its Unit default, giving Success(Unit).
     */
    private fun Single<Response>.refreshDynamicDemographics(): Single<Response> = this
            .flatMap {
                if (it is Response.Error) Single.just<Response>(it)
                else if (interactor.isLoggedIn()) interactor.refreshDynamicDemographics().toObservable<Response>().mapToResponse()
                else Single.just(Response.Success(Unit))
            }

    /**
     * T is erased, so the Unit default is not checked against T here. first emits the stream's
     * first item, or this default when the stream completes empty.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Observable<T>.mapToResponse(first: T = Unit as T): Single<Response> =
        this.first(first).mapToResponse()

    /**
     * Every failure becomes a successful Response.Error value, so the chained flatMaps always run
     * and can test for Error.
     */
    private fun <T> Single<T>.mapToResponse(): Single<Response> =
        this
            .map<Response> { Response.Success(it) }
            .onErrorReturn { Response.Error(it) }

    /**
     * Switches to the main thread before the callbacks, since they touch the view and routing. The
     * emitted Response is passed on unchanged.
     */
    private fun Single<Response>.onResponse(
        onSuccess: (Response.Success<*>) -> Unit = {},
        onError: (Response.Error) -> Unit = {}
    ): Single<Response> {
        return observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                when (it) {
                    is Response.Success<*> -> onSuccess(it)
                    is Response.Error -> onError(it)
                }
            }
    }

    /**
     * On a server or connection error the retry dialog is shown; on any other error
     * the user is logged out and data loading is retried.
     */
    private fun <T> Single<T>.handleLoadingError(): Single<T> =
            this.doOnError {
                // For example, an HttpException with code 503 or an UnknownHostException shows the
                // dialog. A 401 HttpException logs the user out.
                if (it.isServerOrConnectionError()) {
                    view?.showInternetErrorRetryDialog()
                } else {
                    // Both callbacks given to logout ask the view to retry data loading.
                    interactor.logout({
                        view?.retryDataLoading()
                    }, {
                        view?.retryDataLoading()
                    })
                }
            }

    /**
     * Server error codes range should be {@code 500} - {@code 599}
     *
     * @return {@code true} if Retrofit throws any Server Error or Internet connection problem.
     */
    private fun Throwable.isServerOrConnectionError(): Boolean =
            ((this is HttpException && this.code() > 499 && this.code() < 600))
                    || (this is SocketTimeoutException || this is UnknownHostException)
}
