/*
 * Hosts the parking screen as a passive view. It forwards lifecycle callbacks and dialog button
 * taps into relays, and shows or hides a progress bar and two dialogs when the presenter from
 * createPresenter asks. Each relay emits the constant 1 as a bare signal, and the contract exposes
 * it as an Observable. Button listeners are set after show(), so a tap only reports an event, and
 * the dialog stays open until closeConsentDialog or closeErrorDialog cancels it.
 */
package it.quanolio.shopping.ui.more.parking

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import android.os.Bundle
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.jakewharton.rxrelay2.PublishRelay
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.topbar.TopBar
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class RolletParkingActivity : ViperAiPassiveActivity<RolletParkingContract.View>(), RolletParkingContract.View {

    /**
     * Resolved with findViewById on every access rather than cached in a field.
     */
    private val parking_pb: ProgressBar get() = findViewById(R.id.parking_pb)
    private val topBar: TopBar get() = findViewById(R.id.topBar)

    //dialogs
    private lateinit var errorDialog: AlertDialog
    private lateinit var consentDialog: AlertDialog

    /**
     * PublishRelay replays nothing, so a tap emitted while nobody is subscribed is lost; a relay
     * also never errors or completes.
     */
    override val consentAgreementClicked: PublishRelay<Int> = PublishRelay.create()
    override val consentRefusalClicked: PublishRelay<Int> = PublishRelay.create()
    override val errorDialogCloseButtonClicked: PublishRelay<Int> = PublishRelay.create()
    override val errorDialogRetryButtonClicked: PublishRelay<Int> = PublishRelay.create()

    override val onCreate: PublishRelay<Int> = PublishRelay.create()

    override val onStart: PublishRelay<Int> = PublishRelay.create()

    override val onStop: PublishRelay<Int> = PublishRelay.create()

    override fun closeConsentDialog() {
        // A retry after an error sends the consent on a screen that never showed the dialog.
        if (::consentDialog.isInitialized) consentDialog.cancel()
    }

    /**
     * Must only follow showErrorDialog, because reading the lateinit field before it is set throws
     * UninitializedPropertyAccessException.
     */
    override fun closeErrorDialog() {
        errorDialog.cancel()
    }

    override fun hideLoading() {
        parking_pb.gone()
    }

    override fun createPresenter(): ViperPresenter<RolletParkingContract.View> = RolletParkingPresenter()

    override fun getLayoutId(): Int = R.layout.activity_parking

    override fun injectViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val env = AppStrategiesFactory.getInstance()
        env.uiStrategy
                .configTopBar(topBar, this, StatusbarConfig.noOverrides,
                        ToolbarConfig.Builder()
                                .hideToolbar()
                                .build())
        // Emitted last, after super.onCreate and the top bar setup have run.
        onCreate.accept(1)
    }

    override fun onStart() {
        // The signal goes out before super.onStart; onStop below likewise emits before
        // super.onStop.
        onStart.accept(1)
        super.onStart()
    }

    override fun onStop() {
        onStop.accept(1)
        super.onStop()
    }

    /**
     * Each call builds a new dialog and replaces the field without cancelling an earlier one.
     * setCancelable(false) keeps back presses and outside touches from closing it.
     */
    override fun showConsentDialog() {
        val acceptText = getString(R.string.parking_consent_accept)
        consentDialog = AlertDialog.Builder(context)
                .setTitle(getString(R.string.parking_consent_title))
                .setMessage(getString(R.string.parking_consent_message))
                .setPositiveButton(acceptText, null)
                .setNegativeButton(getString(R.string.parking_consent_decline), null)
                .setCancelable(false)
                .show()

        // to prevent dialog box from getting dismissed on overridden positive button
        consentDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            consentAgreementClicked.accept(1)
        }

        consentDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            consentRefusalClicked.accept(1)
        }
    }

    /**
     * The neutral button is the retry action and the positive button closes. Like the consent
     * dialog, it cannot be cancelled by the user and is replaced on every call.
     */
    override fun showErrorDialog(@StringRes messageRes: Int) {
        val closeText = context.getString(R.string.close)
        errorDialog = AlertDialog.Builder(context)
                .setTitle(getString(R.string.error_occurred))
                .setMessage(messageRes)
                .setPositiveButton(closeText, null)
                .setNeutralButton(context.getString(R.string.try_again), null)
                .setCancelable(false)
                .show()
        // to prevent dialog box from getting dismissed on overridden positive button
        errorDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            errorDialogCloseButtonClicked.accept(1)
        }
        errorDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
            errorDialogRetryButtonClicked.accept(1)
        }
    }

    override fun showLoading() {
        parking_pb.show()
    }

}
