/*
 * Pairs the name shown in a mall row with the id reported on tap.
 */
package it.quanolio.shopping.ui.mall.adapter

data class MallSelectorItem(
    val mallName: String,
    val mallId: Int
)
