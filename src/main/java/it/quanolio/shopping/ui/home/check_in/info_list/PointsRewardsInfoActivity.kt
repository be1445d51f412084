/*
 * Shows the points and rewards help list in a RecyclerView under a top bar whose back button
 * finishes the activity. onCreate builds the title from a string resource and a capitalized plural
 * word, then takes the rows from PointsRewardsOptionsItemsFactory and hands them to
 * OptionListItemsAdapter.
 */
package it.quanolio.shopping.ui.home.check_in.info_list

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.more.OptionListItemsAdapter
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor
import it.quanolio.shopping.util.widgets.containsUpperCase
import it.quanolio.shopping.util.widgets.topbar.TopBar

class PointsRewardsInfoActivity : AppCompatActivity() {

    private fun setupAdapter(items: List<OptionListItem>) {
        // Both lookups rely on the content view already being set in onCreate.
        findViewById<RecyclerView>(R.id.options_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.options_rv).adapter = OptionListItemsAdapter(this, items)
    }

    private fun setupTopBar(title: String) {
        configTopBar(this, findViewById<TopBar>(R.id.topBar), StatusbarConfig.noOverrides,
                ToolbarConfig.Builder()
                        .setTitle(title)
                        .setBackButtonType(BackButtonType.DefaultBackButton { finish() })
                        .build())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the setup calls, since they find topBar and options_rv in this layout.
        setContentView(R.layout.activity_points_info)
        val title = getString(R.string.points_and_prizes,
                Plural.points(PluralType.NonCounted()).capitalizeFor("en"))
        // Upper-cases the first letter only when the formatted title has no capital anywhere. For
        // example, a fully lowercase title gains a leading capital, while a title that already
        // holds any capital is kept unchanged.
        setupTopBar(if (!title.containsUpperCase()) title.capitalize() else title)
        setupAdapter(PointsRewardsOptionsItemsFactory(this).getItems())
    }
}
