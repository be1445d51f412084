/*
 * Carries out the scanner screen's navigation against its related Activity, either finishing it or
 * starting the QR code list screen; both calls do nothing when no Activity is attached.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.qr.list.viper.QRListActivity

internal class QRRouting : BaseRxRouting<Activity>(), QRContract.Routing {

    override fun closeActivity() {
        relatedContext?.finish()
    }

    override fun goToFindCodes() {
        relatedContext?.startActivity(Intent(relatedContext, QRListActivity::class.java))
    }
}
