/*
 * Fills a shop detail screen from one Shop: updateUI is the entry point and passes the shop to
 * handlers that each show or hide one row of the inflated layout. Most handlers also bind a click
 * listener that first sends an analytics event through Events.clickedShopDetail and then starts an
 * intent for email, phone, a custom tab, the Facebook app, the shop's posts or the map. Opening
 * hours and the find-shop button are delegated to strategies from AppStrategiesFactory. Every
 * handler looks up views through requireView, so updateUI must only run after onCreateView has
 * returned the layout. The one piece of shared state is the shop field, which updateUI assigns
 * last.
 */
package it.quanolio.shopping.ui.shops.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.shops.MapActivity
import it.quanolio.shopping.ui.shops.UrlRectifier
import it.quanolio.shopping.ui.shops.shopposts.startShopPosts
import it.quanolio.shopping.util.HtmlTextHelper
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.invisible
import it.quanolio.shopping.util.widgets.show
import logging.Logger
import org.koin.android.ext.android.inject

class ShopDetailsContentFragment : DetailsContentFragment<Shop>() {

    /**
     * Injected through Koin; used only to hand the location id to the map screen.
     */
    private val storageManager: IStorageManager by inject()
    /**
     * Holds the shop from the latest updateUI call and is read by the find-shop click handler.
     */
    private var shop : Shop? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_shop_details_container, container, false)
    }

    /**
     * The handlers are independent of each other, and the field is assigned after all of them, so
     * listeners built during this call read the field at click time rather than at setup time.
     */
    override fun updateUI(dataObject: Shop) {
        handleShopImage(dataObject)
        setShopTitleAndLogo(dataObject)
        handleOpeningHours(dataObject)
        handleShopPosts(dataObject)
        setPhoneCall(dataObject)
        handleShopHomepageActions(dataObject)
        handleShopEmail(dataObject)
        handleShopFacebookPage(dataObject)
        handleShopLocation(dataObject)
        setShopDescription(dataObject)
        shop = dataObject
    }


    private fun getFacebookPageURL(context: Context, shop: Shop): String {
        val packageManager = context.packageManager
        try {
            val versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
            return if (versionCode >= 3002850) { //newer versions of fb app
                "fb://facewebmodal/f?href=" + shop.facebook
            } else { //older versions of fb app
                shop.facebook
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return shop.facebook
        }

    }

    private fun handleOpeningHours(shop: Shop) {
        var opensToday : String?
        try {
            // Any exception while loading or applying the strategy is caught below and hides the
            // whole opening-hours block instead of crashing the screen.
            val openingHoursStrategy= AppStrategiesFactory.getInstance().getOpeningHoursStrategy(QuanolioApplication.getAppContext())

            openingHoursStrategy.setOpeningHours(shop,requireView().findViewById(R.id.tv_shop_opening_hours_details),
                    requireView().findViewById(R.id.ll_shop_opening_hours))
            opensToday = openingHoursStrategy.formattedText(shop)
        } catch (e : Exception) {
            Logger.error("Failed parsing opening hours")
            requireView().findViewById<LinearLayout>(R.id.ll_shop_opening_hours).visibility = View.GONE
            opensToday = null
        }



        // A null formatted text means no summary line is shown, either because the strategy
        // returned null or because it failed above.
        if (opensToday!=null)  {
            requireView().findViewById<TextView>(R.id.tv_shop_details_formatted_hours).visibility = View.VISIBLE
            try {
                val lines = opensToday.split("\n")
                val result = SpannableStringBuilder()
                for (line: String in lines) {
                    val start = result.length
                    // The span covers the line up to and including its first colon. For "Mon:
                    // 9-18", indexOf returns 3, so end is start + 4 and "Mon:" is bolded. If a
                    // line has no colon, end equals start.
                    val end = start + line.indexOf(":") + 1
                    result.append(line)
                        .append("\n")
                    result.setSpan(StyleSpan(Typeface.BOLD),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                }
                // Drops the newline appended after the last line, so "a\nb" is rebuilt as "a\nb"
                // and not "a\nb\n".
                if (result.isNotEmpty()) {
                    result.delete(result.length-1,result.length)
                }

                requireView().findViewById<TextView>(R.id.tv_shop_details_formatted_hours).text = result
            } catch (e: Exception) {
                // If building the styled text throws, the same text is shown without bold labels.
                requireView().findViewById<TextView>(R.id.tv_shop_details_formatted_hours).text = opensToday
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_shop_details_formatted_hours).visibility = View.GONE
        }
    }

    private fun handleShopEmail(shop: Shop) {
        // Hides the row when the email is null or empty, so no listener is bound and no empty
        // mailto can be launched.
        if (shop.email.isNullOrEmpty().not()){
            requireView().findViewById<LinearLayout>(R.id.ll_shop_email).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_shop_email).setOnClickListener{
                Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.EMAIL)
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.fromParts("mailto", shop.email, null)
                }
                // Opens a chooser instead of a fixed app, so the user picks which email client
                // handles the mailto link.
                startActivity(Intent.createChooser(intent, "Choose an Email client :"))
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_email).visibility = View.GONE
        }
    }

    private fun handleShopFacebookPage(shop: Shop) {
        // Without an attached context this method returns before touching the row, so the row
        // keeps whatever visibility it already had.
        val context = context ?: return

        if (shop.facebook.isNullOrEmpty().not()){
            requireView().findViewById<LinearLayout>(R.id.ll_shop_facebook).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_shop_facebook).setOnClickListener{
                Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.FACEBOOK)
                val facebookUrl = getFacebookPageURL(context,shop)
                // Only uses ACTION_VIEW when the app is installed. Otherwise the URL from
                // getFacebookPageURL is the plain page URL, which the custom tab can load.
                if (isFacebookInstalled(context)) {
                    val facebookIntent = Intent(Intent.ACTION_VIEW)
                    facebookIntent.data = Uri.parse(facebookUrl)
                    startActivity(facebookIntent)
                } else {
                    openCustomTabs(facebookUrl)
                }

            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_facebook).visibility = View.GONE
        }
    }

    /**
     * Reports whether the package can be resolved; NameNotFoundException is the signal that it is
     * absent.
     */
    private fun isFacebookInstalled(context: Context) = try {
        context.packageManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES)
        true
    } catch (ignored: PackageManager.NameNotFoundException) {
        false
    }

    private fun handleShopHomepageActions(shop: Shop) {
       if (shop.homepage.isNullOrEmpty().not()){
            requireView().findViewById<LinearLayout>(R.id.ll_shop_website).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_shop_website).setOnClickListener {
                Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.WEB)
                openCustomTabs(shop.homepage as String)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_website).visibility = View.GONE
        }
    }

    /**
     * Opens the URL in a Chrome Custom Tab tinted with the app's background color. The URL is
     * passed through UrlRectifier.rectify before it is parsed.
     */
    private fun openCustomTabs(url: String) {
        val context = context ?: return

        val intentBuilder = CustomTabsIntent.Builder()

        intentBuilder.setToolbarColor(context.getColor(R.color.alternative_background))

        val customTabsIntent = intentBuilder.build()
        customTabsIntent.launchUrl(context, Uri.parse(UrlRectifier.rectify(url)))
    }

    private fun handleShopImage(shop: Shop) {
        val imageView = requireView().findViewById<ErrorHandlingImageView>(R.id.iv_shop_detail_image)
        val image = shop.image

        val url = image?.urls?.mobile

        // Both the image metadata and its mobile URL are needed, because loadImage uses the
        // image's width and height together with the URL.
        if (image != null && url != null) {
            imageView.show()
            imageView.loadImage(url, imageWidth = image.width, imageHeight = image.height)
        } else {
            imageView.invisible()
            imageView.loadImage(null, 0, 0)
        }
    }

    private fun handleShopPosts(shop: Shop) {
       // A null list of active posts counts as empty and hides the row.
       if (shop.activePosts.orEmpty().isNotEmpty()){
            requireView().findViewById<LinearLayout>(R.id.ll_shop_posts).visibility = View.VISIBLE
            // The label is the posts_from_shopname format string with the shop name filled in.
            requireView().findViewById<TextView>(R.id.tv_shop_posts_label).text = String.format(getString(R.string.posts_from_shopname), shop.name)
            requireView().findViewById<LinearLayout>(R.id.ll_shop_posts).setOnClickListener {
                Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.POSTS)
                val activity= activity
                // startShopPosts needs the host activity, so a click while the fragment is
                // detached does nothing.
                if (activity!=null)  startShopPosts(activity,shop)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_posts).visibility = View.GONE
        }
    }

    private fun handleShopLocation(shop: Shop) {
        val shopDetailsStrategy= AppStrategiesFactory.getInstance().shopDetailsStrategy
        shopDetailsStrategy.setupFindShopButton(shop,requireView().findViewById(R.id.ll_shop_location)) {
            // The shop shown last by updateUI, not the one passed in here
            if (this.shop != null) {
                // MapActivity is started without extras, so the location id reaches it only
                // through storageManager under this key. A null locationId is saved as an empty
                // string.
                storageManager.saveString("map_location_id", shop.locationId ?: "")
                val intent = Intent(context, MapActivity::class.java)
                startActivity(intent)
            } else {
                // This path sets RESULT_OK on the host activity but does not finish it.
                activity?.setResult(Activity.RESULT_OK, null)
            }
        }
    }

    private fun setPhoneCall(shop: Shop) {
        // The row is shown only for a non-null, non-empty phone, so "tel:" is never dialed with an
        // empty number.
        if (shop.phone != null && shop.phone?.isNotEmpty() == true) {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_call).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_shop_call).setOnClickListener {
                Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.PHONE)
                // ACTION_VIEW on a tel: URI opens the dialer with the number filled in instead of
                // placing the call directly.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + shop.phone)))
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_call).visibility = View.GONE
        }
    }

    private fun setShopTitleAndLogo(shop: Shop) {
        val shopName = shop.name
        // A null or empty name leaves the title text unchanged, so it keeps whatever text the
        // layout set.
        if (shopName.isNullOrEmpty().not()) {
            requireView().findViewById<TextView>(R.id.tv_shop_detail_title).text = shopName
        }

        val logo = shop.logo
        if (logo!=null){
            requireView().findViewById<ImageView>(R.id.iv_shop_details_logo).visibility = View.VISIBLE
            ImageHelper.loadImage(context, logo, requireView().findViewById(R.id.iv_shop_details_logo), ImageHelper.ImageSize.THUMBNAIL)
        } else{
            requireView().findViewById<ImageView>(R.id.iv_shop_details_logo).visibility = View.GONE
        }
    }

    private fun setShopDescription(shop: Shop) {
        val shopDescription = shop.description
        // A null description is treated as length 0 and hides the description view.
        if ((shopDescription?.length ?: 0) > 0) {
            requireView().findViewById<TextView>(R.id.tv_shop_description).visibility = View.VISIBLE
            val realm = QuanolioRealm.getRealm()
            // Reads the first Organization stored in Realm to get its base URL for resolving
            // links.
            val organization = realm.where(Organization::class.java).findFirst()
            // With no stored organization, orgUrl is empty and a link such as href="/path" stays
            // as it is.
            val orgUrl: String = if (organization != null) organization.url else ""
            // Relative links in the description are made absolute with the organization's url
            val description = shopDescription.replace(Regex("href=\"/"),"href=\"$orgUrl/")
            requireView().findViewById<TextView>(R.id.tv_shop_description).text =
                    HtmlTextHelper.getPrettyString(description.replace(Regex("<p>.<\\/p>"), ""))
            // LinkMovementMethod makes the links in the styled description respond to taps.
            requireView().findViewById<TextView>(R.id.tv_shop_description).movementMethod =
                    LinkMovementMethod.getInstance()
        } else {
            requireView().findViewById<TextView>(R.id.tv_shop_description).visibility = View.GONE
        }
    }
}
