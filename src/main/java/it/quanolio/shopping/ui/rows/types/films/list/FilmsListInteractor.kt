/*
 * Supplies the films list's data and analytics. getMovies reads the movie list for a URL through
 * the cache manager, with a one-hour expiration and the API call as the loader.
 * getDateButtonModels turns every showtime date into sorted, distinct buttons from today on,
 * labelled with today, tomorrow or a weekday name. getMovieItemsForDay keeps the movies that show
 * on one chosen day, together with that day's times. The start and stop methods pass straight
 * through to the event logger, and every dependency comes from Koin the first time it is used.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.androidsdk.models.Movie
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.ui.home.check_in.modal.util.IDayNamesProvider
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.util.ITimeHelper
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.apache.commons.lang3.time.DateUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

internal class FilmsListInteractor : BaseRxInteractor(), FilmsListContract.Interactor, KoinComponent {
    /**
     * Each dependency is looked up in Koin once, on first access, under a lock, so threads that
     * race get the same instance.
     */
    private val api: IQuanolioApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<IQuanolioApi>() }
    private val cacheManager: ICacheManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<ICacheManager>() }
    private val eventLogger: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<IEventsLogger>() }
    private val dayNamesProvider: IDayNamesProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<IDayNamesProvider>() }
    private val timeHelper: ITimeHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<ITimeHelper>() }

    /**
     * Showtimes are matched by calendar day, ignoring the time of day. A movie with two showings
     * that day becomes one item with both times joined by a space. A movie with no showing that
     * day is dropped. The result is sorted by title.
     */
    override fun getMovieItemsForDay(selectedDate: Date, movies: List<Movie>) = movies.mapNotNull { movie ->
        val timeList = movie.filmtimes
                .filter { DateUtils.isSameDay(it.date, selectedDate) }
                .map { it.time }

        if (timeList.isNotEmpty()) MovieItem(movie.id, movie.title, movie.image, movie.url, timeList.joinToString(" ")) else null
    }.sortedBy { it.title }

    override fun getMovies(dataUrl: String): Single<List<Movie>> {
        // The anonymous TypeToken subclass keeps the full List<Movie> type, which a plain class
        // literal would lose to erasure, so the cached JSON can be turned back into a list.
        val type = object : TypeToken<List<Movie>>() {}.type
        return cacheManager.getCachedData(dataUrl, type, ExpirationTime(1, TimeUnit.HOURS)) { api.getAllListMovies(dataUrl) }
    }

    /**
     * distinct compares exact Date instants. Only timestamps that are exactly equal merge into one
     * button.
     */
    override fun getDateButtonModels(movies: List<Movie>, dateFormat: DateFormat): List<DateButtonModel> =
            movies.flatMap {
                it.filmtimes.map { it.date }
            }
                    .distinct()
                    .sorted()
                    // keep only dates from the start of today onwards
                    .filter { !it.before(timeHelper.todayStart.time) }
                    .map {

                        // The label check uses a fresh Date() against a day one day ahead, while
                        // the filter above uses timeHelper's start of today.
                        val nameString = when {
                            DateUtils.isSameDay(it, Date()) -> getCapitalizedString(R.string.today)
                            DateUtils.isSameDay(it, DateUtils.addDays(Date(), 1)) -> getCapitalizedString(R.string.tomorrow)
                            else -> getDayName(it)
                        }
                        DateButtonModel(it, dateFormat.format(it), nameString)
                    }

    @VisibleForTesting
    fun getDayName(date: Date): String {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), read in the default time
        // zone. A Wednesday therefore passes 4 to the provider.
        val dayOfWeek = DateUtils.toCalendar(date)[Calendar.DAY_OF_WEEK]
        return dayNamesProvider.getDayName(dayOfWeek)
    }

    @VisibleForTesting
    fun getCapitalizedString(@StringRes stringRes: Int): String {
        // Only the first character of the resource string is uppercased. The rest stays as
        // written.
        return QuanolioApplication.getAppContext().getString(stringRes).capitalize()
    }

    /**
     * The analytics methods below only forward their arguments to the event logger and add
     * nothing.
     */
    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) {
        eventLogger.logScreenStarted(screen)
    }

    override fun stopScreen(screen: AnalyticsEvent.ScreenEnum, rowType: RowType) {
        eventLogger.logScreenStopped(screen, rowType)
    }

    override fun startView(item: MovieItem) {
        eventLogger.logViewStarted(item)
    }

    override fun stopView(item: MovieItem, screen: AnalyticsEvent.ScreenEnum) {
        eventLogger.logViewStopped(item, screen)
    }
}
