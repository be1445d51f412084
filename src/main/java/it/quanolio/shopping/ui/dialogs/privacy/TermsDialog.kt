/*
 * Builds two consent dialogs on one shared inflated layout: a cancelable privacy dialog and a
 * non-cancelable updated-terms dialog. Each public method inflates a fresh view and fills the
 * title, content and three buttons through the small findViewById helpers. Link buttons are wired
 * through onClickOpenUrl, then the dialog is shown and returned. The privacy dialog reads app
 * strategies to decide which consent switches to offer, and it writes the chosen consents to
 * storage on accept. The terms dialog either sends consent to the server or logs the user out.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.newsletter.NewsletterConfig
import it.quanolio.shopping.factory.strategies.tracking.OptConfig
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.util.Constants
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum.CLICKED_READ_PRIVACY_LEGAL
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum.CLICKED_TOS
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

internal class TermsDialog : KoinComponent, ITermsDialog {

    /**
     * Koin resolves these collaborators lazily, on first use rather than at construction.
     */
    private val organizationRepository: IOrganizationRepository by inject()
    private val eventLogger: IEventsLogger by inject()
    private val storageManager: IStorageManager by inject()

    /**
     * Inflates with no parent, so the view is attached only through AlertDialog.setView. Each call
     * yields a new, independent view tree.
     */
    private fun getDialogLayout(context: Context): View {
        return View.inflate(context, R.layout.terms_dialog_layout, null)
    }

    /**
     * These finders look up views by id inside the view returned by getDialogLayout, so they must
     * be given that layout, not the dialog.
     */
    private fun getTitleView(view: View): TextView {
        return view.findViewById(R.id.dialogTitle)
    }

    private fun getContentView(view: View): TextView {
        return view.findViewById(R.id.dialogTextContent)
    }

    private fun getButton1View(view: View): TextView {
        return view.findViewById(R.id.dialogButton1)
    }

    private fun getButton2View(view: View): TextView {
        return view.findViewById(R.id.dialogButton2)
    }

    private fun getButtonAccept(view: View): TextView {
        return view.findViewById(R.id.dialogButtonAccept)
    }

    private fun getDataSharingSwitchContainer(view: View): LinearLayout {
        return view.findViewById(R.id.shareDataSwitchContainer)
    }

    private fun getDataSharingSwitch(view: View): SwitchCompat {
        return view.findViewById(R.id.shareDataSwitch)
    }

    private fun getNewsletterSwitchContainer(view: View): LinearLayout {
        return view.findViewById(R.id.newsletterSwitchContainer)
    }

    private fun getNewsletterSwitch(view: View): SwitchCompat {
        return view.findViewById(R.id.newsletterSwitch)
    }

    /**
     * Returns a listener that logs typeEnum first, then opens WebActivity with the title and url
     * as extras. The context and url are captured when the listener is built, not at click time.
     */
    private fun onClickOpenUrl(
        context: Context,
        typeEnum: AnalyticsEvent.TypeEnum,
        url: String,
        @StringRes webTitleResId: Int
    ): View.OnClickListener {
        return View.OnClickListener {
            eventLogger.logClickEvent(typeEnum)
            Intent(context, WebActivity::class.java).apply {
                // The title is passed as a string resource id (an Int), not as resolved text.
                putExtra("more_page_option_web_title", webTitleResId)
                putExtra("more_page_option_web_url", url)
                context.startActivity(this)
            }
        }
    }

    override fun showPrivacy(
        context: Context,
        onAccept: () -> Unit
    ): AlertDialog {

        // Strategies are read once here. The accept handler reuses this same factory instance when
        // it re-checks the opt config.
        val appStrategiesFactory = AppStrategiesFactory.getInstance()
        // May return null, so every use below goes through null-safe calls.
        val organization = organizationRepository.getOrganization()

        val dialogLayout = getDialogLayout(context)

        // Cancelable, so a back press or an outside touch cancels it. Only that path logs a
        // dismissal, because accepting never triggers the cancel listener.
        val dialog = AlertDialog.Builder(context)
            .setView(dialogLayout)
            .setCancelable(true)
            .setOnCancelListener {
                eventLogger.logDismissedPrivacyDialog()
            }
            .create()

        getTitleView(dialogLayout).text = context.getString(R.string.privacy_title)
        // Arguments fill the agreement string in order: age requirement, support email, then the
        // non-counted points plural. With no organization, the first two arguments are null.
        getContentView(dialogLayout).text =
            String.format(
                context.getString(R.string.privacy_agreement),
                organization?.getAge_requirement(),
                organization?.getSupportEmail(),
                Plural.points(PluralType.NonCounted())
            )

        getButton1View(dialogLayout).apply {
            text = context.getString(R.string.privacy_policy)
            setOnClickListener(
                onClickOpenUrl(
                    context, CLICKED_READ_PRIVACY_LEGAL,
                    organization?.getConsentUrl().orEmpty(),
                    R.string.privacy_policy
                )
            )
        }
        getButton2View(dialogLayout).apply {
            text = context.getString(R.string.terms_of_service)
            setOnClickListener(
                onClickOpenUrl(
                    context, CLICKED_TOS, Constants.termsOfServiceUrl(
                        context.getString(R.string.short_key)
                    ), R.string.terms_of_service
                )
            )
        }

        // Only under OPT_IN is the switch forced unchecked and its container shown. Otherwise the
        // container keeps whatever visibility the layout gives it.
        if(appStrategiesFactory.dataSharingStrategy.optConfig == OptConfig.OPT_IN) {
            getDataSharingSwitch(dialogLayout).isChecked = false
            getDataSharingSwitchContainer(dialogLayout).show()
        }


        // Exhaustive when over the config: Disabled calls gone() on the newsletter row, while
        // Enabled calls show() and labels the switch with the config's text resource.
        when(val config = appStrategiesFactory.newsletterStrategy.config) {
            NewsletterConfig.Disabled -> getNewsletterSwitchContainer(dialogLayout).gone()
            is NewsletterConfig.Enabled -> {
                getNewsletterSwitchContainer(dialogLayout).show()
                getNewsletterSwitch(dialogLayout).setText(config.textRes)
            }
        }

        // The accept button keeps its layout text here. The click does not dismiss the dialog
        // itself; it stores the consents and then calls onAccept.
        getButtonAccept(dialogLayout).apply {
            setOnClickListener {
                // This is re-checked at click time against the same strategy that decided the
                // switch's visibility, so the stored value follows the same branch the user saw.
                if(appStrategiesFactory.dataSharingStrategy.optConfig == OptConfig.OPT_IN) {
                    storageManager.saveBoolean(
                        "OPT_IN_PREF",
                        getDataSharingSwitch(dialogLayout).isChecked
                    )
                }
                // Without an opt-in switch, data sharing consent is implied
                else
                    storageManager.saveBoolean(
                        "OPT_IN_PREF",
                        true
                    )
                // Newsletter consent is read from the switch under both newsletter configs,
                // including when its row was hidden with gone().
                storageManager.saveBoolean(
                    "NEWSLETTER_CONSENT",
                    getNewsletterSwitch(dialogLayout).isChecked
                )
                // Called only after both saveBoolean calls have run.
                onAccept()
            }
        }

        dialog.show()
        return dialog
    }

    override fun showUpdatedTerms(context: Context): AlertDialog {

        // Resolved from Koin when the dialog is built, unlike the lazy fields above.
        val quanolioAuthProvider: IAuthFacadeAdapter = get()
        val organization = organizationRepository.getOrganization()

        val dialogLayout = getDialogLayout(context)

        // Not cancelable, so the dialog closes only through the decline or accept buttons. The
        // read button opens a page but does not close the dialog.
        val dialog = AlertDialog.Builder(context)
            .setView(dialogLayout)
            .setCancelable(false)
            .create()

        getTitleView(dialogLayout).text = context.getString(R.string.eula_dialog_title)
        getContentView(dialogLayout).text = context.getString(R.string.eula_dialog_message)
        // Opens the same consent url with the privacy_policy title, just as the privacy dialog's
        // first button does.
        getButton1View(dialogLayout).apply {
            text = context.getString(R.string.eula_dialog_read)
            setOnClickListener(
                onClickOpenUrl(
                    context, CLICKED_READ_PRIVACY_LEGAL,
                    organization?.getConsentUrl().orEmpty(),
                    R.string.privacy_policy
                )
            )
        }

        getButton2View(dialogLayout).apply {
            text = context.getString(R.string.eula_dialog_decline)
            setOnClickListener {
                // Declining logs out and restarts rather than closing the dialog.
                quanolioAuthProvider.logOutAndRestart()
            }
        }

        getButtonAccept(dialogLayout).apply {
            text = context.getString(R.string.eula_dialog_accept)
            setOnClickListener {
                // hide() is called, not dismiss(), before the request starts. The returned dialog
                // object stays live.
                dialog.hide()
                // ConsumerApi is resolved again on each click. The request runs on the io
                // scheduler and delivers on the main thread. retry(1) resubscribes once on error,
                // so there are at most two attempts.
                get<ConsumerApi>().sendConsent()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .retry(1)
                    .subscribeSafe()
            }
        }

        dialog.show()
        return dialog
    }
}
