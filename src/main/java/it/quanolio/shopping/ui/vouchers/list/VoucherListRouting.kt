/*
 * Starts the voucher detail screen, passing the selected id and the ids of all vouchers as intent
 * extras.
 */
package it.quanolio.shopping.ui.vouchers.list

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.ui.vouchers.details.VoucherDetailsActivity

class VoucherListRouting : BaseRxRouting<Activity>(), VoucherListContract.Routing {

    override fun goToVoucherDetail(selectedObjectId: Int, idsToLoad: IntArray) {

        val intent = Intent(relatedContext, VoucherDetailsActivity::class.java)
        intent.putExtra("selectedObjectId", selectedObjectId)
        intent.putExtra("detailsObjectsIds", idsToLoad)
        // NO_HISTORY keeps the detail activity out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        relatedContext?.startActivity(intent)
    }
}
