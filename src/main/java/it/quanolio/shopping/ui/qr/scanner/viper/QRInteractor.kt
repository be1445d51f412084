/*
 * Handles the QR scanner screen's check-in and camera support. A scanned code's raw value goes to
 * the consumer API. On success the current guest is replaced and the reply becomes a Success
 * result. Any failure is turned into an Error result carrying a localized message, so the returned
 * Single does not emit errors. The class also provides the back-camera selector, a QR-only barcode
 * client, the camera provider and a permission check. stopScanning reuses the camera provider
 * source to unbind the camera, and the log methods forward screen and click events to analytics.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.Manifest
import android.content.pm.PackageManager
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResult
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.exceptions.getUIErrorMessageRes
import it.quanolio.shopping.util.resource.IResourceProvider
import retrofit2.HttpException

class QRInteractor : BaseRxInteractor(), QRContract.Interactor, KoinComponent {

    /**
     * Each dependency is resolved from Koin through a delegate the first time it is accessed.
     */
    private val consumerApi: ConsumerApi by inject()
    private val resourceProvider: IResourceProvider by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()
    private val qrMessageDecoder: ISuccessPointsMessageDecoder by inject()
    private val cacheManager: ICacheManager by inject()
    private val realm: Realm by inject()

    /**
     * The selector is built lazily once, so every read of cameraSelector returns this same
     * instance.
     */
    private val cameraSelectorInstance: CameraSelector by lazy {
        CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
    }
    /**
     * Detection is limited to QR codes, and a single client is created and shared through
     * codeScanner.
     */
    private val barcodeScannerInstance: BarcodeScanner by lazy {
        BarcodeScanning.getClient(
                BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
        )
    }

    /**
     * A null rawValue is sent as an empty string. doOnSuccess runs before map, so the guest is
     * replaced before Success is emitted.
     */
    override fun attemptQRCheckIn(code: Barcode): Single<QRCheckInResult> =
            consumerApi.attemptQRCheckIn(QRCheckInRequest(code.rawValue.orEmpty()))
                    .doOnSuccess { authFacadeAdapter.replaceCurrentGuestInTransaction(it.guest) }
                    .map<QRCheckInResult> { QRCheckInResult.Success(qrMessageDecoder.decodeSuccessMessage(it.message), it.amount, it.regionId, it.regionName) }
                    .onErrorReturn { exception ->
                        val errorMsgRes: Int = if (exception is HttpException && exception.code() == 422) {
                            // A 422 with no response or body yields an empty string, which falls
                            // through to the generic message.
                            val errorMsg = exception.response()?.errorBody()?.string() ?: ""

                            // Checks run in order: a 422 body containing both "action_type" and
                            // "region_id" gives the already-used message.
                            when {
                                errorMsg.contains("action_type") -> R.string.qr_scanning_already_used_error
                                errorMsg.contains("region_id") -> R.string.qr_scanning_invalid_code_error
                                else -> exception.getUIErrorMessageRes()
                            }
                        } else {
                            exception.getUIErrorMessageRes()
                        }

                        // The resource id is resolved to text here, so the presenter receives a
                        // ready-to-show string.
                        QRCheckInResult.Error(resourceProvider.getString(errorMsgRes))
                    }

    override fun clearActionsCache() {
        cacheManager.clearCacheByTags(KeyTag.LOYALTY_BALANCE)
    }

    /**
     * getInstance returns a future that fromFuture waits on, so subscribeOn(io) keeps that wait
     * off the main thread. observeOn delivers the provider on the main thread, where stopScanning
     * calls unbindAll on it.
     */
    override fun getCameraProviderSource(): Single<ProcessCameraProvider> =
            Single.fromFuture(ProcessCameraProvider.getInstance(QuanolioApplication.getAppContext()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    override val cameraSelector: CameraSelector get() = cameraSelectorInstance

    override val codeScanner: BarcodeScanner get() = barcodeScannerInstance

    /**
     * Permission is checked on every call rather than cached, so a grant made while the screen is
     * open is seen.
     */
    override fun hasCameraPermission(): Boolean = ContextCompat.checkSelfPermission(
            QuanolioApplication.getAppContext(), Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED

    override fun logEarnedPoints(amount: Int, regionId: Int?, regionName: String?) {
        // This reads the first Guest stored in Realm. If none exists, a balance of 0 is logged.
        val currentGuest: Guest? = realm.where(Guest::class.java).findFirst()
        Events.earnedPoints(
                currentGuest?.getBalance() ?: 0, AnalyticsEvent.EarnedPointsType.SCAN_CODE, amount, regionId, regionName
        )
    }

    override fun logRetryScanningClick() {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_RETRY_QR_SCAN)
    }

    override fun logStartView() {
        Events.startView(AnalyticsEvent.ScreenEnum.SCANNER)
    }

    override fun logStopView() {
        Events.stopView(AnalyticsEvent.ScreenEnum.SCANNER)
    }

    override fun logWhereToFindCodeClick() {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_WHERE_TO_FIND_CODE)
    }

    /**
     * unbindAll detaches every use case bound to the provider, not only the scanner's analysis.
     */
    override fun stopScanning() {
        // This is fire-and-forget. The subscription is not kept and errors are ignored.
        getCameraProviderSource()
                .doOnSuccess { provider: ProcessCameraProvider -> provider.unbindAll() }
                .ignoreElement()
                .subscribe({ }, { })
    }
}
