package it.quanolio.shopping.ui.qr.list.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.a_2

/**
 * Declares no members of its own; the Routing contract is met by the base class.
 */
class QRListRouting : a_2<Activity>(), QRListContract.Routing
