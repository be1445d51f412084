/*
 * Swaps a [POINTS=n] tag in a message for Plural.points text; any exception, such as a missing tag
 * or a number too large for Int, returns the message unchanged.
 */
package it.quanolio.shopping.ui.qr.di

import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

internal class SuccessPointsMessageDecoder : ISuccessPointsMessageDecoder {

    override fun decodeSuccessMessage(rawMessage: String): String {
        return try {
            val regex = "\\[POINTS=\\d+]".toRegex()
            val pointsString = regex.find(rawMessage)!!.value
            val points = "\\d+".toRegex()
                    .find(pointsString)
                    ?.value
                    ?.toInt()
            // Every tag is replaced with the phrase for the first tag's number, so "got
            // [POINTS=5]" uses Counted(5).
            regex.replace(rawMessage, Plural.points(PluralType.Counted(points!!)))
        } catch (_: Exception) {
            rawMessage
        }
    }
}
