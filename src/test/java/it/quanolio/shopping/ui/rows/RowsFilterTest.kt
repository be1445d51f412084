/*
 * Checks that RowsFilter.filterInvalidRows drops unknown rows and unknown items, and drops list
 * rows left empty. An empty posts row is kept.
 */
package it.quanolio.shopping.ui.rows

import it.quanolio.androidsdk.models.Media
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import org.junit.Assert.assertEquals
import org.junit.Test

class RowsFilterTest {

    /**
     * Placeholder items of two known kinds; only their types matter to the filter.
     */
    private val post = RowItem.Post(1, "Offer", Media(), "", 1, "", "", "", "")
    private val film = RowItem.Film(2, "Film", "url", Media(), "")

    /**
     * Builds a POST row holding one item.
     */
    private fun single(id: Int, item: RowItem) = Row.Single(id, RowType.POST, "Single", "", 1f, "", item)

    /**
     * Builds a list row of the given type holding the given items in a mutable list.
     */
    private fun list(id: Int, type: RowType, vararg items: RowItem) =
        Row.List(id, type, "List", "see/all", 1f, "", items.toMutableList(), "")

    @Test
    fun dropsUnknownRowsAndItemsAndEmptyListsButKeepsAnEmptyPostsRow() {
        val rows = listOf(
            Row.Unknown,
            single(10, RowItem.Unknown),
            single(11, post),
            list(20, RowType.FILMS, RowItem.Unknown, film),
            list(21, RowType.ACTIVITIES, RowItem.Unknown),
            list(22, RowType.POSTS, RowItem.Unknown)
        )

        val shown = RowsFilter.filterInvalidRows(rows)

        // Worked through: Row.Unknown is dropped, and single 10 is dropped because its item is
        // unknown. 11 stays. 20 stays with only the film. 21 is empty once its unknown item goes,
        // so it is dropped. 22 is empty too, but it is kept because it is a posts row.
        assertEquals(listOf(11, 20, 22), shown.map { it.id })
        assertEquals(listOf<RowItem>(film), (shown[1] as Row.List).items)
        assertEquals(emptyList<RowItem>(), (shown[2] as Row.List).items)
    }
}
