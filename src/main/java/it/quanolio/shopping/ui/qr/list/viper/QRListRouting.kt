/*
 * Routing for the QR list screen; it adds nothing to BaseRxRouting's Activity-based behaviour.
 */
package it.quanolio.shopping.ui.qr.list.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class QRListRouting : BaseRxRouting<Activity>(), QRListContract.Routing
