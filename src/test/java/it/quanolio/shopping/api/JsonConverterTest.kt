/*
 * Checks the Gson from createGson on row and search JSON, both as served by a local backend and
 * from inline strings. Before each test Koin is started with the parsers module and this same Gson
 * instance, and the backend is started; both are torn down afterwards in reverse order.
 * fromBackend reads a response body straight from an HttpURLConnection, sending the mall's API key
 * and a subscription header for shop 1. The assertions cover row types, placeholders for list rows
 * sent without items, skipping of unknown rows and items, defaults for missing or wrong fields,
 * and the mapping of unknown search types.
 */
package it.quanolio.shopping.api

import com.google.gson.reflect.TypeToken

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.parser.parsersModule
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

import java.net.HttpURLConnection
import java.net.URL

class JsonConverterTest {

    /**
     * The same instance is given to Koin, so anything resolved there that needs a Gson uses this
     * configuration.
     */
    private val gson = createGson()
    /**
     * The TypeToken keeps the generic List<Row> type that a class literal would erase.
     */
    private val rowsType = object : TypeToken<List<Row>>() {}.type

    @Before
    fun setUp() {
        startKoin { modules(parsersModule, module { single { gson } }) }
        BackendServer.start()
    }

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    /** What the backend sends the mall's app at path, for a guest following shop 1. */
    private fun <T> fromBackend(path: String, type: java.lang.reflect.Type): T {
        val connection = URL("http://127.0.0.1:${BackendServer.DEFAULT_PORT}/$path").openConnection() as HttpURLConnection
        connection.setRequestProperty("X-Api-Key", "westend-public-key")
        connection.setRequestProperty("X-Subscriptions", "1")
        // The reader is closed by use once Gson has read the whole body.
        return connection.inputStream.reader().use { gson.fromJson(it, type) }
    }

    private fun backendRows(path: String): List<Row> = fromBackend("consumer/v6/$path", rowsType)

    @Test
    fun theHomeRowsBecomeListAndSingleRowsWithTheirItems() {
        val home = backendRows("rows/home/")
        assertEquals(listOf(RowType.POSTS, RowType.POST, RowType.REWARDS, RowType.ACTIVITIES, RowType.FILMS, RowType.COMPETITIONS),
            home.map { it.rowType })
        // A list row sent without items waits for its content: four placeholders of its item type.
        val prizes = home[2] as Row.List
        assertTrue(prizes.isLoadingContent)
        // The expected value is four copies of the Reward loading object, so the placeholders must
        // compare equal to it.
        assertEquals(List(4) { RowItem.Reward.loadingObject }, prizes.items)
        assertEquals("prizes", prizes.seeAllUrl)
        // The single row's post belongs to shop 1, the shop named in the X-Subscriptions header.
        val offer = (home[1] as Row.Single).item as RowItem.Post
        assertEquals(1, offer.shopId)

        // The row ids in the path come back as rows in the same order.
        val content = backendRows("rows/content/1,3,6")
        assertEquals(listOf(1, 3, 6), content.map { it.id })
        val posts = content[0] as Row.List
        assertEquals("feed/shops", posts.seeAllExtra)
        assertTrue(posts.items.isNotEmpty() && posts.items.all { it is RowItem.Post && it.shopId == 1 })
        assertTrue((content[1] as Row.List).items.all { it is RowItem.Reward })
        assertTrue((content[2] as Row.List).items.all { it is RowItem.Competition })
    }

    @Test
    fun aBadRowOrItemIsSkippedAloneAndFieldsGetTheirDefaults() {
        // Row 1 has an unknown type and row 2 lacks its ratio; items include one without an id, a
        // string where a category list is expected, and a null description.
        val rows: List<Row> = gson.fromJson("""[
            {"id": 1, "row_type": "banners", "title": "?", "ratio": 1},
            {"id": 2, "row_type": "rewards", "title": "No ratio"},
            {"id": 3, "row_type": "rewards", "title": "Prizes", "ratio": 1, "items": [
                {"id": 5, "name": "Mug", "cost": 40, "exclusive": true, "categories": "Food"},
                {"name": "No id", "cost": 10},
                {"id": 6, "name": "Cap", "cost": 25, "categories": ["Sport"], "user_can_redeem": true}]},
            {"id": 4, "row_type": "competition", "title": "Win", "ratio": 1.5, "item": {"id": 8, "name": "Quiz", "cost": 5, "description": null}}
        ]""", rowsType)

        // Both bad rows become Row.Unknown instead of failing the whole list.
        assertEquals(listOf(Row.Unknown, Row.Unknown), rows.take(2))
        val items = (rows[2] as Row.List).items
        val mug = items[0] as RowItem.Reward
        // A categories string reads as an empty list, a missing user_can_redeem as false, and a
        // missing info as an empty string.
        assertTrue(mug.isExclusive && mug.categories.isEmpty() && !mug.userCanRedeem && mug.info == "")
        // Only the item without an id becomes RowItem.Unknown; the items on either side still
        // parse.
        assertEquals(RowItem.Unknown, items[1])
        assertEquals(listOf("Sport"), (items[2] as RowItem.Reward).categories)
        val quiz = (rows[3] as Row.Single).item as RowItem.Competition
        // The thumbnail is taken from the parsed value, so it is left unchecked while the null
        // description must come out as an empty string.
        assertEquals(RowItem.Competition(8, "Quiz", "", quiz.thumbnail, 5, "", false), quiz)
    }

    @Test
    fun searchResultsGetTheirGroupAndTypeOrUnknown() {
        val shops: SearchResult = fromBackend("v9/search/primary/shops?q=nordic", SearchResult::class.java)
        assertEquals(SearchResultType.shops, shops.group)
        assertTrue(shops.items.isNotEmpty() && shops.items.all { it.type == SearchResultType.shops })

        val odd = gson.fromJson("""{"group": "tickets", "items": [
            {"id": 4, "title": "Cap", "type": "prizes", "thumbnail": null},
            {"id": 5, "title": "Gig", "type": "tickets"}]}""", SearchResult::class.java)
        // An unrecognised group and item type both map to unknown, and an explicit null thumbnail
        // and a missing one both read as null.
        assertEquals(SearchResultType.unknown, odd.group)
        assertEquals(listOf(SearchResultType.prizes, SearchResultType.unknown), odd.items.map { it.type })
        assertEquals(listOf(null, null), odd.items.map { it.thumbnail })
    }
}
