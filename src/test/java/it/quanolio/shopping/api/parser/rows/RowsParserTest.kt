/*
 * Checks that RowsParser turns backend row JSON into Row values, both for the home listing and for
 * the content call that fills list rows. setUp starts the local BackendServer and a Koin context
 * holding parsersModule and a Gson from createGson, and tearDown stops both, so get<RowsParser>()
 * only resolves while a test is running. The first test reads rows/home/, then asks rows/content/
 * for the ids of the list rows joined by commas, which is the two-step load where list rows first
 * arrive as placeholders. The second test feeds hand-written JSON to show which malformed rows and
 * items turn into Unknown values.
 */
package it.quanolio.shopping.api.parser.rows

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.api.createGson
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.parser.parsersModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import java.net.HttpURLConnection
import java.net.URL

class RowsParserTest : KoinComponent {

    @Before
    fun setUp() {
        BackendServer.start()
        // The Gson is registered as a single, so anything in parsersModule that asks Koin for a
        // Gson gets this one.
        startKoin { modules(parsersModule, module { single { createGson() } }) }
    }

    @After
    fun tearDown() {
        stopKoin()
        BackendServer.stop()
    }

    /** Asks the backend stand-in as the consumer API does, with the mall's key. */
    private fun backend(path: String): JsonArray {
        // The port matches the server started in setUp; paths are appended as given, trailing
        // slash included.
        val connection = URL("http://127.0.0.1:8765/consumer/v6/$path").openConnection() as HttpURLConnection
        connection.setRequestProperty("X-Api-Key", "westend-public-key")
        connection.setRequestProperty("X-Subscriptions", "1,2,3")
        // use closes the reader once parsing ends; a response that is not a JSON array makes
        // asJsonArray throw and fails the test.
        return connection.inputStream.reader().use { JsonParser.parseReader(it).asJsonArray }
    }

    /**
     * Each array element is handed to the parser as an object; an element that is not an object
     * makes asJsonObject throw.
     */
    private fun parse(rows: JsonArray): List<Row> = rows.map { get<RowsParser>()(it.asJsonObject) }

    @Test
    fun homeRowsArriveAsPlaceholdersAndThenWithTheirItems() {
        val initial = parse(backend("rows/home/"))

        assertEquals(listOf(RowType.POSTS, RowType.POST, RowType.REWARDS, RowType.ACTIVITIES, RowType.FILMS, RowType.COMPETITIONS),
            initial.map { it.rowType })
        val posts = initial[0] as Row.List
        assertEquals("feed/posts", posts.seeAllUrl)
        assertEquals("feed/shops", posts.seeAllExtra)
        // List rows from the home call carry four Post.loadingObject placeholders instead of real
        // items, and isLoadingContent flags them for the content call.
        assertEquals(List(4) { RowItem.Post.loadingObject }, posts.items)
        assertTrue(posts.isLoadingContent)
        // The single POST row already holds its real item in the home response, with price, author
        // and thumbnail filled in.
        val single = (initial[1] as Row.Single).item as RowItem.Post
        assertEquals(1, single.shopId)
        assertEquals("13 990 Ft", single.pricingPrimary)
        assertEquals("Nordic Threads", single.author)
        assertTrue(single.thumbnail.urls.mobile.endsWith("post-wool-sweaters.png?w=800&h=450"))

        // filterIsInstance keeps only list rows, so the single row's id is not requested; five
        // list rows give five ids, and the content rows come back in that order, which the indexes
        // 0 to 4 below rely on.
        val content = parse(backend("rows/content/" + initial.filterIsInstance<Row.List>().joinToString(",") { it.id.toString() }))

        assertTrue(content.all { it is Row.List && !it.isLoadingContent && it.items.isNotEmpty() })
        assertTrue((content[0] as Row.List).items.all { it is RowItem.Post })
        // Index 1 is the REWARDS row because the single POST row was filtered out, so each later
        // list row sits one place lower than in the home list.
        val prize = (content[1] as Row.List).items.first() as RowItem.Reward
        assertEquals(20, prize.cost)
        assertEquals(listOf("Food"), prize.categories)
        assertEquals("STAFF", prize.redeemType)
        assertTrue((content[2] as Row.List).items.all { it is RowItem.Activity })
        assertTrue((content[3] as Row.List).items.all { it is RowItem.Film })
        val competition = (content[4] as Row.List).items.first() as RowItem.Competition
        assertEquals(10, competition.cost)
        assertFalse(competition.hasParticipated)
    }

    @Test
    fun badRowsBecomeUnknownAndBadItemsUnknownItems() {
        fun row(json: String): Row = get<RowsParser>()(JsonParser.parseString(json) as JsonObject)

        // A row type the parser does not know gives Row.Unknown even when id and ratio are
        // present.
        assertEquals(Row.Unknown, row("""{"id": 1, "row_type": "BANNERS", "ratio": 1}"""))
        // A known type without an id is also rejected as a whole row.
        assertEquals(Row.Unknown, row("""{"row_type": "FILMS", "ratio": 1, "items": []}"""))
        // The singular FILM is not accepted in place of FILMS.
        assertEquals(Row.Unknown, row("""{"id": 2, "row_type": "FILM", "ratio": 1}"""))

        // The lower-case "films" still maps to RowType.FILMS, and a row with no see-all field gets
        // an empty seeAllUrl.
        val films = row("""{"id": 3, "row_type": "films", "ratio": 0.5, "title": "Films",
            "items": [{"id": 7, "title": "Up"}, {"title": "no id"}]}""") as Row.List
        assertEquals(RowType.FILMS, films.rowType)
        assertEquals("", films.seeAllUrl)
        assertEquals(7, films.items[0].id)
        // The item without an id becomes RowItem.Unknown in its place, so the list keeps both
        // entries and the good item at index 0 survives.
        assertEquals(RowItem.Unknown, films.items[1])
    }
}
