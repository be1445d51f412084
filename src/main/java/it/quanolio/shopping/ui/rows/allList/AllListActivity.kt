/*
 * Hosts the passive Moviper view of the "see all" list screen. createIntent packs the row type,
 * URLs and title into intent extras, and onCreate reads them back and emits a single
 * ExtrasReceived event on uiEvents for the presenter built by createPresenter. A search menu tap
 * is forwarded as SearchClicked. Every touch is offered to TouchInterceptor first. When a screen
 * launched with Keys.POSTS_ACTIVITY_ACTIVITY_RESULT returns RESULT_OK, this activity also finishes
 * with RESULT_OK.
 */
package it.quanolio.shopping.ui.rows.allList

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.Keys
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import touch.TouchInterceptor

class AllListActivity : ViperAiPassiveActivity<AllListContract.View>(), AllListContract.View {

    companion object {
        const val SEE_ALL_ROW_TYPE = "see_all_row_type"
        const val SEE_ALL_URL = "see_all_url"
        const val SEE_ALL_TITLE = "see_all_title"
        const val SEE_ALL_EXTRA_URL = "see_all_extra_url"

        /**
         * Each extra uses one of the keys above, and onCreate reads them back under the same keys.
         */
        @JvmStatic
        fun createIntent(
                context: Context,
                rowType: RowType,
                seeAllUrl: String,
                seeAllExtraUrl: String,
                pageTitle: String): Intent {
            return Intent(context, AllListActivity::class.java).apply {
                putExtra(SEE_ALL_ROW_TYPE, rowType)
                putExtra(SEE_ALL_URL, seeAllUrl)
                putExtra(SEE_ALL_TITLE, pageTitle)
                putExtra(SEE_ALL_EXTRA_URL, seeAllExtraUrl)
            }
        }
    }

    /**
     * A PublishSubject does not replay, so an event reaches only the subscribers attached when
     * onNext runs, such as the presenter's subscriptions made in attachView.
     */
    override val uiEvents: PublishSubject<AllListsActivityUiEvents> = PublishSubject.create()

    override fun getLayoutId(): Int = R.layout.all_list_activity

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The `||` short-circuits: if the interceptor returns true, the event is consumed and the
        // normal dispatch is skipped. A null event throws because of the `!!`.
        return TouchInterceptor.getInstance().interceptTouch(ev!!, this) ||
                super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Keys.POSTS_ACTIVITY_ACTIVITY_RESULT && resultCode == Activity.RESULT_OK) {
            // Close this screen as well once the launched screen reports success
            setResult(Activity.RESULT_OK, null)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing row type extra makes this cast to a non-null type throw. The other three
        // extras stay nullable, and the presenter rejects a null or empty URL or title.
        val rowType: RowType = intent?.extras?.get(SEE_ALL_ROW_TYPE) as RowType
        val seeAllUrl: String? = intent?.extras?.getString(SEE_ALL_URL)
        val extraUrl: String? = intent?.extras?.getString(SEE_ALL_EXTRA_URL)
        val title = intent?.extras?.getString(SEE_ALL_TITLE)

        uiEvents.onNext(
                AllListsActivityUiEvents.ExtrasReceived(
                        rowType,
                        seeAllUrl,
                        extraUrl,
                        title))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        // Returning true makes the inflated search menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> {
                uiEvents.onNext(AllListsActivityUiEvents.SearchClicked)
            }
            else -> {
                // Only R.id.search is handled, and any other selected item id throws here.
                throw Exception("Unsupported menu item selected")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * AllListPresenter subscribes to uiEvents in attachView and turns these events into
     * navigation.
     */
    override fun createPresenter(): ViperPresenter<AllListContract.View> {
        return AllListPresenter()
    }
}
