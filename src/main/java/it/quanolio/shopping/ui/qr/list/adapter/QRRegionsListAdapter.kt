/*
 * Adapter for region header items. It starts with an empty list and no listeners, and passes true
 * as its stable-IDs flag.
 */
package it.quanolio.shopping.ui.qr.list.adapter

import eu.davidea.flexibleadapter.FlexibleAdapter

class QRRegionsListAdapter : FlexibleAdapter<QRRegionHeaderItem>(
    emptyList(), null, true
)
