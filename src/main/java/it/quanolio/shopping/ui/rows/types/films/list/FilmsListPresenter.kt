/*
 * Drives a day-filtered film list. getData fetches movies from a URL, builds date buttons, marks
 * the first one selected, pushes the buttons to the view and emits that first day's films. It also
 * stores the URL, so a later day-button click can refetch the same movies and replace the shown
 * items with the clicked day's films, wrapped as loaded data. Clicking an item with a movieUrl
 * hands it to routing. Day clicks only work once getData has been subscribed, because that is what
 * sets dataUrl.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.FilmsListUiEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter
import it.quanolio.shopping.util.subscribeSafe

import java.text.DateFormat
import java.util.Locale

class FilmsListPresenter : BaseViperListPresenter<MovieItem, FilmsListContract.View, FilmsListContract.Interactor, FilmsListContract.Routing>() {

    private var dataUrl: String = ""

    /**
     * Reacts only to DaysItemClicked events. Each click refetches movies on the io scheduler,
     * filters them to the button's date and shows them on the main thread. The inner request is
     * registered through addSubscription next to the click subscription that starts it.
     */
    private fun dayItemClicked(uiEvents: Observable<AllListUiEvents>) =
        uiEvents.ofType(FilmsListUiEvents.DaysItemClicked::class.java)
            .subscribeOn(Schedulers.io())
            .map { it.buttonModel }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { dateButtonModel ->
                val movieItemsForDay = interactor.getMovies(dataUrl)
                    .subscribeOn(Schedulers.io())
                    .map { movies -> interactor.getMovieItemsForDay(dateButtonModel.date, movies) }
                    .map { moviesForDay -> moviesForDay.map { Loadable.Data(it) } }
                    .observeOn(AndroidSchedulers.mainThread())
                addSubscription(movieItemsForDay.subscribeSafe { view?.showItems(it) })
            }

    /**
     * The map runs on the main thread because it touches the view. The first date button is
     * selected and its day's movies become the initial list, so the selected button and the shown
     * items start out matching.
     */
    override fun getData(dataUrl: String, extra: String?): Observable<List<MovieItem>> {
        val dates = interactor.getMovies(dataUrl)
            .observeOn(AndroidSchedulers.mainThread())
            // remembered so that a later day click reloads the same movies
            .doOnSubscribe { this.dataUrl = dataUrl }
            .map { movies ->
                val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                val buttons = interactor.getDateButtonModels(movies, dateFormat)
                // Buttons reach the view only when one is attached, but the first day's items are
                // returned either way.
                view?.run {
                    buttons[0].selected = true
                    setDateButtons(buttons)
                }
                interactor.getMovieItemsForDay(buttons[0].date, movies)
            }
        return dates.toObservable()
    }

    override fun createInteractor(): FilmsListContract.Interactor = FilmsListContract.Module.interactor()
    override fun createRouting(): FilmsListContract.Routing = FilmsListContract.Module.routing()

    /**
     * Items without a movieUrl ignore clicks.
     */
    override fun handleItemClick(clickedItem: MovieItem) {
        clickedItem.movieUrl?.let {
            routing.goToCinemaWebsite(it)
        }
    }

    /**
     * super.attachView runs first, and the click stream is wired only for a non-null view.
     */
    override fun attachView(view: FilmsListContract.View?) {
        super.attachView(view)
        if (view != null) {
            addSubscription(dayItemClicked(view.uiEvents))
        }
    }
}
