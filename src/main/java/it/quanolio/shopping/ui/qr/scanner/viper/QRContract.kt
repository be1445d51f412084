package it.quanolio.shopping.ui.qr.scanner.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import f4.a_2
import f4.b
import io.reactivex.p_2
import io.reactivex.y_2
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResult
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource
import interactor.Interactor as BaseInteractor
import routing.MvpRouting
import view.AttachParams
import view.BaseView

/**
 * VIPER contract for the scanner. The View emits events and takes commands, the Interactor holds
 * camera and check-in logic, and the Routing handles navigation.
 */
interface QRContract {

    interface Interactor : BaseInteractor {
        override fun attach()
        override fun detach(force: Boolean)
        val cameraSelector: CameraSelector
        val codeScanner: b
        val cameraProviderSource: y_2<ProcessCameraProvider>
        fun hasCameraPermission(): Boolean
        fun attemptQRCheckIn(code: a_2): y_2<QRCheckInResult>
        fun logEarnedPoints(points: Int, type: Int?, source: String)
        fun logStartView()
        fun logStopView()
        fun logWhereToFindCodeClick()
        fun logRetryScanningClick()
        fun stopScanning()
        fun clearActionsCache()
    }

    interface Routing : MvpRouting<Activity> {
        val relatedContext: Context?
        fun isContextAttached(): Boolean
        override fun attach(params: AttachParams)
        override fun detach(force: Boolean)
        fun closeActivity()
        fun goToFindCodes()
    }

    /**
     * The view makes no decisions. It exposes viewEvents and carries out the commands below.
     */
    interface View : BaseView, ILifeCycleEventsSource {
        val viewEvents: p_2<QRViewEvents>
        override val context: Context
        val args: Bundle
        fun requestCameraPermission()
        fun openAppSettings()
        /**
         * Preview and scanning are bound separately, so the preview can run while no analyzer is
         * bound.
         */
        fun bindPreviewToLifecycle(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector)
        fun bindScanningToLifecycle(
            cameraProvider: ProcessCameraProvider,
            cameraSelector: CameraSelector,
            codeScanner: b
        )
        fun showLoading()
        fun showSuccess(successMessage: String)
        fun showError(errorMessage: String)
        fun showRationaleDialog()
    }

    class Module {

        /**
         * Hands out the registered instance when one exists, and otherwise a new one.
         */
        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor {
                // A fresh QRInteractor is returned only when getInteractor gives null.
                return getInteractor() ?: QRInteractor()
            }

            override fun routing(): Routing {
                return getRouting() ?: QRRouting()
            }
        }
    }
}
