package it.quanolio.shopping.ui.qr.di

/**
 * Turns a success message from the backend, which marks the points won as [POINTS=n], into text
 * for the user.
 */
interface ISuccessPointsMessageDecoder {
    fun decodeSuccessMessage(rawMessage: String): String
}
