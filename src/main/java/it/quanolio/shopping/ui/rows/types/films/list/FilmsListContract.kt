/*
 * Declares the view, interactor and routing contracts for the films list screen, plus a module
 * that hands out the interactor and routing. The interactor loads movies from a data URL and
 * derives the date buttons and the items for one day. The view shows those items in an Epoxy list
 * and receives the date buttons through setDateButtons.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Single
import it.quanolio.androidsdk.models.Movie
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import java.text.DateFormat
import java.util.Date
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface FilmsListContract {

    interface View : ViperEpoxyListView<MovieItem> {
        override fun getContext(): Context
        fun setDateButtons(dateButtons: List<DateButtonModel>)
        override fun getArgs(): Bundle?
    }

    interface Interactor : ViperEpoxyListInteractor<MovieItem> {
        fun getMovies(dataUrl: String): Single<List<Movie>>
        fun getMovieItemsForDay(selectedDate: Date, movies: List<Movie>): List<MovieItem>
        fun getDateButtonModels(movies: List<Movie>, dateFormat: DateFormat): List<DateButtonModel>
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun getRelatedContext(): Activity?
        fun goToCinemaWebsite(url: String)
        override fun isContextAttached(): Boolean
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * When the stored interactor is null, each call builds a new FilmsListInteractor and
             * does not store it back; routing() on the next line does the same with
             * FilmsListRouting.
             */
            override fun interactor() = interactor ?: FilmsListInteractor()
            override fun routing() = routing ?: FilmsListRouting()
        }
    }
}
