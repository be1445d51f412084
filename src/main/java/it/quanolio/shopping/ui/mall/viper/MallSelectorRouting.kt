package it.quanolio.shopping.ui.mall.viper

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class MallSelectorRouting : BaseRxRouting<Activity>(), MallSelectorContract.Routing {

    /**
     * Closes the mall selector; does nothing without an attached context.
     */
    override fun dismiss() {
        relatedContext?.finish()
    }
}
