/*
 * Supplies an ordered list of pairs, each an Int with a Fragment.
 */
package it.quanolio.shopping.factory.strategies.hometab

import androidx.fragment.app.Fragment

interface HomeTabs {
    fun getItems(): List<Pair<Int, Fragment>>
}
