/*
 * Passive Moviper screen that lists the shops of one row: it reads the row type, id and title from
 * the launching intent and pushes user actions as UiEvents into one subject. The presenter answers
 * by calling configToolbarWithTitle, setupList and showShops. setupList must run before showShops,
 * because it creates the list controller that showShops feeds. The stop event reuses the row data
 * read in onCreate.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import io.reactivex.subjects.PublishSubject
import com.airbnb.epoxy.EpoxyRecyclerView
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.widgets.topbar.TopBar
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class FollowMoreShopsActivity : ViperAiPassiveActivity<FollowMoreShopsContract.View>(), FollowMoreShopsContract.View {
    /**
     * One stream for the OnCreate, OnStop, search and close events; the list controller receives
     * this same subject.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()
    private lateinit var rowType: RowType
    /**
     * Stays -1 when the intent carries no ROW_ID extra.
     */
    private var rowId = -1

    /**
     * Assigned only in setupList; a call to showShops before that throws, because the property is
     * not yet initialized.
     */
    private lateinit var followMoreShopsListController: FollowMoreShopsListController

    override fun getLayoutId(): Int {
        return R.layout.activity_follow_more_shops
    }

    override fun configToolbarWithTitle(rowTitle: String) {
        configTopBar(
                this,
                findViewById<TopBar>(R.id.topBar),
                StatusbarConfig.noOverrides,
                ToolbarConfig.Builder().setTitle(
                        getString(R.string.shops_title) + " / " + rowTitle)
                        .setBackButtonType(
                                BackButtonType.CustomBackButton(R.drawable.close_cross, R.color.colorToolbarIcons) {
                                    // Tapping the close cross only emits CloseClicked; it does not
                                    // finish the activity here.
                                    uiEvents.onNext(FollowMoreShopsEvents.CloseClicked)
                                })
                        .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_follow_more_shops)
        // Requires a ROW_TYPE extra holding a RowType; if it is missing, this cast fails.
        rowType = intent.getSerializableExtra(ROW_TYPE) as RowType
        rowId = intent.getIntExtra(ROW_ID, -1)
        // Sent after rowType and rowId are read; a missing title becomes an empty string.
        uiEvents.onNext(FollowMoreShopsEvents.OnCreate(rowId, intent.getStringExtra(ROW_TITLE) ?: ""))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> uiEvents.onNext(FollowMoreShopsEvents.SearchClicked)
        }
        return true
    }

    override fun onStop() {
        // Emitted before super.onStop, with the row type and id captured in onCreate.
        uiEvents.onNext(FollowMoreShopsEvents.OnStop(rowType, rowId))
        super.onStop()
    }

    override fun createPresenter(): ViperPresenter<FollowMoreShopsContract.View> {
        return FollowMoreShopsPresenter()
    }

    override fun setupList(hasFollowButton: Boolean, rowTitle:String) {
        followMoreShopsListController = FollowMoreShopsListController(hasFollowButton, uiEvents, context, rowTitle)
        val view = findViewById<EpoxyRecyclerView>(R.id.recycler)
        view.adapter = followMoreShopsListController.adapter
    }

    override fun showShops(shops: List<Shop>) {
        followMoreShopsListController.setShops(shops)
    }

    companion object {
        const val ROW_TYPE = "row_type_extra"
        const val ROW_ID = "row_id_extra"
        const val ROW_TITLE = "row_title_extra"
    }
}
