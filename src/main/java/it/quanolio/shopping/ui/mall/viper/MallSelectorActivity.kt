/*
 * Passive view of the mall selector screen. It draws whatever the presenter from createPresenter
 * asks for: the mall list, a blocking loading dialog, an error dialog and an info panel. It sends
 * user actions back only through viewEvents. onCreate binds the lifecycle emitter, the top bar and
 * the info panel background once super.onCreate has run. A row tap goes from MallSelectorAdapter's
 * callback to onMallItemClicked, which emits MallItemClicked with the mall id.
 */
package it.quanolio.shopping.ui.mall.viper

import android.app.ProgressDialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.PublishSubject

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.mall.MallSelectorViewEvents
import it.quanolio.shopping.ui.mall.adapter.MallSelectorAdapter
import it.quanolio.shopping.ui.mall.adapter.MallSelectorItem
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.util.dpToPx
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.topbar.TopBar
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class MallSelectorActivity : ViperAiPassiveActivity<MallSelectorContract.View>(),
    MallSelectorContract.View,
    ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

    /**
     * A PublishSubject replays nothing, so a tap that arrives before the presenter subscribes is
     * lost.
     */
    override val viewEvents: PublishSubject<MallSelectorViewEvents> = PublishSubject.create()

    /**
     * The view lookups are lazy, so they run on first use, after the layout exists, and are then
     * cached.
     */
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.mall_list) }
    private val infoContainer: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.info_container) }

    /**
     * Created once on first use and reused. It cannot be cancelled, so the user cannot close it
     * with back or an outside tap; only hideLoadingDialog closes it.
     */
    private val loadingDialog: ProgressDialog by lazy {
        ProgressDialog(getContext()).apply {
            setCancelable(false)
            setMessage(getString(R.string.please_wait))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_mall_selector

    override fun createPresenter(): ViperPresenter<MallSelectorContract.View> = MallSelectorPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindLifecycleEventsEmitter()
        setupToolbar()
        setInfoContainer()
    }

    override fun showErrorDialog() {
        AlertDialog.Builder(getContext())
            .setTitle(getString(R.string.error_occurred))
            .setMessage(getString(R.string.error_unknown_try_again))
            .setPositiveButton(R.string.ok) { _, _ -> }
            .show()
    }

    override fun showInfoModal(show: Boolean) {
        if (show) {
            infoContainer.show()
        } else {
            infoContainer.gone()
        }
    }

    override fun showLoadingDialog() = loadingDialog.show()

    /**
     * hide keeps the dialog object alive, so the next showLoadingDialog shows the same instance
     * again.
     */
    override fun hideLoadingDialog() = loadingDialog.hide()

    override fun showMallList(malls: List<MallSelectorItem>) {
        // Every call replaces the adapter with a new one over the given list instead of updating
        // the current adapter in place.
        recyclerView.adapter =
            MallSelectorAdapter(malls, ::onMallItemClicked)
    }

    private fun onMallItemClicked(mallId: Int) {
        viewEvents.onNext(MallSelectorViewEvents.MallItemClicked(mallId))
    }

    private fun setInfoContainer() {
        val radius = getContext().dpToPx(10)
        // The cast requires info_container to have a GradientDrawable background in the layout;
        // any other drawable type throws ClassCastException here.
        val infoContainerBackground = infoContainer.background as GradientDrawable
        // Only the top corners are rounded
        val cornerRadii = floatArrayOf(radius, radius, radius, radius, 0F, 0F, 0F, 0F)
        // setCornerRadii reads x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the first four values give the two top corners a 10 dp radius.
        infoContainerBackground.setCornerRadii(cornerRadii)
    }

    private fun setupToolbar() {
        configTopBar(
            this,
            findViewById<TopBar>(R.id.topBar),
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(getString(R.string.select_mall))
                .build()
        )
    }

}
