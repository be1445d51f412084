/*
 * Drives a camera QR scanning screen. When a view attaches, the presenter subscribes to the view's
 * event and lifecycle streams and maps each event to one of these: camera-permission handling,
 * scanner start-up, navigation, or a check-in attempt. canRequestPermission carries the latest
 * permission-denial result to the handler for the rationale dialog's OK button. A scanned code
 * stops scanning and runs the check-in on the io scheduler, then returns to the main thread to
 * show success or error.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResult
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

internal class QRPresenter : BaseRxPresenter<QRContract.View, QRContract.Interactor, QRContract.Routing>() {

    /**
     * Starts true and takes canShowAgain from the latest denial. Once the system will no longer
     * show the prompt, the rationale's OK button opens app settings instead of requesting the
     * permission again.
     */
    private var canRequestPermission = true
    /**
     * Blocks overlapping check-ins. It is set when a code is accepted and cleared only when a
     * result arrives, so the filter drops any codes emitted in between. It is read and written
     * from different scheduler stages of the scan pipeline, hence Volatile.
     */
    @Volatile
    private var isProcessingCode = false

    override fun createInteractor(): QRContract.Interactor {
        return QRContract.Module.interactor()
    }

    override fun createRouting(): QRContract.Routing {
        return QRContract.Module.routing()
    }

    override fun attachView(view: QRContract.View?) {
        super.attachView(view)
        if (view != null) {
            with (view) {
                // Every handler subscribes to the same viewEvents stream and picks out its own
                // event type with ofType. Each emission therefore reaches only the handler
                // registered for its type.
                listOf(
                        askPermissionOnRationaleOk(viewEvents),
                        closeActivityOnRationaleCanceled(viewEvents),
                        showRationaleOnPermissionDenied(viewEvents),
                        startScanningOrAskPermissionsOnSettingsClose(viewEvents),
                        startScanningOnPermissionsGranted(viewEvents),
                        startScanningOnRetryClick(viewEvents),
                        stopScanningAndAttemptCheckInOnCodeRead(viewEvents),
                        goToFindCodesOnFindCodeClick(viewEvents)
                ).forEach { addSubscription(it) }

                // AfterOnCreate starts the first permission check, so scanning can begin without
                // any user action. Other lifecycle events only log or are ignored.
                addSubscription(lifecycleEventEmitted(lifecycleEvents))
            }
        }
    }

    private fun goToFindCodesOnFindCodeClick(viewEvents: Observable<QRViewEvents>): Disposable {
        // The click is logged on the io scheduler, and navigation then switches to the UI thread.
        return viewEvents.ofType(QRViewEvents.FindCodesClicked::class.java)
                .subscribeOnIo()
                .doOnNext { interactor.logWhereToFindCodeClick() }
                .observeOnUi()
                .subscribeSafe { routing.goToFindCodes() }
    }

    private fun lifecycleEventEmitted(events: Observable<ViewLifecycleEvent>): Disposable {
        return events.subscribeSafe {
            when (it) {
                ViewLifecycleEvent.AfterOnCreate -> startScanningOrRequestPermission()
                ViewLifecycleEvent.AfterOnStart -> interactor.logStartView()
                ViewLifecycleEvent.BeforeOnStop -> interactor.logStopView()
                else -> {}
            }
        }
    }

    private fun askPermissionOnRationaleOk(viewEvents: Observable<QRViewEvents>): Disposable {
        return viewEvents.ofType(QRViewEvents.PermissionRationaleOk::class.java).subscribeSafe {
            if (canRequestPermission)
                view?.requestCameraPermission()
            else
                view?.openAppSettings()
        }
    }

    private fun closeActivityOnRationaleCanceled(viewEvents: Observable<QRViewEvents>): Disposable {
        return viewEvents.ofType(QRViewEvents.PermissionRationaleCancel::class.java).subscribeSafe {
            routing.closeActivity()
        }
    }

    private fun showRationaleOnPermissionDenied(viewEvents: Observable<QRViewEvents>): Disposable {
        return viewEvents.ofType(QRViewEvents.CameraPermissionDenied::class.java).subscribeSafe {
            // Stored before the dialog is shown, because the next OK click on the rationale
            // depends on this value.
            canRequestPermission = it.canShowAgain
            view?.showRationaleDialog()
        }
    }

    private fun startScanningOrAskPermissionsOnSettingsClose(viewEvents: Observable<QRViewEvents>): Disposable {
        // Returning from settings re-checks the permission rather than assuming the user granted
        // it.
        return viewEvents.ofType(QRViewEvents.AppSettingsClosed::class.java).subscribeSafe {
            startScanningOrRequestPermission()
        }
    }

    private fun startScanningOnPermissionsGranted(viewEvents: Observable<QRViewEvents>): Disposable {
        return viewEvents.ofType(QRViewEvents.CameraPermissionGranted::class.java).subscribeSafe {
            startScanningAndPreview()
        }
    }

    private fun startScanningOnRetryClick(viewEvents: Observable<QRViewEvents>): Disposable {
        return viewEvents.ofType(QRViewEvents.RetryScanningClicked::class.java)
                .doOnNext { interactor.logRetryScanningClick() }
                .subscribeSafe {
                    startScanningOrRequestPermission()
                }
    }

    private fun startScanningAndPreview() {
        // The camera provider arrives asynchronously. Preview and scanning are then bound with the
        // same provider and the same selector.
        addSubscription(interactor
                .getCameraProviderSource()
                .subscribeSafe { cameraProvider ->
                    val cameraSelector = interactor.cameraSelector

                    view?.apply {
                        bindPreviewToLifecycle(cameraProvider, cameraSelector)
                        view?.bindScanningToLifecycle(cameraProvider, cameraSelector, interactor.codeScanner)
                    }
                })
    }

    private fun startScanningOrRequestPermission() {
        with (interactor) {
            // The camera is bound only when the permission is held. Otherwise the request's
            // outcome is expected back as a CameraPermissionGranted or CameraPermissionDenied
            // event.
            if (hasCameraPermission()) {
                startScanningAndPreview()
            } else {
                view?.requestCameraPermission()
            }
        }
    }

    private fun stopScanningAndAttemptCheckInOnCodeRead(viewEvents: Observable<QRViewEvents>): Disposable {
        return viewEvents.ofType(QRViewEvents.QRCodeScanned::class.java)
                .filter { !isProcessingCode }
                .doOnNext {
                    // The flag is set and the scanner stopped before the check-in starts, so later
                    // codes are neither read nor processed.
                    isProcessingCode = true
                    with (interactor) {
                        stopScanning()
                        view?.showLoading()
                    }
                }
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMapSingle { codeScanned ->
                    interactor
                            .attemptQRCheckIn(codeScanned.code)
                            .doOnSubscribe { isProcessingCode = true }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe { result ->
                    isProcessingCode = false
                    // On Success, the actions cache is cleared, the message is shown and the
                    // earned points are logged with their region. On Error, only the message is
                    // shown. Scanning is not restarted here; it restarts only through events that
                    // call startScanningOrRequestPermission, such as a retry click.
                    when (result) {
                        is QRCheckInResult.Success -> {
                            interactor.clearActionsCache()
                            view?.showSuccess(result.message)

                            with (result) {
                                interactor.logEarnedPoints(points, regionId, regionName)
                            }
                        }
                        is QRCheckInResult.Error -> {
                            view?.showError(result.message)
                        }
                    }
                }
    }
}
