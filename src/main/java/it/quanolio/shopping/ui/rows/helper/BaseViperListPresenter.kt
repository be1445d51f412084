/*
 * Turns the view's stream of UI events into list states and view calls. A load or retry event
 * starts a fetch that first emits placeholder rows and then either the real rows or an error or
 * timeout state. Alongside it, an eight-second timer may emit a "taking longer" state until the
 * fetch ends. All states reach setState on the main thread. Subscriptions are made in attachView,
 * so subclasses must supply getData, handleItemClick, createInteractor and createRouting.
 */
package it.quanolio.shopping.ui.rows.helper

import androidx.annotation.NonNull
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.ofType
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.common.ListState
import it.quanolio.shopping.util.exhaustive
import it.quanolio.shopping.util.subscribeSafe
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

abstract class BaseViperListPresenter<DataType, ViewType : ViperEpoxyListView<DataType>, InteractorType : ViperEpoxyListInteractor<DataType>, RoutingType : ViperRxRouting<*>> :
        BaseRxPresenter<ViewType, InteractorType, RoutingType>(), IEpoxyListVisibilityLogger<DataType> by EpoxyListVisibilityLogger<DataType>() {

    /**
     * Subclasses can pick which event subtype starts the first load; it must carry list data,
     * since loadData reads event.data.
     */
    open val loadDataEventType: Class<out AllListUiEvents.ListUiEventsWithData> = AllListUiEvents.ExtrasReceived::class.java

    protected companion object {
        const val loadingItemsCount = 8
    }

    @NonNull
    abstract override fun createInteractor(): InteractorType

    @NonNull
    abstract override fun createRouting(): RoutingType

    abstract fun handleItemClick(item : DataType)

    override fun attachView(view: ViewType?) {
        super.attachView(view)
        // With a null view no subscriptions are made, so no events are ever handled.
        view?: return

        val subscriptions = listOf(
                loadData(view.uiEvents),
                tryAgainClicked(view.uiEvents),
                itemClicked(view.uiEvents)
        )
        subscriptions.forEach(::addSubscription)
    }

    /**
     * Returns a factory, not an Observable, so the request is built only when getDataWithTimeOut
     * calls it. onErrorReturn turns failures into a final state instead of an error:
     * SocketTimeoutException becomes TimeOutState, and any other error becomes ErrorState.
     */
    private fun getData(data: ListFragmentData): () -> Observable<ListState> = {
        getData(data.dataUrl, data.seeAllExtraUrl)
                .subscribeOn(Schedulers.io())
                .map<ListState> { list -> ListState.DataLoadedState(list.map { Loadable.Data(it) }) }
                .startWith(ListState.InitialDataLoadedState(getLoadingObjects()))
                .onErrorReturn { e ->
                    if (e is SocketTimeoutException) ListState.TimeOutState else ListState.ErrorState(e)
                }
    }

    // Emits TakingLongerState after 8 seconds and stops once the data stream has finished.
    private fun getDataWithTimeOut(dataRequest: () -> Observable<ListState>): Observable<ListState> {
        // Terminate is added after the data stream completes, and takeWhile drops it and completes
        // the merge, which also disposes the timer. Example: a fetch that ends at 3 s emits the
        // placeholder rows, then the loaded rows, then stops, and no TakingLongerState is ever
        // emitted.
        return Observable.merge<ListState>(
                Observable.timer(8, TimeUnit.SECONDS).map { ListState.TakingLongerState },
                dataRequest().concatWith(Observable.just(ListState.Terminate))
        ).takeWhile { it !is ListState.Terminate }
    }

    abstract fun getData(dataUrl: String, seeAllExtraUrl : String? = ""): Observable<List<DataType>>

    /**
     * Gives loadingItemsCount (8) empty placeholders, shown as InitialDataLoadedState before the
     * data arrives.
     */
    open fun getLoadingObjects() : List<Loadable.LoadingObject<DataType>> =
            (1..loadingItemsCount).map { Loadable.LoadingObject<DataType>() }

    private fun loadData(observable: Observable<AllListUiEvents>): Disposable {
        return observable.ofType(loadDataEventType)
                .subscribeOn(Schedulers.io())
                .doOnNext { event ->
                    view?.let{
                        // This cast needs the interactor to implement IViperListEventsLogger;
                        // otherwise it throws ClassCastException.
                        it.initVisibilityLogger(interactor as IViperListEventsLogger<DataType>, event.data.rowType, event.data.screenEnum)
                    }
                }.flatMap {
                    // flatMap, not switchMap, so a second load event runs alongside an earlier
                    // fetch and both streams keep emitting states.
                    getDataWithTimeOut(getData(it.data))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe{
                    setState(it)
                }
    }

    open fun showItems(items: List<Loadable<DataType>>) {
        view?.showItems(items)
    }

    private fun setState(it: ListState) {
        when (it) {
            is ListState.DataLoadedState<*> -> {
                // Hides any pending taking-longer toast before the real rows replace the
                // placeholders.
                view?.hideToastAndClearQueue()
                showItems(it.data as List<Loadable<DataType>>)
            }
            is ListState.InitialDataLoadedState<*> -> showItems(it.data as List<Loadable<DataType>>)
            is ListState.ErrorState -> {
                view?.hideToastAndClearQueue()
                view?.showErrorDialog()
                Timber.e(it.error, "an error occurred")
            }
            ListState.TakingLongerState -> {
                view?.hideToastAndClearQueue()
                view?.showItsTakingLongerToast()
            }
            ListState.TimeOutState -> {
                view?.hideToastAndClearQueue()
                view?.showTimeOutDialogToast()
            }
            // takeWhile never lets Terminate through, so it needs no action here.
            ListState.Terminate -> Unit
            ListState.ClearToast ->{
                view?.hideToastAndClearQueue()
            }
        }.exhaustive
    }

    private fun itemClicked(observable: Observable<AllListUiEvents>): Disposable {
        // Type erasure means ofType checks only the ItemClicked class, so the Loadable.Data type
        // of the item is not checked at runtime.
        return observable.ofType<AllListUiEvents.ItemClicked<Loadable.Data<DataType>>>()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe {
                    handleItemClick(it.item.data)
                }
    }

    private fun tryAgainClicked(observable: Observable<AllListUiEvents>): Disposable {
        return observable.ofType(AllListUiEvents.TryAgainClicked::class.java)
                .subscribeOn(Schedulers.io())
                .doOnNext { event ->
                            view?.let{
                                it.initVisibilityLogger(interactor as IViperListEventsLogger<DataType>, event.data.rowType, event.data.screenEnum)
                            }
                }
                .flatMap {
                    // ClearToast goes first so a toast left from the failed attempt is hidden
                    // before the placeholders show again.
                    getDataWithTimeOut(getData(it.data))
                            .startWith(ListState.ClearToast)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe {  setState(it)}
    }
}
