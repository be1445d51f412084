package it.quanolio.shopping.util

import java.text.Normalizer

object StringUtil {

    /**
     * Runs block with the text only when it is neither null nor blank.
     */
    fun ifNotBlank(text: String?, block: (String) -> Unit) {
        if (!text.isNullOrBlank()) block(text)
    }
}

/**
 * True when both texts are equal once accents and other combining marks are taken off, so
 * "Löschen" equals "Loschen". Case still counts.
 */
fun String.equalsIgnoreMarks(other: String): Boolean = stripMarks() == other.stripMarks()

private fun String.stripMarks(): String =
    Normalizer.normalize(this, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")
