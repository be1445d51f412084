/*
 * Backs a map search panel that shows location categories and location results in two
 * RecyclerViews and turns user actions into MapLocationsEvents pushed on uiEvents. Category and
 * result clicks are wired to uiEvents in onViewCreated, while the search box's text listener is
 * only installed when setupSearchView is called. The display methods are called by the presenter
 * from createPresenter, and each reaches its widget through a requireView lookup, so all of them
 * need a live view. Adapter subscriptions live in viewDisposables and are cleared in
 * onDestroyView.
 */
package it.quanolio.shopping.ui.map.panels.search

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import io.reactivex.subjects.PublishSubject
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.topbar.search.SearchTopBar
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class MapLocationsFragment : ViperAiPassiveFragment<MapLocationsContract.View>(),
        MapLocationsContract.View,
        ILifeCycleEventsSource, ILifeCycleEventsEmitter {

    private val lifeCycleEventsEmitter = LifeCycleEventsEmitter()
    /**
     * Holds only the adapter click subscriptions; clear() rather than dispose() keeps it usable,
     * so a recreated view can add new ones to the same container.
     */
    private val viewDisposables = CompositeDisposable()
    /**
     * Lazy adapters belong to the fragment, not the view, so a recreated view reattaches the same
     * instances with their data.
     */
    private val searchListAdapter: MapSearchListAdapter by lazy { MapSearchListAdapter() }
    private val categoriesAdapter: MapSearchCategoriesAdapter by lazy { MapSearchCategoriesAdapter() }
    /**
     * Each of these getters runs findViewById on every access, and requireView throws
     * IllegalStateException before onViewCreated or after onDestroyView.
     */
    private val locationsList: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.search_panel_list)
    private val searchTopBar: SearchTopBar get() = requireView().findViewById<SearchTopBar>(R.id.topBar)
    private val locationsListProgressBar: android.widget.ProgressBar get() = requireView().findViewById<android.widget.ProgressBar>(R.id.search_panel_list_progress_bar)
    private val locationsCategoriesList: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.search_panel_categories_list)
    private val locationsSearchView: androidx.appcompat.widget.SearchView get() = requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.topbar_search_bar)
    /**
     * These two ids come from it.quanolio.westend.R rather than this module's R.
     */
    private val searchInfoNoResults: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(it.quanolio.westend.R.id.search_info_no_results)
    private val searchInfoNoResultsExplanation: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(it.quanolio.westend.R.id.search_info_no_results_explanation)
    /**
     * A PublishSubject hands a subscriber only the events emitted after it subscribes; it lives as
     * long as the fragment, across view recreation.
     */
    override val uiEvents: PublishSubject<MapLocationsEvents> = PublishSubject.create<MapLocationsEvents>()

    override fun getLayoutId(): Int = R.layout.fragment_map_locations

    override fun createPresenter(): ViperPresenter<MapLocationsContract.View> = MapLocationsPresenter()

    override val lifecycleEvents: Observable<ViewLifecycleEvent>
        get() = lifeCycleEventsEmitter.lifecycleEvents

    /**
     * Inside with, the emitter is the dispatch receiver and the owner is the extension receiver,
     * so the call resolves to the emitter's own bindLifecycleEventsEmitter instead of recursing
     * into this override.
     */
    override fun LifecycleOwner.bindLifecycleEventsEmitter() {
        with(lifeCycleEventsEmitter) {
            this@bindLifecycleEventsEmitter.bindLifecycleEventsEmitter()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view lookups use requireView(), so they are first touched here, once the view
        // exists.
        this.bindLifecycleEventsEmitter()
        setupCategoriesAdapter()
        setupListAdapter()
        // The cast throws ClassCastException if the host activity is not an AppCompatActivity.
        AppStrategiesFactory.getInstance().uiStrategy.configTopBar(searchTopBar, requireActivity() as androidx.appcompat.app.AppCompatActivity, StatusbarConfig.noOverrides, ToolbarConfig.Builder()
                .setBackButtonType(BackButtonType.DefaultBackButton {
                    requireActivity().onBackPressed()
                })
                .build())
    }

    override fun onDestroyView() {
        // Cleared before super so no adapter click reaches uiEvents once the view is going away.
        viewDisposables.clear()
        super.onDestroyView()
    }

    private fun setupCategoriesAdapter() {
        locationsCategoriesList.apply {
            adapter = categoriesAdapter
            isNestedScrollingEnabled = false
        }
        // Errors and completion are forwarded too, so if this stream ends, uiEvents terminates for
        // every event type and later onNext calls are ignored.
        viewDisposables.add(categoriesAdapter.categorySelected
                .map { MapLocationsEvents.LocationCategoryClicked(it) }
                .subscribe({ uiEvents.onNext(it) }, { uiEvents.onError(it) }, { uiEvents.onComplete() }))
    }

    private fun setupListAdapter() {
        locationsList.adapter = searchListAdapter
        viewDisposables.add(searchListAdapter.listItemClicked
                .map { MapLocationsEvents.MapLocationSelected(it) }
                .subscribe({ uiEvents.onNext(it) }, { uiEvents.onError(it) }, { uiEvents.onComplete() }))
    }

    override fun showCategories(categories: List<MapSearchCategory>) = categoriesAdapter.setCategories(categories)

    override fun showLocations(locations: List<MapLocation>) = searchListAdapter.showItems(locations)

    override fun clearSearchQuery() {
        // With an empty query, the change reaches onQueryTextChange once setupSearchView has
        // installed the listener, so the presenter sees SearchQueryChanged with an empty string.
        locationsSearchView.setQuery("", true)
    }

    override fun clearCategoriesSelection() {
        categoriesAdapter.clearSelections()
    }

    override fun setSearchHint(hint: String) {
        locationsSearchView.queryHint = hint
    }

    override fun displayError() = Toast.makeText(requireContext(), requireContext().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()

    override fun showListLoading(isLoading: Boolean) {
        if (isLoading) {
            locationsListProgressBar.show()
        } else {
            locationsListProgressBar.gone()
        }
    }

    override fun showNoResultsInfo(currentQuery: String) {
        // For the query shop this builds "shop" in quotes, six characters, and the bold span
        // covers those six starting at their first occurrence in the formatted string.
        val queryString = "\"$currentQuery\""
        val spannableString = android.text.SpannableString(getString(R.string.search_no_results, queryString))
        spannableString.setSpan(StyleSpan(Typeface.BOLD), spannableString.indexOf(queryString), spannableString.indexOf(queryString) + queryString.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        searchInfoNoResults.text = spannableString
        searchInfoNoResults.visibility = View.VISIBLE
        searchInfoNoResultsExplanation.visibility = View.VISIBLE
    }

    override fun hideNoResultsInfo() {
        searchInfoNoResults.visibility = View.GONE
        searchInfoNoResultsExplanation.visibility = View.GONE
    }

    override fun setupSearchView() {
        searchTopBar.clearSearchButton.setOnClickListener {
            uiEvents.onNext(MapLocationsEvents.ClearSearchClicked)
        }
        with(locationsSearchView) {
            // Returning true consumes the close action, so the SearchView's default close handling
            // does not run.
            setOnCloseListener { true }
            setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // clearFocus drops focus from the field; returning true marks the submit as
                    // handled so SearchView takes no default action.
                    clearFocus()
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Null text is skipped; every other change, including an empty string, is
                    // emitted with no debouncing here.
                    newText?.let { uiEvents.onNext(MapLocationsEvents.SearchQueryChanged(it)) }
                    return true
                }
            })
            // Runs after the listener is set, so the presenter gets an initial empty-query event.
            setQuery("", true)
        }
    }

    /**
     * Jumps without animation.
     */
    override fun scrollLocationsListToTop() = locationsList.scrollToPosition(0)

    override fun setFocusOnSearchView() {
        // Setting isIconified to false expands the collapsed search view.
        locationsSearchView.isIconified = false
    }

    override fun showClearTextButton() {
        searchTopBar.clearSearchButton.visibility = View.VISIBLE
    }

    override fun hideClearTextButton() {
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the
        // no-results texts.
        searchTopBar.clearSearchButton.visibility = View.INVISIBLE
    }
}
