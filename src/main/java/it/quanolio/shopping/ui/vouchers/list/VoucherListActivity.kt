/*
 * Passive view of the voucher list screen. It creates a VoucherListPresenter and sends taps out as
 * VoucherListViewEvents on a subject the presenter subscribes to. Lifecycle events come from the
 * delegated LifeCycleEventsEmitter, which onCreate binds before the toolbar is set up. The
 * presenter decides whether showVoucherList or showEmptyState runs, and each of them makes one of
 * the two views visible and hides the other.
 */
package it.quanolio.shopping.ui.vouchers.list

import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.PublishSubject

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.ui.vouchers.list.VoucherListViewEvents.VoucherItemClicked
import it.quanolio.shopping.ui.vouchers.list.adapter.VoucherListAdapter
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.topbar.TopBar

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class VoucherListActivity : ViperAiPassiveActivity<VoucherListContract.View>(),
    VoucherListContract.View,
    ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

    override fun getLayoutId(): Int = R.layout.activity_voucher_list

    override fun createPresenter(): ViperPresenter<VoucherListContract.View> {
        return VoucherListPresenter()
    }

    /**
     * A PublishSubject delivers only to current subscribers, so taps emitted while nothing is
     * subscribed are dropped.
     */
    override val viewEvents: PublishSubject<VoucherListViewEvents> = PublishSubject.create()

    /**
     * Looked up on first access and then cached, so findViewById runs only once for this view.
     */
    private val voucherList: RecyclerView by lazy {
        findViewById(R.id.voucher_list)
    }

    private val emptyState: ConstraintLayout by lazy {
        findViewById(R.id.voucher_empty_state)
    }

    /**
     * Passed to the adapter as its click callback. The position it receives goes unchanged into
     * the voucherId field of VoucherItemClicked.
     */
    internal fun onVoucherItemClicked(position: Int) {
        viewEvents.onNext(VoucherItemClicked(position))
    }

    private fun setupToolbar() {
        val toolbar = findViewById<TopBar>(R.id.topBar)

        configTopBar(
                toolbar,
                StatusbarConfig.noOverrides,
                ToolbarConfig.Builder()
                        .setTitle(getString(R.string.wallet))
                        .setBackButtonType(
                                BackButtonType.CustomBackButton(
                                        R.drawable.close_cross,
                                        R.color.colorToolbarIcons
                                ) {
                                    this@VoucherListActivity.finish()
                                }
                        )
                        .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bindLifecycleEventsEmitter()
        setupToolbar()
    }

    override fun showEmptyState() {
        voucherList.gone()
        emptyState.show()
    }

    override fun showVoucherList(vouchers: List<Voucher>) {
        // A new adapter is built on every call, because the presenter calls this on each resume
        // with the current list.
        voucherList.adapter = VoucherListAdapter(
                vouchers,
                this::onVoucherItemClicked
        )
        voucherList.show()
        emptyState.gone()
    }
}
