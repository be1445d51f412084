package it.quanolio.shopping.ui.home.check_in.actions

import androidx.annotation.DrawableRes

import it.quanolio.shopping.R

import w3.c_2

/**
 * Maps each icon constant to its drawable. PROFILE uses user_icon.
 */
enum class ActionIcon(@DrawableRes val iconRes: Int) {
    @c_2("scan_qr") SCAN_QR(R.drawable.scan_qr),
    @c_2("mall") MALL(R.drawable.mall),
    @c_2("flag") FLAG(R.drawable.flag),
    @c_2("profile") PROFILE(R.drawable.user_icon),
    @c_2("follow_shops") FOLLOW_SHOPS(R.drawable.follow_shops);
}
