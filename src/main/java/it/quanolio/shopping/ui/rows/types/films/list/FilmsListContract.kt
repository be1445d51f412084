package it.quanolio.shopping.ui.rows.types.films.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.y_2
import it.quanolio.androidsdk.models.Movie
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import java.text.DateFormat
import java.util.Date
import o5.b

interface FilmsListContract {

    interface View : ViperEpoxyListView<MovieItem> {
        override fun getContext(): Context
        fun setDateButtons(dateButtons: List<DateButtonModel>)
        override fun getArgs(): Bundle?
    }

    interface Interactor : ViperEpoxyListInteractor<MovieItem> {
        fun getMovies(dataUrl: String): y_2<List<Movie>>
        fun getMovieItemsForDay(selectedDate: Date, movies: List<Movie>): List<MovieItem>
        /**
         * dateFormat only shapes the label text; each returned button keeps the original Date.
         */
        fun getDateButtonModels(movies: List<Movie>, dateFormat: DateFormat): List<DateButtonModel>
    }

    interface Routing : b<Activity> {
        fun getRelatedContext(): Context?
        fun goToCinemaWebsite(url: String)
        fun isContextAttached(): Boolean
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Whenever getInteractor() or getRouting() returns null, a new default is built, so
             * each such call creates a separate instance.
             */
            override fun interactor() = getInteractor() ?: FilmsListInteractor()
            override fun routing() = getRouting() ?: FilmsListRouting()
        }
    }
}
