/*
 * Builds the More-tab items for a profile by extending DefaultMoreMenuItemsFactory and replacing
 * its item list with a fixed order that mixes builders not declared here with four local ones.
 * Each local builder sets a text and an icon, and on click it records an analytics event and then
 * opens StaticHtmlActivity, passing a title string id and a raw resource id as extras. The
 * builders return an ItemBuilder rather than a finished item, so getMoreTabItems calls build() on
 * each one, which leaves room to adjust an entry first, as is done for the log-out item.
 */
package it.quanolio.shopping.factory

import android.app.Activity
import android.content.Intent
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.moretab.DefaultMoreMenuItemsFactory
import it.quanolio.shopping.ui.StaticHtmlActivity
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

class WestendMoreMenuItemsFactory(parentActivity: Activity, badgeListener: UpdateReservationBadgeListener) : DefaultMoreMenuItemsFactory(parentActivity, badgeListener) {
    /**
     * Items are returned in this order; only logOut has a setting changed before build(), its icon
     * color set to R.color.action.
     */
    override fun getMoreTabItems(): List<OptionListItem> = listOf(scanQRCode().build(),
            profileSettings().build(),
            whatArePoints().build(),
            termsAndConditions().build(),
            privacyPolicy().build(),
            giftCard().build(),
            contact().build(),
            parking().build(),
            other().build(),
            problemsWithApp().build(),
            logOut().setIconColor(R.color.action).build())

    private fun contact(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
                .setText(R.string.contact)
                .setIcon(R.drawable.we_more_contacts_icon)
                .doOnClick { view ->
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_CONTACT)
                    // The analytics event is sent before the activity is started, so it is already
                    // recorded even if the launch throws.
                    val i = Intent(parentActivity, StaticHtmlActivity::class.java)
                    // The extra keys are literal strings repeated in all four builders, so a
                    // change to a key must be made in every copy and in the code that reads it.
                    i.putExtra("extra_more_page_content_title", R.string.contact)
                    // Only the raw resource id, an Int, travels in the intent, not the page
                    // content itself.
                    i.putExtra("extra_more_page_content_id", R.raw.contact_page_content)
                    parentActivity.startActivity(i)
                }
    }

    /**
     * Same pattern as contact(), with the gift card event, the gift_cards title and the giftcard
     * raw page.
     */
    private fun giftCard(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
                .setText(R.string.gift_cards)
                .setIcon(R.drawable.ic_gift_card)
                .doOnClick { view ->
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_GIFT_CARD)
                    val i = Intent(parentActivity, StaticHtmlActivity::class.java)
                    i.putExtra("extra_more_page_content_title", R.string.gift_cards)
                    i.putExtra("extra_more_page_content_id", R.raw.giftcard)
                    parentActivity.startActivity(i)
                }
    }

    /**
     * Same pattern as contact(), with the CLICKED_OTHER event and the other_page_content raw page.
     */
    private fun other(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
                .setText(R.string.other)
                .setIcon(R.drawable.we_more_other_icon)
                .doOnClick { view ->
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_OTHER)
                    val i = Intent(parentActivity, StaticHtmlActivity::class.java)
                    i.putExtra("extra_more_page_content_title", R.string.other)
                    i.putExtra("extra_more_page_content_id", R.raw.other_page_content)
                    parentActivity.startActivity(i)
                }
    }

    /**
     * Same pattern as contact(), with the parking event, title and raw page, in the same order of
     * steps: event first, then the activity launch.
     */
    private fun parking(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
                .setText(R.string.parking)
                .setIcon(R.drawable.we_more_parking_icon)
                .doOnClick { view ->
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_PARKING)
                    val i = Intent(parentActivity, StaticHtmlActivity::class.java)
                    i.putExtra("extra_more_page_content_title", R.string.parking)
                    i.putExtra("extra_more_page_content_id", R.raw.parking_page_content)
                    parentActivity.startActivity(i)
                }
    }
}
