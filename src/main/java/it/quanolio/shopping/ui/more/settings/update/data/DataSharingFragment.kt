/*
 * Passive view for the data sharing switch. It turns lifecycle moments and toggle clicks into
 * DataSharingEvent values on uiEvents, which the presenter created here consumes. It renders the
 * DataSharingState values the presenter sends back through setState. Loading is shown with a
 * lazily built dialog that cannot be cancelled. Results are shown as toasts through the host
 * activity, and a failure puts the switch back to its earlier value.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxrelay2.PublishRelay
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.QuanolioToastActivity
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastData
import logging.Logger
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class DataSharingFragment : ViperAiPassiveFragment<DataSharingContract.View>(), DataSharingContract.View {

    override fun getLayoutId(): Int = R.layout.fragment_data_sharing
    /**
     * PublishRelay does not replay, so events accepted before a subscriber exists are lost.
     */
    override val uiEvents = PublishRelay.create<UiEvent>()
    override fun createPresenter(): ViperPresenter<DataSharingContract.View> = DataSharingPresenter()
    override fun injectViews(view: android.view.View) {}

    override fun onDestroyView() {
        // Fired before the superclass teardown runs.
        uiEvents.accept(DataSharingEvent.StopTrackingEvent)
        super.onDestroyView()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        // Sent after the toolbar is set up and before the toggle clicks are wired.
        uiEvents.accept(DataSharingEvent.SetupEvent)
        // By the time the click is observed, the switch has already toggled. So isChecked is the
        // new value: true means the user just turned sharing on.
        RxView.clicks(view.findViewById(R.id.toggle))
                .map { this.view?.findViewById<SwitchCompat>(R.id.toggle)!!.isChecked }
                .map { DataSharingEvent.SwitchChangedEvent(it) }
                .subscribe(uiEvents)
    }

    override fun setState(state: DataSharingState) {
        when (state) {
            is DataSharingState.SwitchState -> {
                setSwitchState(state.isEnabled)
                hideLoading()
            }
            is DataSharingState.FailState -> {
                Logger.error(state.err)
                hideLoading()
                showToast { getString(R.string.error_server_try_again).showUpdateErrorToast() }
                // Reverting to originalSwitchState undoes the user's toggle that the server
                // rejected.
                setSwitchState(state.originalSwitchState)
            }
            is DataSharingState.SuccessState -> {
                Logger.log("success")
                hideLoading()
                showToast { getString(R.string.profile_updated).showUpdateSuccessToast() }
            }
            is DataSharingState.ShowLoading -> {
                showLoading()
            }
            is DataSharingState.HideLoading -> {
                hideLoading()
            }
        }
    }

    private fun showToast(createToast: () -> QuanolioToastData) {
        // The toast is shown only when the host is an QuanolioToastActivity. Otherwise it is
        // dropped and createToast is never called.
        if (activity is QuanolioToastActivity) {
            val toastManager = (activity as QuanolioToastActivity).quanolioToastManager
            toastManager.show(createToast())
        }
    }

    private fun String.showUpdateErrorToast() =
            QuanolioToastData.ToastDataBuilder()
                    .setMessage(this)
                    .setIcon(R.drawable.error_toast)
                    .setLeftBackgroundColor(R.color.red)
                    .build()

    private fun String.showUpdateSuccessToast() =
            QuanolioToastData.ToastDataBuilder()
                    .setMessage(this)
                    .setIcon(R.drawable.checkin_no_circle)
                    .setLeftBackgroundColor(R.color.toast_success)
                    .build()

    /**
     * Created on the first showLoading or hideLoading call, because dismiss also reads this
     * property.
     */
    private val alertDialog by lazy {
        createLoadingDialog()
    }

    private fun createLoadingDialog(): AlertDialog {
        // Without cancelable, back presses and outside taps cannot close it. Only hideLoading
        // does.
        val builder = AlertDialog.Builder(context).setTitle(R.string.please_wait).setCancelable(false)
        val loadingDialog = builder.setView(ProgressBar(context)).create()
        return loadingDialog
    }

    private fun showLoading() {
        alertDialog.show()
    }

    private fun hideLoading() {
        alertDialog.dismiss()
    }

    private fun setSwitchState(status: Boolean) {
        // Requires the view to exist. If there is no view, the !! throws NullPointerException.
        view?.findViewById<SwitchCompat>(R.id.toggle)!!.isChecked = status
    }

    /**
     * The cast requires the host activity to implement CenteredTopBarOwner. Any other host throws
     * ClassCastException.
     */
    private fun setupToolbar() {
        (activity as CenteredTopBarOwner).configTopbar(
                StatusbarConfig.noOverrides,
                ToolbarConfig.Builder()
                        .setTitle(getString(R.string.allow_third_party_title))
                        .setBackButtonType(BackButtonType.DefaultBackButton { activity?.onBackPressed() })
                        .build()
        )
    }
}
