/*
 * Events the mall selector view emits; an item click carries the mall's id.
 */
package it.quanolio.shopping.ui.mall

sealed class MallSelectorViewEvents {

    data class MallItemClicked(val mallId: Int) : MallSelectorViewEvents()

}
