/*
 * Shows the "more" tab as a vertical list of option rows and adds a search action to the toolbar.
 * The rows come from the app strategy's more-tab items, keeping only those whose show condition
 * returns true. Their click handlers are owned by the items themselves. The list is built once in
 * onCreateView, so updateReservationBadgeListener must be assigned before the view is created. The
 * search action logs an analytics event and opens SearchActivity for posts, and onResume reapplies
 * the centered top bar title each time the screen returns.
 */
package it.quanolio.shopping.ui.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.TrackingFragment
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.search.SearchActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import org.koin.android.ext.android.inject

class MoreFragment :
    TrackingFragment() {
    private val eventLogger: IEventsLogger by inject()

    /**
     * Handed to the strategy when building items; while it is null, morePageItems yields an empty
     * list.
     */
    var updateReservationBadgeListener: UpdateReservationBadgeListener? = null

    /**
     * Builds the list of items shown in the options page recyclerView
     * Depending on the data, some items might not be shown
     */
    private val morePageItems: List<OptionListItem>
        get() = activity
            ?.let { myActivity ->
                updateReservationBadgeListener?.let { listener ->
                    AppStrategiesFactory.instance.moreTabStrategy
                        .getMoreTabItems(myActivity, listener)
                        .filter { optionListItem -> optionListItem.showCondition() }
                }
            } ?: arrayListOf()

    /**
     * Prepares the adapter for the RecyclerView
     */
    private fun setupAdapter(view: View, items: List<OptionListItem>) {
        val recyclerView = view.findViewById<RecyclerView>(it.quanolio.westend.R.id.options_rv)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter is left unset when the fragment has no context.
        recyclerView.adapter = context?.let { OptionListItemsAdapter(context = it, items = items) }
    }

    /**
     * Starts the SearchActivity for posts
     */
    private fun startSearch() {
        Intent(context, SearchActivity::class.java)
            .apply {
                // Tells SearchActivity to open on post results, using the enum constant's name as
                // the extra value.
                putExtra("primary_search_type", SearchResultType.posts.name)
            }
            .also {
                startActivity(it)
            }
    }

    override val screen = AnalyticsEvent.ScreenEnum.MORE

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
        // This callback only runs because setHasOptionsMenu(true) is called in onCreateView.
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.options_list_fragment, container, false)
        setupAdapter(rootView, morePageItems)
        setHasOptionsMenu(true)
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> {
                // The search click is logged before the activity starts, tagged with this screen.
                eventLogger.logSearchClicked(AnalyticsEvent.ScreenEnum.MORE)
                startSearch()
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()

        // The host activity must implement CenteredTopBarOwner, or this cast throws. The config
        // runs on every resume, so the title and the no-back-button setting are restored after
        // other screens change the top bar.
        val owner = activity as CenteredTopBarOwner
        owner.configTopbar(
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(getString(R.string.more_title))
                .setBackButtonType(BackButtonType.NoBackButton)
                .build()
        )
    }
}
