/*
 * Subscribes RxJava Observables, Singles and Completables so that each error is recorded in
 * Crashlytics before the optional caller handler runs. It also adds helpers for disposal, logging,
 * schedulers and an empty Single. Each subscribeSafe always passes an error consumer, so a stream
 * failure never reaches RxJava's missing-onError exception.
 */
package it.quanolio.shopping.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * The error is recorded first and then handed to onError if one is given; with no handler it is
 * only recorded.
 */
fun <T> Observable<T>.subscribeSafe(
    onNext: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null
): Disposable = subscribe({ onNext(it) }) { e ->
    FirebaseCrashlytics.getInstance().recordException(e)
    onError?.invoke(e)
}

fun <T> Observable<T>.subscribeSafe(onNext: (T) -> Unit = {}): Disposable =
    subscribeSafe(onNext, null)

/**
 * Returns Unit, so it ends a call chain; the composite disposes this subscription together with
 * the others.
 */
fun Disposable.addToComposite(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

fun <T> Single<T>.subscribeSafe(
    onSuccess: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null
): Disposable = subscribe({ onSuccess(it) }) { e ->
    FirebaseCrashlytics.getInstance().recordException(e)
    onError?.invoke(e)
}

fun <T> Single<T>.subscribeSafe(onSuccess: (T) -> Unit = {}): Disposable =
    subscribeSafe(onSuccess, null)

fun Completable.subscribeSafe(
    onComplete: () -> Unit,
    onError: ((Throwable) -> Unit)? = null
): Disposable = subscribe({
    onComplete()
}) { e ->
    FirebaseCrashlytics.getInstance().recordException(e)
    onError?.invoke(e)
}

fun Completable.subscribeSafe(onComplete: () -> Unit = { }): Disposable =
    subscribeSafe(onComplete, null)


/**
 * The message lambda runs for every item, even when no Timber tree is planted.
 */
fun <T> Observable<T>.logOnNext(onNext: (T) -> String): Observable<T> =
    doOnNext { Timber.d(onNext(it)) }

fun <T> Observable<T>.subscribeOnIo(): Observable<T> =
    subscribeOn(Schedulers.io())

/**
 * Usually chained after subscribeOnIo, so upstream work runs on IO threads and items arrive on the
 * Android main thread.
 */
fun <T> Observable<T>.observeOnUi(): Observable<T> =
    observeOn(AndroidSchedulers.mainThread())

/**
 * Fails with NoSuchElementException as soon as it is subscribed, because the empty Observable
 * completes without a first item.
 */
fun <T> createEmptySingle(): Single<T> =
    Observable.empty<T>().firstOrError()
