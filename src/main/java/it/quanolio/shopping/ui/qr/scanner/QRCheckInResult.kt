package it.quanolio.shopping.ui.qr.scanner

/**
 * Result of QR code check-in attempt.
 */
sealed class QRCheckInResult {
    /**
     * Check-in was successful.
     *
     * @param message Success message
     * @param points Points earned from the check-in
     * @param regionId ID of the region where check-in occurred (nullable)
     * @param regionName Name of the region where check-in occurred (nullable)
     */
    data class Success(
        val message: String,
        val points: Int,
        val regionId: Int?,
        val regionName: String?
    ) : QRCheckInResult()

    /**
     * Check-in failed.
     *
     * @param message Error message describing the failure
     */
    data class Error(val message: String) : QRCheckInResult()
}
