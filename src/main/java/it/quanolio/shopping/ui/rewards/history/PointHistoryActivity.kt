/*
 * Shows the guest's point history. onCreate reads the first stored Guest, merges its redemptions
 * and actions into one list, and hands that list to PointHistoryAdapter. It also passes a
 * running-balance list that lines up with the transactions by index. Screen views are tracked
 * between onStart and onStop.
 */
package it.quanolio.shopping.ui.rewards.history

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Redemption
import it.quanolio.androidsdk.models.Transaction
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor
import it.quanolio.shopping.util.widgets.topbar.TopBar

class PointHistoryActivity : AppCompatActivity() {

    private var guest: Guest? = null

    private val combinedList = mutableListOf<Transaction>()

    // Walks the transactions from newest to oldest, giving the balance held right after each one
    private fun calculateTransactionBalance(): List<Int> {
        // Starts from the current balance, or 0 without a guest, and before recording each entry
        // undoes the change made by the newer entry before it. Example with balance 500, newest
        // first: a redemption costing 100, then an action worth 50. The first entry records 500;
        // the second records 500 minus -100, so 600, the balance right after the action.
        var balance = guest?.balance ?: 0
        var lastBalanceChange = 0

        val balancesForEachTransaction = mutableListOf<Int>()
        for (transaction in combinedList) {
            // Actions add their value and redemptions subtract their cost; any other Transaction
            // type counts as no change.
            val transactionBalanceChange = when (transaction) {
                is Action -> transaction.value
                is Redemption -> -transaction.cost
                else -> 0
            }

            balance -= lastBalanceChange
            balancesForEachTransaction.add(balance)
            lastBalanceChange = transactionBalanceChange
        }
        return balancesForEachTransaction
    }

    private fun configToolbar() {
        val topBar: TopBar = findViewById(it.quanolio.shopping.R.id.topBar)
        val colorConfig = StatusbarConfig.noOverrides
        val toolbarConfig = ToolbarConfig.Builder()
            .setTitle(
                getString(
                    it.quanolio.shopping.R.string.your_points,
                    Plural.points(PluralType.NonCounted()).capitalizeFor("en")
                )
            )
            .setBackButtonType(BackButtonType.DefaultBackButton{
                finish()
            }).build()
        configTopBar(this, topBar, colorConfig, toolbarConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(it.quanolio.shopping.R.layout.activity_point_history)

        guest =
            QuanolioRealm.getRealm().where(Guest::class.java).findFirst() as Guest?

        configToolbar()

        // A missing guest or missing lists leave combinedList empty, which gives an empty balance
        // list.
        guest?.redemptions?.let { combinedList.addAll(it) }
        guest?.actions?.let { combinedList.addAll(it) }

        // Comparing o2 to o1 sorts by descending created_at. calculateTransactionBalance needs
        // this newest-first order, so the sort must come before it.
        combinedList.sortWith(Comparator { o1, o2 -> o2.created_at.compareTo(o1.created_at) })

        val rvPointHistory: RecyclerView = findViewById(it.quanolio.shopping.R.id.rv_point_history)
        rvPointHistory.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        rvPointHistory.adapter = PointHistoryAdapter(
            combinedList,
            this,
            calculateTransactionBalance()
        )
    }

    override fun onStart() {
        super.onStart()
        // The TRANSACTIONS view event starts and stops with the activity's visible lifetime.
        Events.startView(AnalyticsEvent.ScreenEnum.TRANSACTIONS)
    }

    override fun onStop() {
        super.onStop()
        Events.stopView(AnalyticsEvent.ScreenEnum.TRANSACTIONS)
    }
}
