/*
 * Checks which of six plural forms getPluralForm picks for counts in several languages, and how
 * Plural words points from the app strings. Plural keeps its locale and resourceProvider in shared
 * fields, so tearDown clears them and no other test sees them set.
 */
package it.quanolio.shopping.util.pluralization

import it.quanolio.shopping.util.resource.ResourceProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PluralRulesTest {

    /**
     * Each form returns its own name, so a result shows which form was chosen.
     */
    private val forms = object : PluralString {
        override val zero = "zero"
        override val one = "one"
        override val two = "two"
        override val few = "few"
        override val many = "many"
        override val other = "other"
    }

    private fun formsFor(language: String, vararg amounts: Int) =
        amounts.map { forms.getPluralForm(PluralType.Counted(it), Locale(language)) }

    @After
    fun tearDown() {
        Plural.locale = null
        Plural.resourceProvider = null
    }

    @Test
    fun eachLanguageChoosesItsForm() {
        // In English only 1 takes one; 0, 2 and 21 all take other.
        assertEquals(listOf("other", "one", "other", "other"), formsFor("en", 0, 1, 2, 21))
        // In Czech, -1 takes one just as 1 does, and 0 has its own zero form.
        assertEquals(listOf("zero", "one", "few", "many", "one"), formsFor("cs", 0, 1, 4, 5, -1))
        // In Polish, 2 and 22 take few, while 12 and 112 take many like 25.
        assertEquals(listOf("few", "many", "few", "many", "many"), formsFor("pl", 2, 12, 22, 25, 112))
        // In Serbian, 21 takes one, while 11 and 111 take many.
        assertEquals(listOf("two", "many", "many", "one", "many"), formsFor("sr", 2, 5, 11, 21, 111))
        assertEquals("other", forms.getPluralForm(PluralType.NonCounted(), Locale("cs")))
    }

    @Test
    fun pointsAreWordedFromTheAppStrings() {
        // points reads its words from the app strings, so both shared fields must be set before it
        // is called.
        Plural.resourceProvider = ResourceProvider(RuntimeEnvironment.getApplication())
        Plural.locale = Locale.ENGLISH

        assertEquals(listOf("point", "points"), listOf(1, 5).map { Plural.points(PluralType.Counted(it)) })
        assertEquals("points", Plural.points(PluralType.NonCounted()))
    }
}
