/*
 * Runs QRActivity end to end under Robolectric against a per-test BackendServer. A back camera is
 * registered with the shadow CameraManager so that camera setup can find one. The test grants the
 * camera permission and pushes a scanned code into the activity's viewEvents. It waits for the
 * success text, then checks the new balance in Realm and on the server. A second scanner then
 * opens the region list, where the food court shows as checked in. Both scanners are destroyed at
 * the end so no pending camera binding carries into another test.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.qr.list.viper.QRListActivity
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents
import it.quanolio.shopping.ui.shops.storeMallContent

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class QRActivityTest {

    @Before
    fun setUp() {
        startSignedOut()
        BackendServer.start()
        // The system starts ML Kit's provider before the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java)
        // A device's back camera, with what CameraX reads of it (0x21 and 0x22: the camera HAL's JPEG and private formats).
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        // The camera faces back and reports the legacy hardware level and a 90° sensor
        // orientation.
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .apply { for (format in listOf(0x21, 0x22, ImageFormat.YUV_420_888)) addOutputSize(format, Size(320, 240)) }.build())
        // Registered as camera "0" on the app's CameraManager, where the scanner looks for
        // cameras.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)).addCamera("0", back)
    }

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
        forgetSignIn()
    }

    /** A QR code as the scanner reads it from the camera. */
    private fun qrCode(text: String) = Barcode(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BarcodeSource::class.java)) { _, method, _ ->
        when (method.name) {
            "getRawValue", "getDisplayValue" -> text
            "getFormat" -> Barcode.FORMAT_QR_CODE
            "getValueType" -> Barcode.TYPE_TEXT
            else -> null
        }
    } as BarcodeSource)

    @Test
    fun aScannedRegionCodeChecksTheGuestInAndTheCodeListShowsTheRegionCheckedIn() {
        val before = signInDemoGuest().balance
        storeMallContent()

        // The controller is kept so the activity can be taken through pause, stop and destroy at
        // the end.
        val screen = Robolectric.buildActivity(QRActivity::class.java).setup()
        val qr = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        // Starting the screen requested exactly one permission, the camera. single() fails if more
        // were asked for.
        assertEquals(Manifest.permission.CAMERA, shadowOf(qr).lastRequestedPermission.requestedPermissions.single())
        // The user grants it: the scanner's barcode client is made and the screen stays up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Answers with the request code Robolectric recorded, so the activity matches the result
        // to its own request.
        qr.onRequestPermissionsResult(shadowOf(qr).lastRequestedPermission.requestCode, arrayOf(Manifest.permission.CAMERA),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Advances the looper clock 500 ms, letting delayed setup work run before the screen is
        // checked to still be up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(qr.isFinishing)

        // The camera's analyzer finds the food court's code.
        qr.viewEvents.onNext(QRViewEvents.QRCodeScanned(qrCode("WESTEND-FOODCOURT")))
        val title = qr.findViewById<TextView>(R.id.status_title)
        val message = "You checked in at Food court and got 5 points."
        // Up to 100 rounds. Each round advances the looper 100 ms and sleeps 20 ms so the backend
        // request can finish off the main thread. The loop breaks once the title matches, and the
        // assertion after it reports a timeout.
        for (i in 0 until 100) {
            if (title.text.toString() == message) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(message, title.text.toString())
        // The 5 points reach both the guest stored in Realm and the server's copy.
        assertEquals(before + 5, QuanolioRealm.getRealm().where(Guest::class.java).findFirst()!!.balance)
        assertEquals(before + 5, KoinJavaComponent.get<IQuanolioApi>(IQuanolioApi::class.java).guestsMeGet().blockingGet().balance)
        // The action button on the result closes the scanner.
        qr.findViewById<View>(R.id.action_button).performClick()
        assertTrue(qr.isFinishing)

        // "Where to find the codes" lists the regions with a code, the food court checked in.
        val againScreen = Robolectric.buildActivity(QRActivity::class.java).setup()
        val again = againScreen.get()
        // The button starts QRListActivity. The recorded intent is then used to build that screen.
        again.findViewById<View>(R.id.where_to_find_codes_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(again).nextStartedActivity
        assertEquals(QRListActivity::class.java.name, next.component!!.className)
        val list = Robolectric.buildActivity(QRListActivity::class.java, next).setup().get().findViewById<RecyclerView>(R.id.qr_regions_list)
        // 4000 px of height leaves room for every row, so the RecyclerView creates all of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 4000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Only regions with a code are listed, in this order.
        assertEquals(listOf("Main entrance", "Food court"), rows.map { it.findViewById<TextView>(R.id.region_name).text.toString() })
        // createdFromResId shows which drawable each status icon was made from: the main entrance
        // has no check-in, the food court has one.
        assertEquals(listOf(R.drawable.no_checkin, R.drawable.checkin),
            rows.map { shadowOf(it.findViewById<ImageView>(R.id.check_in_status_icon).drawable).createdFromResId })
        // Close the scanners, so that no camera they still wait for binds in the next test.
        screen.pause().stop().destroy()
        againScreen.pause().stop().destroy()
    }
}
