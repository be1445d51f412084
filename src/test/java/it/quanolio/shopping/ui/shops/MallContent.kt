package it.quanolio.shopping.ui.shops

import android.os.Looper

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.services.content.GetShopsWithBeaconsAndPostsService

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds, for at most 10 s (answers arrive on OkHttp's threads). */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Stores the mall, its shops and their posts as the app's start does: the splash binds the shops service, which
 * fetches the organization and saves it (Robolectric does not start bound services, so it is created here).
 */
fun storeMallContent() {
    Robolectric.buildService(GetShopsWithBeaconsAndPostsService::class.java).create()
    waitUntil { QuanolioRealm.getRealm().where(Shop::class.java).count() > 0 }
}
