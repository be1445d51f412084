/*
 * Builds the rows of the More tab, each an OptionListItem.ItemBuilder bound to parentActivity with
 * a label, icon, optional visibility predicate and click action. getMoreTabItems calls the builder
 * methods in a fixed order and builds each result; it is open so a subclass can reorder, drop or
 * add rows while reusing the public builder methods. Click actions log an analytics event and then
 * open an activity, push a fragment, show a dialog through showDialog, or start the sign-out flow.
 * Organization data comes from Realm through the org getter, queried again on every read.
 */
package it.quanolio.shopping.factory.strategies.moretab

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.services.content.NetworkCallbackListener
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.ui.more.settings.update.profile.ProfileSettingsFragment
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import it.quanolio.shopping.util.Constants
import it.quanolio.shopping.util.EmailIntent
import it.quanolio.shopping.util.FBUtills
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor

/**
 * badgeListener is used only by sign-out, to clear the reservation badge after a successful
 * logout.
 */
open class DefaultMoreMenuItemsFactory(val parentActivity: Activity,
                                       val badgeListener: UpdateReservationBadgeListener)  {

    /**
     * Shows a progress dialog, then asks AuthFacade to log out; both callbacks dismiss that dialog
     * first, so it closes whichever way the request ends.
     */
    private fun performLogOut(activity: Activity) {
        val dialog: ProgressDialog = ProgressDialog(activity)
        dialog.setMessage(activity.getString(R.string.signing_out))
        dialog.show()

        AuthFacade.logOut(object : NetworkCallbackListener {
            // On success, clears the cached Facebook profile image, refreshes the reward screen
            // when the host is MainActivity, and resets the badge count to zero.
            override fun requestComplete() {
                dialog.dismiss()
                FBUtills.resetFacebookProfileImage()
                if (activity is MainActivity) {
                    activity.refreshRewardFragment()
                }
                badgeListener.setNotificationBadge(0)
            }

            override fun requestFailed(responseCode: Int) {
                dialog.dismiss()
                val title: String = activity.getString(R.string.error_occurred)
                val message: String = activity.getString(R.string.signing_out_error)
                // The retry button re-enters performLogOut with the same activity, which opens a
                // fresh progress dialog; the user can retry any number of times.
                showDialog(title, message, R.string.try_again) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    performLogOut(activity)
                }
            }
        })

    }

    /**
     * List order is the on-screen order of the More tab rows.
     */
    open fun getMoreTabItems(): List<OptionListItem> = listOf(
        scanQRCode().build(),
        profileSettings().build(),
        whatArePoints().build(),
        termsAndConditions().build(),
        privacyPolicy().build(),
        problemsWithApp().build(),
        logOut().build()
    )

    /**
     * Shown only to logged-in users; parentActivity hosts the progress and retry dialogs.
     */
    fun logOut(): OptionListItem.ItemBuilder =
        OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(R.string.sign_out)
            .setIcon(R.drawable.icon_logout)
            .doOnClick { performLogOut(parentActivity) }

    fun privacyPolicy(): OptionListItem.ItemBuilder =
        OptionListItem.ItemBuilder(parentActivity)
            .setText(R.string.privacy_policy)
            .setIcon(R.drawable.icon_privacy)
            .doOnClick {
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_PRIVACY)
                // with makes the new Intent the receiver, so putExtra and startActivity(this) act
                // on it; the title travels as a string resource id, not as text.
                with(Intent(parentActivity, WebActivity::class.java)) {
                    putExtra("more_page_option_web_title", R.string.privacy_policy)
                    putExtra("more_page_option_web_url", privacyUrl)
                    parentActivity.startActivity(this)
                }
            }

    fun problemsWithApp(): OptionListItem.ItemBuilder =
        OptionListItem.ItemBuilder(parentActivity)
            .setText(R.string.support_dialog_title)
            .setIcon(R.drawable.icon_help)
            .doOnClick {
                val message: String = parentActivity.getString(R.string.support_dialog_message)
                // The support message is a format string whose placeholder gets the uncounted
                // plural of points; the mail body below gets the same substitution.
                val customMessage: String = String.format(message, Plural.points(PluralType.NonCounted()))
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SUPPORT_DIALOG)
                showDialog(parentActivity.getString(R.string.support_dialog_title), customMessage
                        , R.string.send_mail) { dialog, _ ->
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SEND_MAIL)
                    dialog.dismiss()
                    var subject = parentActivity.getString(R.string.support_mail_subject)
                    subject = String.format(subject, parentActivity.getString(R.string.app_name))
                    var text: String = parentActivity
                            .getString(R.string.support_mail_text)
                    text = String.format(text, Plural.points(PluralType.NonCounted()))
                    EmailIntent.dispatchMailIntent(parentActivity, subject, text)
                }
            }

    fun profileSettings(): OptionListItem.ItemBuilder =
        OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(R.string.profile_settings)
            .setIcon(R.drawable.icon_settings)
            .doOnClick {
                // Outside MainActivity the row still appears for logged-in users, but a click does
                // nothing, not even the analytics event.
                if (parentActivity is MainActivity) {
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_PROFILE_SETTINGS)
                    parentActivity.addFragmentToBackStack(ProfileSettingsFragment())
                }
            }

    fun scanQRCode(): OptionListItem.ItemBuilder =
        OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue {
                // Needs login plus at least one region with hasQR; comparing with == true turns a
                // null from a missing Organization or null regions into false, e.g. org null gives
                // null == true, which is false.
                AuthFacade.isLoggedIn() && org?.regions?.any { it.hasQR } == true
            }
            .setText(R.string.scan_qr_code)
            .setIcon(R.drawable.scan_qr)
            .doOnClick {
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SCAN_CODE, AnalyticsEvent.ScreenEnum.MORE)
                val intent = Intent(parentActivity, QRActivity::class.java)
                parentActivity.startActivity(intent)
            }

    /**
     * Shows an alert with only a positive button; it serves the sign-out retry and the support
     * mail prompt.
     */
    fun showDialog(title: String, message: String
                   , @StringRes buttonText: Int,
                   clickListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(parentActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, clickListener)
                .show()
    }

    fun termsAndConditions(): OptionListItem.ItemBuilder =
        OptionListItem.ItemBuilder(parentActivity)
            .setText(R.string.terms_of_service)
            .setIcon(R.drawable.icon_terms_conditions)
            .doOnClick {
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_TOS)
                // Here with makes the URL built from the short_key resource the receiver, so this
                // below is that URL string, not the Intent.
                with(Constants.termsOfServiceUrl(parentActivity.getString(R.string.short_key))) {
                    val intent = Intent(parentActivity, WebActivity::class.java)
                    intent.putExtra("more_page_option_web_title"
                            , R.string.terms_of_service)
                    intent.putExtra("more_page_option_web_url", this)
                    parentActivity.startActivity(intent)
                }
            }

    fun whatArePoints(): OptionListItem.ItemBuilder {
        // The label is formatted once, when this builder is created, from the application context;
        // the points word is capitalized with the "en" rule.
        val appContext: Context = QuanolioApplication.getAppContext()
        return OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(appContext.getString(R.string.what_are_points_prizes,
                    Plural.points(PluralType.NonCounted()).capitalizeFor("en")))
            .setIcon(R.drawable.icon_point_history)
            .doOnClick {
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_MORE_POINTS_AND_PRIZES)
                val intent = Intent(parentActivity, PointsRewardsInfoActivity::class.java)
                parentActivity.startActivity(intent)
            }
    }

    /**
     * Falls back to an empty string when no Organization is stored or it has no consentUrl.
     */
    private val privacyUrl: String
        get() = org?.consentUrl ?: ""

    /**
     * A computed property: every read runs a new Realm query for the first Organization, so
     * nothing is cached between clicks.
     */
    private val org: Organization?
        get() = QuanolioRealm.getRealm().where(Organization::class.java).findFirst()

}
