/*
 * One QR region row: id, name, optional description and check-in state.
 */
package it.quanolio.shopping.ui.qr.list

data class QRRegionsListItem(
        val id: Int,
        val name: String,
        val description: String?,
        val isCheckedIn: Boolean
)
