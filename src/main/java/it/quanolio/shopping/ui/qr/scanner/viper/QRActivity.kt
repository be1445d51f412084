/*
 * Runs a QR scanner screen. It asks for the camera permission, shows a CameraX preview and runs ML
 * Kit barcode analysis on each camera frame, pushing every scan result and user action into
 * viewEvents. The presenter drives the screen back through the QRContract.View methods. These bind
 * the preview and analysis use cases to this activity's lifecycle and switch a
 * ProcessStatusFragment between loading, success and error panels. Permission and settings
 * outcomes come back through CAMERA_REQUEST_CODE and APP_SETTINGS_CODE and are also turned into
 * events. The status fragment is added in onCreate, and every show* call looks it up by tag
 * afterwards.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import io.reactivex.disposables.CompositeDisposable
import com.google.mlkit.vision.barcode.BarcodeScanner
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents.AppSettingsClosed
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents.CameraPermissionDenied
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents.CameraPermissionGranted
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents.FindCodesClicked
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents.PermissionRationaleCancel
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents.PermissionRationaleOk
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents.QRCodeScanned
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents.RetryScanningClicked
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.util.status.LottieAnimationData
import it.quanolio.shopping.util.status.ProcessStatusFragment
import it.quanolio.shopping.util.status.ProcessStatusModel
import it.quanolio.shopping.util.status.StatusButtonData
import it.quanolio.shopping.util.status.StatusPanelData
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.widgets.DimmingView
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.topbar.TopBar
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

/**
 * A passive Moviper view that renders what the presenter asks for and reports events, with no
 * business logic of its own; lifecycle events come from the delegated LifeCycleEventsEmitter.
 */
