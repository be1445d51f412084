/*
 * Tests QRInteractor directly against a per-test BackendServer, with no activity or camera. setUp
 * backs SharedPrefs with the default preferences and gives Realm a freshly named file, so no guest
 * or balance carries over from another test. signIn verifies the demo account, logs in, starts a
 * session and copies the server's guest into Realm. That stored guest is where the interactor's
 * balance change is read back.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.preference.PreferenceManager

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource

import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.auth.EmailLoginBundle
import it.quanolio.androidsdk.models.auth.VerifyRequestInput
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResult
import it.quanolio.shopping.util.SharedPrefs

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import java.lang.reflect.Proxy
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class QRInteractorTest {

    /**
     * Resolved from Koin on each access instead of being held, since tearDown stops Koin.
     */
    private val api get() = KoinJavaComponent.get(IQuanolioApi::class.java)

    @Before
    fun setUp() {
        SharedPrefs.setPrefsMock(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
        // A random name per test gives each test an empty database.
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        BackendServer.start()
    }

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Reads the first Guest in Realm. signIn must have stored one, or the !! throws.
     */
    private fun storedBalance() = QuanolioRealm.getRealm().where(Guest::class.java).findFirst()!!.balance

    private fun signIn(): Guest {
        // Executed synchronously and its response is not checked; the login on the next line
        // depends on it.
        api.verifyPost(VerifyRequestInput().apply { email = "demo@westend.example"; password = "westend123" }).execute()
        AuthFacade.newSession(api.loginEmail(EmailLoginBundle("demo@westend.example", "westend123", "1337")).blockingGet())
        val guest = api.guestsMeGet().blockingGet()
        // Stored inside a transaction, so the interactor has a local guest whose balance it can
        // update.
        QuanolioRealm.getRealm().executeTransaction { it.copyToRealm(guest) }
        return guest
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
    fun aRegionsCodeChecksInOnceADayAndItsPointsReachTheGuest() {
        val before = signIn().balance
        val interactor = QRInteractor()
        val string = { id: Int -> RuntimeEnvironment.getApplication().getString(id) }

        // The first scan of the food court's code succeeds, awarding 5 points. The result carries
        // the message and the region name.
        assertEquals(QRCheckInResult.Success("You checked in at Food court and got 5 points.", 5, 2, "Food court"),
            interactor.attemptQRCheckIn(qrCode("WESTEND-FOODCOURT")).blockingGet())
        // The interactor adds the awarded points to the guest in Realm.
        assertEquals(before + 5, storedBalance())

        // A second scan of the same code right away is refused with the already-used message.
        assertEquals(QRCheckInResult.Error(string(R.string.qr_scanning_already_used_error)),
            interactor.attemptQRCheckIn(qrCode("WESTEND-FOODCOURT")).blockingGet())
        // A code that matches no region is refused as invalid.
        assertEquals(QRCheckInResult.Error(string(R.string.qr_scanning_invalid_code_error)),
            interactor.attemptQRCheckIn(qrCode("WESTEND-NOWHERE")).blockingGet())
        // Neither refused scan changed the stored balance.
        assertEquals(before + 5, storedBalance())
    }
}
