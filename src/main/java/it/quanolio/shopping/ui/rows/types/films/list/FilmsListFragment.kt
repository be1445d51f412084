/*
 * Shows the films as Epoxy rows under a top bar, above a horizontal strip of date buttons. A click
 * on a date button is pushed into uiEvents as DaysItemClicked, and a click on a row as
 * ItemClicked. Row bind and visibility changes go into viewHolderEvents. Those streams come from
 * EpoxyListFragment, and FilmsListPresenter is the presenter created here. Date buttons arrive
 * through setDateButtons and go straight to the days adapter, which onViewCreated attaches to the
 * strip.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel
import it.quanolio.shopping.ui.home.movies.common.MovieDatesAdapter
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.FilmsListUiEvents
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.films.list.view.FilmItemHolder
import it.quanolio.shopping.ui.rows.types.films.list.view.FilmsListItem_
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class FilmsListFragment : EpoxyListFragment<FilmsListContract.View, MovieItem>(), FilmsListContract.View {
    /**
     * The adapter is built with the fragment, not in onViewCreated. Its click lambda forwards the
     * tapped button model unchanged.
     */
    private val daysAdapter: MovieDatesAdapter = MovieDatesAdapter { buttonModel ->
        uiEvents.onNext(FilmsListUiEvents.DaysItemClicked(buttonModel))
    }

    override fun getLayoutId() = R.layout.films_list_fragment

    override val epoxyRecyclerViewRes = R.id.films_rv

    override val topBarRes = R.id.topBar

    override fun createPresenter(): ViperPresenter<FilmsListContract.View> = FilmsListPresenter()

    /**
     * Each model id is the row id with a fixed prefix, so row 3 becomes "films id 3". This keeps
     * film rows distinct inside the controller.
     */
    override fun EpoxyController.createItemView(id: Int, item: Loadable<MovieItem>) {
        add(FilmsListItem_().apply {
            id("films id $id")
            item(item)
            clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
            // The holder's hashCode goes with each event, so a Bound event and later
            // VisibilityChanged events for the same holder share one key.
            onVisibilityStateChanged { _, holder: FilmItemHolder, visibilityState ->
                viewHolderEvents.onNext(EpoxyViewHolderEvent.VisibilityChanged(holder.hashCode(), item, visibilityState))
            }
            onBind { _, holder: FilmItemHolder, _ ->
                viewHolderEvents.onNext(EpoxyViewHolderEvent.Bound(holder.hashCode(), item))
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val daysRecyclerView = view.findViewById<RecyclerView>(R.id.days_rv)
        setupDaysRecyclerView(daysRecyclerView)
    }

    /**
     * Replaces the whole set of date models in the adapter rather than adding to it.
     */
    override fun setDateButtons(dateButtons: List<DateButtonModel>) {
        daysAdapter.setDateModels(dateButtons)
    }

    private fun setupDaysRecyclerView(daysRecyclerView: RecyclerView) {
        daysRecyclerView.layoutManager = LinearLayoutManager(daysRecyclerView.context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        daysRecyclerView.adapter = daysAdapter
        // With nested scrolling off, the horizontal strip does not hand its scroll gestures to a
        // scrolling parent.
        daysRecyclerView.isNestedScrollingEnabled = false
    }
}