class QRActivity : ViperAiPassiveActivity<QRContract.View>(),
    QRContract.View,
    ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

    private companion object {
        /**
         * Request code that ties the camera permission request to its answer in
         * onRequestPermissionsResult.
         */
        @Deprecated("ripping off prev impl")
        const val CAMERA_REQUEST_CODE = 68

        /**
         * Request code for the app settings screen, matched in onActivityResult.
         */
        @Deprecated("ripping off prev impl")
        const val APP_SETTINGS_CODE = 70

        /**
         * Tag under which setupStatusFragment adds the status fragment and statusFragment finds it
         * again.
         */
        @Deprecated("ripping off prev impl")
        const val CHECK_IN_STATUS_FRAGMENT_TAG = "check_in_status_fragment"

        /**
         * Reference ratios compared in aspectRatio, both written as long side over short side.
         */
        @Deprecated("ripping off prev impl")
        const val RATIO_4_3_VALUE = 4.0 / 3.0

        @Deprecated("ripping off prev impl")
        const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    /**
     * A new QRPresenter is built on each call.
     */
    override fun createPresenter(): ViperPresenter<QRContract.View> = QRPresenter()

    override fun getLayoutId(): Int = R.layout.activity_qr

    /**
     * The single outgoing channel for all user, permission and scan events; a PublishSubject
     * replays nothing, so events emitted before a subscriber exists are lost.
     */
    override val viewEvents: io.reactivex.subjects.PublishSubject<QRViewEvents> = io.reactivex.subjects.PublishSubject.create()
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * One worker thread, so the analyzer handles camera frames one at a time, off the main thread.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()

    /**
     * Views are looked up on first access, which must come after the layout is set.
     */
    private val previewView: PreviewView by lazy { findViewById<PreviewView>(R.id.preview_view) }
    private val previewOverlay: DimmingView by lazy { findViewById<DimmingView>(R.id.preview_overlay) }
    private val findCodesButton: QuanolioButton by lazy { findViewById<QuanolioButton>(R.id.where_to_find_codes_button) }

    /**
     * Built on first use, inside the posted block in bindPreviewToLifecycle; it reads
     * previewView.display, so the view must be attached to a display by then.
     */
    private val previewUseCase by lazy {
        Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(previewView.display.rotation)
            .build().apply {
                setSurfaceProvider(previewView.surfaceProvider)
            }
    }

    /**
     * Uses the same target ratio and rotation as previewUseCase; its analyzer is only set in
     * bindScanningToLifecycle.
     */
    private val analysisUseCase: ImageAnalysis by lazy {
        ImageAnalysis.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(previewView.display.rotation)
            .build()
    }

    private val screenAspectRatio: Int get() {
        // Real metrics cover the whole display, including areas under system bars, and are read
        // again on every access.
        val metrics = DisplayMetrics().also { previewView.display.getRealMetrics(it) }
        return aspectRatio(metrics.widthPixels, metrics.heightPixels)
    }

    // Picks the CameraX ratio (4:3 or 16:9) closest to the given dimensions.
    private fun aspectRatio(width: Int, height: Int): Int {
        // Dividing the long side by the short side makes orientation irrelevant. For example,
        // 1080x2340 gives 2.17, which is 0.39 from 16:9 and 0.83 from 4:3, so the result is
        // RATIO_16_9; 1080x1440 gives 1.33 and picks RATIO_4_3; an exact tie goes to 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Looked up by tag on every access and cast as non-null, so it can only be used once the
     * transaction from setupStatusFragment has been applied.
     */
    private val statusFragment: ProcessStatusFragment
        get() = supportFragmentManager.findFragmentByTag(CHECK_IN_STATUS_FRAGMENT_TAG) as ProcessStatusFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindLifecycleEventsEmitter()
        setupToolbar()
        setupStatusFragment()
        findCodesButton.setOnClickListener { viewEvents.onNext(FindCodesClicked) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the analysis thread with the activity; already queued frames may still run, but no
        // new work is accepted.
        analysisExecutor.shutdown()
    }

    private fun setupStatusFragment() {
        supportFragmentManager.beginTransaction().apply {
            ProcessStatusFragment().also { fragment ->
                compositeDisposable.add(fragment.showingStatusObservable.subscribeSafe { statusVisible ->
                    if (statusVisible) {
                        // The find-codes button is hidden while a status panel is on screen and
                        // shown again when the panel goes away.
                        findCodesButton.gone()
                    } else if (!statusVisible) {
                        findCodesButton.show()
                    }
                })
                // Using replace rather than add keeps a single fragment with this tag in the
                // container.
                replace(R.id.check_in_state_fragment, fragment, CHECK_IN_STATUS_FRAGMENT_TAG)
            }
            // commit is asynchronous, so the fragment becomes findable by tag only after the
            // transaction runs on the main thread.
            commit()
        }
    }

    private fun setupToolbar() {
        configTopBar(this, findViewById<TopBar>(R.id.topBar), StatusbarConfig.noOverrides, ToolbarConfig.Builder()
            .setTitle(getString(R.string.scan_qr_code))
            .setBackButtonType(BackButtonType.CustomBackButton(R.drawable.close_cross, R.color.colorToolbarIcons) { finish() })
            .build())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Fired whatever resultCode the settings screen returns; the event only reports that the
        // user came back.
        if (requestCode == APP_SETTINGS_CODE) viewEvents.onNext(AppSettingsClosed)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_REQUEST_CODE) {
            when {
                // An empty result array means the request was interrupted, and it is treated as a
                // denial; only the first entry is checked because only CAMERA was requested.
                grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED -> {
                    // True when the user denied earlier without choosing not to be asked again, so
                    // the system dialog can still appear; false is reported as canShowAgain =
                    // false.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        viewEvents.onNext(CameraPermissionDenied(canShowAgain = true))
                    } else {
                        viewEvents.onNext(CameraPermissionDenied(canShowAgain = false))
                    }
                }
                else -> viewEvents.onNext(CameraPermissionGranted)
            }
        }
    }

    override fun openAppSettings() {
        val settingsInt = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // Targets this app's own details page in system settings, where the permission can be
            // granted by hand.
            data = Uri.fromParts("package", packageName, null)
        }
        startActivityForResult(settingsInt, APP_SETTINGS_CODE)
    }

    override fun requestCameraPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
    }

    override fun bindPreviewToLifecycle(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector) {
        // Handler() uses the calling thread's Looper, so this must be called on a thread that has
        // one; posting defers the binding to a later loop pass.
        Handler().post {
            previewOverlay.hideDimming(700)
            // Preview and analysis are bound by separate calls to the same lifecycle and selector,
            // and CameraX releases them when the activity is destroyed.
            cameraProvider.bindToLifecycle(this, cameraSelector, previewUseCase)
        }
    }

    override fun bindScanningToLifecycle(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector, codeScanner: BarcodeScanner) {
        Handler().post {
            // Frames reach this analyzer on analysisExecutor, not on the main thread.
            analysisUseCase.setAnalyzer(analysisExecutor) { imageProxy ->
                processImageProxy(codeScanner, imageProxy)
            }
            cameraProvider.bindToLifecycle(this, cameraSelector, analysisUseCase)
        }
    }

    /**
     * Reading image.image uses an experimental CameraX API, hence the suppression.
     */
    @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
    private fun processImageProxy(codeScanner: BarcodeScanner, image: ImageProxy) {
        // The rotation lets ML Kit read codes however the device is held. Every barcode in a frame
        // becomes its own QRCodeScanned event, so one frame can emit several and later frames
        // repeat them. The frame is closed only when the scan task completes, success or failure;
        // until then ImageAnalysis delivers no new frame, which keeps scanning at the scanner's
        // pace.
        com.google.mlkit.vision.common.InputImage.fromMediaImage(image.image!!, image.imageInfo.rotationDegrees).let { inputImage ->
            codeScanner.process(inputImage)
                .addOnSuccessListener { barcodes ->
                    barcodes.forEach { viewEvents.onNext(QRCodeScanned(it)) }
                }
                .addOnCompleteListener { image.close() }
        }
    }

    /**
     * A looping spinner kept on screen for at least 750 ms, even if the result comes sooner.
     */
    override fun showLoading() {
        statusFragment.show(
            ProcessStatusModel(
                StatusPanelData(
                    LottieAnimationData(
                        R.raw.spinner,
                        shouldLoop = true,
                        tintColor = R.color.action
                    ),
                    resources.getString(R.string.checking_code)
                ),
                shakeAndVibrateOnShow = false,
                minimumShowTimeInMillis = 750
            )
        )
    }

    /**
     * Success panel whose only button closes the screen.
     */
    override fun showSuccess(successMessage: String) {
        statusFragment.show(ProcessStatusModel(
            StatusPanelData(
                LottieAnimationData(R.raw.point_celebration),
                successMessage
            ),
            StatusButtonData(
                resources.getString(R.string.close)
            ) { finish() },
            false
        ))
    }

    /**
     * Error panel whose button emits RetryScanningClicked, leaving the restart to whoever consumes
     * viewEvents.
     */
    override fun showError(errorMessage: String) {
        statusFragment.show(ProcessStatusModel(
            StatusPanelData(
                LottieAnimationData(R.raw.check_in_fail, shouldLoop = false),
                resources.getString(R.string.qr_scanning_error_title),
                errorMessage
            ),
            StatusButtonData(
                resources.getString(R.string.scan_again)
            ) { viewEvents.onNext(RetryScanningClicked) },
            true
        ))
    }

    /**
     * The dialog cannot be cancelled, so it closes only through a button and always emits either
     * PermissionRationaleOk or PermissionRationaleCancel.
     */
    override fun showRationaleDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.camera_permission_rationale_title)
            .setMessage(R.string.camera_permission_rationale_message)
            .setPositiveButton(R.string.ok) { _,_ -> viewEvents.onNext(PermissionRationaleOk) }
            .setNegativeButton(R.string.close) { _,_ -> viewEvents.onNext(PermissionRationaleCancel) }
            .setCancelable(false)
            .show()
    }
}
