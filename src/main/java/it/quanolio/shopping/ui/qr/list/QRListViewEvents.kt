/*
 * QR list UI events; RegionItemClicked pairs a region item with an expanded flag.
 */
package it.quanolio.shopping.ui.qr.list

sealed class QRListViewEvents {
    data class RegionItemClicked(
            val item: QRRegionsListItem,
            val isExpanded: Boolean
    ) : QRListViewEvents()
}
