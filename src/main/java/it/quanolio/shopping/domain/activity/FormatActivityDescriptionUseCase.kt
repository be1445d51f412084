/*
 * Prepares an event's HTML description for display by making site-relative links absolute and
 * removing image tags.
 */
package it.quanolio.shopping.domain.activity

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.repository.IOrganizationRepository

class FormatActivityDescriptionUseCase(
    private val organizationRepository: IOrganizationRepository
) : IFormatActivityDescriptionUseCase {
    /**
     * Example: href="/x" becomes href="<organization url>/x"; without an organization, the link
     * stays relative.
     */
    override fun invoke(event: Event) =
        if (event.description == null) ""
        else event.description
            .replace("href=\"/".toRegex(), "href=\"${organizationRepository.getOrganization()?.url ?: ""}/")
            .replace("<img .*?>".toRegex(), "")
}
