package it.quanolio.shopping.ui.rewards.viper

import com.mateuszkoslacz.moviper.iface.view.ViperView

/**
 * Rewards tab: the loyalty screen for a signed-in guest, the sign-in prompt otherwise.
 */
interface RewardsContract {

    interface View : ViperView {
        fun showLocationPermissionDialog()
        fun showLoginScreen()
        fun showRewardsScreen()
    }
}
