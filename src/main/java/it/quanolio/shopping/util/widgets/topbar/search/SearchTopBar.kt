/*
 * An app bar holding a search field: it inflates a fixed layout into itself and exposes the
 * toolbar, the SearchView, a progress bar and a clear button as read-only handles. Callers wire up
 * the search behaviour. The background holder feeds the base class's scroll flags, background and
 * collapse tracking.
 */
package it.quanolio.shopping.util.widgets.topbar.search

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.topbar.TopBar

class SearchTopBar : TopBar {

    lateinit var toolbar: Toolbar
        private set
    lateinit var searchView: SearchView
        private set
    /**
     * The view whose scroll flags, background and height the base class uses.
     */
    override lateinit var backgroundHolder: ConstraintLayout
    lateinit var searchProgressIndicator: ProgressBar
        private set
    lateinit var clearSearchButton: ImageView
        private set

    constructor(context: Context) : super(context) {
        // All five lookups depend on this inflation; if the layout lacks one of the ids,
        // findViewById returns null and assigning it to a non-null property throws during
        // construction.
        inflate(context, R.layout.search_top_bar_layout, this)
        backgroundHolder = findViewById(R.id.topbar_background_holder)
        toolbar = findViewById(R.id.toolbar)
        searchView = findViewById(R.id.topbar_search_bar)
        searchProgressIndicator = findViewById(R.id.search_view_loading_pb)
        clearSearchButton = findViewById(R.id.search_view_clear_selection_button)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Same setup as the one-argument constructor; attrs reach only the AppBarLayout
        // superclass.
        inflate(context, R.layout.search_top_bar_layout, this)
        backgroundHolder = findViewById(R.id.topbar_background_holder)
        toolbar = findViewById(R.id.toolbar)
        searchView = findViewById(R.id.topbar_search_bar)
        searchProgressIndicator = findViewById(R.id.search_view_loading_pb)
        clearSearchButton = findViewById(R.id.search_view_clear_selection_button)
    }

}
