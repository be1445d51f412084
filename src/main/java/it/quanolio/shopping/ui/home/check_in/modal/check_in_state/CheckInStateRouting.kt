/*
 * Opens the QR scanner activity from the routing's related context, and does nothing when no
 * context is attached.
 */
package it.quanolio.shopping.ui.home.check_in.modal.check_in_state

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity

class CheckInStateRouting : BaseRxRouting<Activity>(), CheckInStateContract.Routing {

    override fun goToQRScanner() {
        relatedContext?.let {
            it.startActivity(Intent(it, QRActivity::class.java))
        }
    }

}
