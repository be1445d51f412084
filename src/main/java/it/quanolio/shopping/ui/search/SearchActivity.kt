/*
 * Runs the search screen: typed text, clear-button taps, list item clicks and start/stop events
 * are pushed out as Rx streams, and the presenter made by createPresenter calls back into the
 * show/hide/display methods to update the screen. Query text flows from the SearchView listener
 * into searchTextChanged, while results come back through displayPrimaryResponse and
 * displayRelatedResponse into the SearchListAdapter. The adapter is built in injectViews, so
 * display calls made before then reach a null rvAdapter and do nothing. The top bar and its lazy
 * views are used only after super.onCreate, once the layout is in place.
 */
package it.quanolio.shopping.ui.search

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import io.reactivex.Observable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.search.adapter.SearchListAdapter
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.topbar.search.SearchTopBar
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import com.jakewharton.rxbinding2.view.RxView

class SearchActivity : ViperAiPassiveActivity<SearchContract.View>(), SearchContract.View {

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun createPresenter(): ViperPresenter<SearchContract.View> = SearchPresenter()

    /**
     * Resolved on first use, so it must not be read before the layout from getLayoutId is
     * inflated.
     */
    private val searchTopBar by lazy { findViewById<SearchTopBar>(R.id.topBar) }

    /**
     * Null until setupRecyclerView runs, which is why the clear and display methods use safe
     * calls.
     */
    private var rvAdapter: SearchListAdapter? = null

    override val itemClicked: PublishSubject<SearchSectionItem> = PublishSubject.create()
    override val itemActionClicked: PublishSubject<SearchSectionItem> = PublishSubject.create()

    override val searchTextChanged: PublishSubject<String> = PublishSubject.create()
    /**
     * Lazy so that one click stream is built for the clear button, and only once the top bar can
     * be found.
     */
    override val clearTextClicked: Observable<Any> by lazy {
        RxView.clicks(searchTopBar.clearSearchButton)
    }

    /**
     * The emitted value carries no meaning; subscribers only react to the event itself.
     */
    override val onStartCalled: PublishSubject<Int> = PublishSubject.create()
    override val onStopCalled: PublishSubject<Int> = PublishSubject.create()

    private fun setupRecyclerView() {
        // The activity passes itself because it implements SearchListClickListener, so adapter
        // clicks come back through itemClicked and itemActionClicked.
        rvAdapter = SearchListAdapter(this)
        findViewById<RecyclerView>(R.id.search_rv)?.run {
            // False because the list size changes with every new response.
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter = rvAdapter
        }
    }

    private fun setupSearchView() {
        searchTopBar.searchView.apply {
            requestFocus()
            // Consume the close event so the search view is not collapsed
            setOnCloseListener { true }
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Only drops focus from the field; no submit event is emitted, so searching
                // depends entirely on text changes.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    this@apply.clearFocus()
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // A null text is sent as an empty string, so subscribers always get a non-null
                    // query.
                    searchTextChanged.onNext(newText.orEmpty())
                    return true
                }
            })
        }
    }

    private fun setupToolbar() = configTopBar(
            bar = searchTopBar,
            statusbarConfig = StatusbarConfig.noOverrides,
            toolbarConfig = ToolbarConfig.Builder()
                    .collapseOnScroll()
                    .setBackButtonType(BackButtonType.DefaultBackButton { finish() })
                    .build()
    )

    override fun clearAllItems() {
        rvAdapter?.clearAllItems()
    }

    /**
     * Setting the text to empty fires onQueryTextChange, so an empty string also reaches
     * searchTextChanged.
     */
    override fun clearSearchText() = searchTopBar.searchView.setQuery("", true)

    override fun displayError() {
        Toast.makeText(context, context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
    }

    override fun displayPrimaryResponse(newSection: List<SearchListItem>) {
        rvAdapter?.displayPrimary(newSection)
        // Jumps back to the top so a new primary result set is seen from its first item.
        findViewById<RecyclerView>(R.id.search_rv).scrollToPosition(0)
    }

    override fun displayRelatedResponse(newSections: List<SearchListItem>) {
        rvAdapter?.displayRelated(newSections)
    }

    /**
     * Falls back to the posts type when the intent has no extras or no such key.
     */
    override val primarySearchType: String
        get() = intent.extras?.getString("primary_search_type")
                ?: SearchResultType.posts.name

    override val screen: AnalyticsEvent.ScreenEnum
        get() = AnalyticsEvent.ScreenEnum.SEARCH

    override fun hideClearTextButton() {
        // INVISIBLE rather than GONE keeps the button's space, so the search field does not shift
        // when it reappears.
        searchTopBar.clearSearchButton.visibility = View.INVISIBLE
    }

    override fun hideInfoTexts() {
        findViewById<TextView>(R.id.search_info_welcoming).visibility = View.GONE
        findViewById<TextView>(R.id.search_info_no_results).visibility = View.GONE
        findViewById<TextView>(R.id.search_info_no_results_explanation).visibility = View.GONE
    }

    override fun injectViews() {
        setupRecyclerView()
    }

    override fun itemActionClicked(item: SearchSectionItem) {
        itemActionClicked.onNext(item)
    }

    override fun itemClicked(item: SearchSectionItem) {
        itemClicked.onNext(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar()
        setupSearchView()
    }

    override fun onStart() {
        super.onStart()
        onStartCalled.onNext(1)
    }

    override fun onStop() {
        super.onStop()
        onStopCalled.onNext(1)
    }

    override fun showClearTextButton() {
        searchTopBar.clearSearchButton.visibility = View.VISIBLE
    }

    override fun showEmptyQueryInfo() {
        findViewById<TextView>(R.id.search_info_welcoming).visibility = View.VISIBLE
        findViewById<TextView>(R.id.search_info_no_results).visibility = View.GONE
        findViewById<TextView>(R.id.search_info_no_results_explanation).visibility = View.GONE
    }

    override fun showLoading(loading: Boolean) {
        if (loading)
            searchTopBar.searchProgressIndicator.visibility = View.VISIBLE
        else
            searchTopBar.searchProgressIndicator.visibility = View.GONE
    }

    /**
     * For the query shoes, query becomes "shoes" with quotes, 7 characters long, and the bold span
     * covers from its first index in the message to that index plus 7.
     */
    override fun showNoResultsInfo(currentQuery: String) {

        val query = "\"$currentQuery\""

        // Show the quoted query in bold inside the message
        val spannableString = SpannableString(getString(R.string.search_no_results, query))
        spannableString.setSpan(StyleSpan(Typeface.BOLD),
                spannableString.indexOf(query),
                spannableString.indexOf(query) + query.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.search_info_no_results).text = spannableString

        findViewById<TextView>(R.id.search_info_welcoming).visibility = View.GONE
        findViewById<TextView>(R.id.search_info_no_results).visibility = View.VISIBLE
        findViewById<TextView>(R.id.search_info_no_results_explanation).visibility = View.VISIBLE
    }

}
