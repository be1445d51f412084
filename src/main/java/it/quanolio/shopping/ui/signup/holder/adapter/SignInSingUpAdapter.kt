/*
 * Supplies a pager with pages from a mutable list, resuming only the visible page. addAll appends
 * pages, and removeNecessaryFragments removes pages from the fragment manager and the list, then
 * tells the pager.
 */
package it.quanolio.shopping.ui.signup.holder.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import logging.Logger

class SignInSingUpAdapter(private val fm: FragmentManager) :
    FragmentPagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

    val fragments: MutableList<Fragment> = mutableListOf()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int = fragments.size

    fun addAll(vararg fragments: Fragment) {
        this.fragments.addAll(fragments)
        Logger.log(this.fragments.toString())
    }

    /**
     * Keeps the first page unless it is the only one: one page is removed entirely, three pages
     * drop to one, and any other count loses only index 1.
     */
    fun removeNecessaryFragments() {
        when (fragments.size) {
            1 -> {
                fm.beginTransaction().remove(fragments.first())
                    .commitNowAllowingStateLoss()
                fragments.removeAt(0)
            }
            3 -> {
                fm.beginTransaction()
                    .remove(fragments[1])
                    .remove(fragments[2])
                    .commitNowAllowingStateLoss()
                // Index 2 goes before index 1 so that the first removal does not shift the second
                // target.
                fragments.removeAt(2)
                fragments.removeAt(1)
            }
            else -> {
                fm.beginTransaction().remove(fragments[1])
                    .commitNowAllowingStateLoss()
                fragments.removeAt(1)
            }
        }
        notifyDataSetChanged()
    }
}
