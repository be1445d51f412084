/*
 * Carries out the presenter's navigation on the attached activity. startListFragment passes the
 * fragment and its data to EpoxyListFragment.newInstance, then puts that fragment into
 * R.id.main_content. goToSearch starts SearchActivity, passing the search type's name.
 */
package it.quanolio.shopping.ui.rows.allList

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.search.SearchActivity

class AllListRouting
    : BaseRxRouting<Activity>(), AllListContract.Routing {

    override fun startListFragment(listFragment: EpoxyListFragment<*, *>,
                                   listFragmentData: ListFragmentData) {
        // The return value is unused, and the listFragment passed in is what gets committed. The
        // cast below throws if no AppCompatActivity is attached.
        EpoxyListFragment.newInstance(listFragment, listFragmentData)
        (relatedContext as AppCompatActivity).supportFragmentManager
                .beginTransaction()
                .replace(R.id.main_content, listFragment)
                .commit()
    }

    override fun goToSearch(searchType: SearchResultType) {
        // Does nothing when no activity is attached.
        relatedContext?.let {
            val intent = Intent(it, SearchActivity::class.java)
            // Sends the enum constant's name, for example "prizes" for SearchResultType.prizes.
            intent.putExtra("primary_search_type", searchType.name)
            it.startActivity(intent)
        }
    }
}
