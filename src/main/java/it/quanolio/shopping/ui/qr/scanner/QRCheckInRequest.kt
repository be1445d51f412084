package it.quanolio.shopping.ui.qr.scanner

/**
 * Request body for QR code check-in.
 */
data class QRCheckInRequest(
    val code: String,
)
