/*
 * Declares the VIPER pieces of the QR scanner screen and how they connect. The View emits
 * QRViewEvents and receives rendering and camera-binding calls. The Interactor supplies the camera
 * selector, barcode scanner, camera provider, permission check, check-in request and analytics
 * hooks. The Routing closes the screen or opens the code-finding help. Module hands out the
 * interactor and routing through BaseModule, creating the QR implementations only when the
 * inherited getters return null.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResult
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface QRContract {

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(force: Boolean)
        val cameraSelector: CameraSelector
        val codeScanner: BarcodeScanner
        /**
         * A Single, so each subscription yields one provider or one error.
         */
        fun getCameraProviderSource(): Single<ProcessCameraProvider>
        fun hasCameraPermission(): Boolean
        /**
         * Emits one QRCheckInResult for the scanned barcode, or fails.
         */
        fun attemptQRCheckIn(code: Barcode): Single<QRCheckInResult>
        /**
         * Region id and name are nullable, so earned points can be logged without a region.
         */
        fun logEarnedPoints(amount: Int, regionId: Int?, regionName: String?)
        fun logStartView()
        fun logStopView()
        fun logWhereToFindCodeClick()
        fun logRetryScanningClick()
        fun stopScanning()
        fun clearActionsCache()
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
        override fun attach(params: ContextHolder)
        override fun detach(force: Boolean)
        fun closeActivity()
        fun goToFindCodes()
    }

    interface View : ViperView, ILifeCycleEventsSource {
        /**
         * Exposed only as an Observable; QRActivity backs it with a PublishSubject.
         */
        val viewEvents: Observable<QRViewEvents>
        override fun getContext(): Context
        override fun getArgs(): Bundle
        fun requestCameraPermission()
        fun openAppSettings()
        /**
         * Preview and scanning are bound by separate calls, so the presenter can start either one
         * on its own.
         */
        fun bindPreviewToLifecycle(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector)
        fun bindScanningToLifecycle(
            cameraProvider: ProcessCameraProvider,
            cameraSelector: CameraSelector,
            codeScanner: BarcodeScanner
        )
        fun showLoading()
        fun showSuccess(successMessage: String)
        fun showError(errorMessage: String)
        fun showRationaleDialog()
    }

    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            /**
             * When getInteractor returns null, a fresh QRInteractor is created on every call;
             * nothing here stores it.
             */
            override fun interactor(): Interactor {
                return getInteractor() ?: QRInteractor()
            }

            /**
             * Same fallback as interactor(): a fresh QRRouting whenever getRouting returns null.
             */
            override fun routing(): Routing {
                return getRouting() ?: QRRouting()
            }
        }
    }
}
