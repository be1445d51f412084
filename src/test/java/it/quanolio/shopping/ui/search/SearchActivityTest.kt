/*
 * Runs the search screen end to end against the local BackendServer: the empty screen, a query
 * with results grouped by kind, a tap on an offer, and a query with no match. setUp stores one
 * shop in a fresh Realm and makes Rx computation and io work run in line, so setting the query
 * text and idling the main looper leaves the result list complete. rows measures and lays out the
 * RecyclerView at a fixed size so that its bound rows can be read as children, and title reads
 * each row's text whatever kind of row it is.
 */
package it.quanolio.shopping.ui.search

import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.PicassoProvider

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.util.widgets.topbar.search.SearchTopBar

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class SearchActivityTest {

    @Before
    fun setUp() {
        BackendServer.start()
        // The system starts the manifest's content providers before the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // A random Realm name gives each test an empty database of its own.
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        // The query waits 300 ms for typing to stop, then the requests run; here both happen in line.
        // The shops are stored at the app's start; a shop row shows the stored shop.
        val shop = KoinJavaComponent.get<IQuanolioApi>(IQuanolioApi::class.java).shopsIdGet(5, null).execute().body()!!
        QuanolioRealm.getRealm().executeTransaction { it.copyToRealmOrUpdate(shop) }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        BackendServer.stop()
        stopKoin()
    }

    private fun SearchActivity.type(query: String) {
        // setQuery with submit false only changes the text, as typing does, and idling then
        // delivers the results to the list.
        findViewById<SearchTopBar>(R.id.topBar).searchView.setQuery(query, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun SearchActivity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.search_rv)
        // The width is exactly 1000 px and the height is at most 4000 px, which leaves room for
        // every row the test expects.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Reads the first of the header, simple-item and shop title views that the row contains; a row
     * with none of them throws.
     */
    private fun View.title(): String =
        (findViewById<TextView>(R.id.section_header_title) ?: findViewById(R.id.simple_item_title)
            ?: findViewById(R.id.tv_shop_title)).text.toString()

    @Test
    fun aQueryListsTheOffersFirstThenTheOtherKindsAndATappedOfferIsFetchedAndOpened() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Before any query, the welcoming info is expected to be visible.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.search_info_welcoming).visibility)

        search.type("cafe")
        val rows = search.rows()
        // Offers come first, and each kind is listed under its own header; the shop row takes its
        // title from the stored shop.
        assertEquals(listOf("Offers", "Two cappuccinos for one", "Shops", "Cafe Corso", "Prizes", "Free coffee at Cafe Corso"),
            rows.map { it.title() })
        assertEquals(View.GONE, search.findViewById<View>(R.id.search_info_welcoming).visibility)

        rows[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the offer stores post 5 in Realm, and the details screen opens with
        // selectedObjectId 5.
        assertNotNull(QuanolioRealm.getRealm().where(Post::class.java).equalTo("id", 5).findFirst())
        val opened = shadowOf(search).nextStartedActivity
        assertEquals(PostDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(5, opened.getIntExtra("selectedObjectId", -1))

        search.type("zzz")
        // A query with no match leaves no rows and shows the no-results text with the query in
        // quotes.
        assertEquals(emptyList<View>(), search.rows())
        assertEquals("No results for \"zzz\"", search.findViewById<TextView>(R.id.search_info_no_results).text.toString())
    }
}
