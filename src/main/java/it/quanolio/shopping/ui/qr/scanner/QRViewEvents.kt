package it.quanolio.shopping.ui.qr.scanner

import com.google.mlkit.vision.barcode.common.Barcode

/**
 * Events raised by the QR scanner screen. Being sealed, every subtype is listed here, so an
 * exhaustive when over it stops compiling until a newly added event is handled.
 */
sealed class QRViewEvents {
    /**
     * Camera permission was denied.
     * @param canShowAgain Whether permission rationale can be shown again
     */
    data class CameraPermissionDenied(val canShowAgain: Boolean) : QRViewEvents()

    /**
     * Camera permission was granted.
     */
    object CameraPermissionGranted : QRViewEvents()

    /**
     * Permission rationale was cancelled.
     */
    object PermissionRationaleCancel : QRViewEvents()

    /**
     * Permission rationale OK was clicked.
     */
    object PermissionRationaleOk : QRViewEvents()

    /**
     * App settings screen was closed.
     */
    object AppSettingsClosed : QRViewEvents()

    /**
     * QR code was successfully scanned.
     * @param code The scanned QR code
     */
    data class QRCodeScanned(val code: Barcode) : QRViewEvents()

    /**
     * User clicked the retry button.
     */
    object RetryScanningClicked : QRViewEvents()

    /**
     * User clicked the find codes button.
     */
    object FindCodesClicked : QRViewEvents()
}
