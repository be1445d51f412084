package it.quanolio.shopping.ui.qr.scanner

import com.google.gson.annotations.SerializedName
import it.quanolio.androidsdk.models.Guest

/**
 * Response from QR code check-in endpoint.
 */
data class QRCheckInResponse(
    val message: String,
    val guest: Guest,
    val amount: Int,
    @SerializedName("region_id")
    val regionId: Int?,
    @SerializedName("region_name")
    val regionName: String?
)
