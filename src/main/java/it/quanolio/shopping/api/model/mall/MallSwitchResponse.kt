/*
 * Groups a mall key, organization and guest, with a session that may be null.
 */
package it.quanolio.shopping.api.model.mall

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.auth.Session

data class MallSwitchResponse (
    val key: MallKey,
    val organization: Organization,
    val guest: Guest,
    val session: Session?,
)
