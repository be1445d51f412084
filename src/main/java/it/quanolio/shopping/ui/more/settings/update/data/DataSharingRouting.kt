package it.quanolio.shopping.ui.more.settings.update.data

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

/**
 * The data-sharing screen navigates nowhere; its back button is handled by the host activity.
 */
class DataSharingRouting : BaseRxRouting<Activity>(), DataSharingContract.Routing
