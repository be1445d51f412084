/*
 * Shows a list of posts and acts as the view for ShopPostsContract, with ShopPostsPresenter
 * created as its presenter. The presenter drives it by calling setupPostList or one of the
 * empty-state methods. Each of those swaps visibility between the RecyclerView and the empty
 * message layout. User actions go back to the presenter through PublishSubjects that emit the
 * constant 1 as a bare signal. View references are looked up in injectViews, and every later use
 * is null-tolerant, so a missing view means that step does nothing.
 */
package it.quanolio.shopping.ui.posts

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.ListTrackingFragment
import it.quanolio.shopping.ui.home.posts.PostRecyclerViewAdapter
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity
import it.quanolio.shopping.util.PostFragmentUtilities
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.CustomItemAnimator
import it.quanolio.shopping.util.widgets.emplatebottomsheet.QuanolioBottomSheetDialog
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class PostListFragment : ListTrackingFragment<ShopPostsContract.View, Post>(), ShopPostsContract.View {
    /*  ***********************************************************************************************************
                                   VIEW VARIABLES
    */
    private var recyclerView: RecyclerView? = null
    /**
     * Replaced with a new adapter each time a list or an empty state is shown.
     */
    private var adapter : PostRecyclerViewAdapter? = null
    private var emptyMessageLayout: NestedScrollView? = null
    private var noContentButton: TextView? = null

    /**
     * These subjects emit 1 only to signal a tap; the value carries no meaning.
     */
    override val noContentButtonClicked: PublishSubject<Int> = PublishSubject.create()
    override val noFilterContentButtonClicked: PublishSubject<Int> = PublishSubject.create()
    override val showReservationIntroClicked: PublishSubject<Int> = PublishSubject.create()
    override val skipReservationIntroClicked: PublishSubject<Int> = PublishSubject.create()

    /*  ***********************************************************************************************************
                                   LISTENER
    */
    private var clickAdjustFilterButtonListener: PostListFragment.OnClickAdjustFilterButtonListener? = null

    override fun injectViews(view: View?) {
        // With a null view all references stay null, and later methods quietly skip those views.
        if(view != null) {
            recyclerView = view.findViewById(R.id.list)
            // Set animator
            recyclerView?.itemAnimator = CustomItemAnimator()
            // Keeps up to five off-screen item views cached for reuse.
            recyclerView?.setItemViewCacheSize(5)
            emptyMessageLayout = view.findViewById(R.id.emptyMessageLayout)
            noContentButton = view.findViewById(R.id.no_content_text_clickable)
        }
    }

    override fun onDestroy() {
        // The fragment's context, possibly null, is pushed to the current adapter's
        // parentOnDestroy before super.onDestroy runs.
        adapter?.parentOnDestroy?.onNext(context)
        super.onDestroy()
    }

    interface OnClickAdjustFilterButtonListener {
        fun onClickAdjustFilterButton(view: View)
    }

    /**
     * The listener is optional: without it, showFilterBottomSheetDialog does nothing.
     */
    fun setClickAdjustFilterButtonListener(clickAdjustFilterButtonListener: PostListFragment.OnClickAdjustFilterButtonListener) {
        this.clickAdjustFilterButtonListener = clickAdjustFilterButtonListener
    }

    /*  ***********************************************************************************************************
                                   CONTRACT METHODS
    */

    override val fragmentActivity: FragmentActivity?
        get() = activity

    override fun setupPostList(posts: List<Post>) {
        // A fresh adapter is built instead of updating the old one. It is then bound with its
        // layout manager and scrolled, and only after that is the list made visible.
        adapter = PostRecyclerViewAdapter(posts, this)
        PostFragmentUtilities.recyclerViewLayoutManagerAndAdapterBind(recyclerView, activity, adapter)
        PostFragmentUtilities.scrollToPosition(recyclerView)
        showPostList()
    }

    override fun showFilterBottomSheetDialog() {
        // The empty-state button is passed as the triggering view. If that button was not found,
        // the listener is not called.
        if (noContentButton != null) clickAdjustFilterButtonListener?.onClickAdjustFilterButton(noContentButton!!)
    }

    override fun showNoFilteredPostsToShowLayout() {
        // With no activity, the image, text and click wiring are skipped, but the view still
        // switches to the empty state.
        activity?.let{
            setEmptyMessageFragmentImage(it, R.drawable.empty_state_filter_messages_all_icon_drawable)
            setEmptyMessageFragmentMsg(R.string.missing_content_filtered_message)
            noContentButton?.text = getString(R.string.missing_content_filtered_button_name)
            // Replaces any earlier click listener, so only the subject for the latest empty state
            // fires.
            noContentButton?.setOnClickListener { noFilterContentButtonClicked.onNext(1) }
        }
        updateEmptyStateView()
    }

    override fun showNoPostsToShowLayout() {
        activity?.let{
            // Same layout as the filtered case, but with different assets and the unfiltered
            // subject.
            setEmptyMessageFragmentImage(it, R.drawable.empty_state_messages_all_icon_drawable)
            setEmptyMessageFragmentMsg(R.string.missing_content_all_message)
            noContentButton?.text = getString(R.string.missing_content_all_button_name)
            noContentButton?.setOnClickListener { noContentButtonClicked.onNext(1) }
        }
        updateEmptyStateView()
    }

    override fun showReservationGuideBottomSheet() {
        activity?.let { app ->
            val bottomSheet = QuanolioBottomSheetDialog(
                app,
                app.getString(R.string.qg_reservations_title),
                app.getString(R.string.qg_reservations_text),
                app.getString(R.string.skip_short),
                app.getString(R.string.qg_reservations_button)
            ).apply {

                setOnQuanolioDialogListener(object: QuanolioBottomSheetDialog.OnQuanolioDialogListener{
                    // Set before dismiss() in the right-button path, so the dismissal that follows
                    // does not also report a skip. The cancel button and any other dismissal leave
                    // it false, and a skip is emitted.
                    private var introShown = false

                    override fun onCancelButtonClickListener(view: View) {
                        dismiss()
                    }

                    override fun onRightButtonClickListener(view: View) {
                        // On Show intro Clicker
                        introShown = true
                        showReservationIntroClicked.onNext(1)
                        dismiss()
                    }

                    override fun onDialogDismissListener(dialog: DialogInterface) {
                        // On Skip intro clicked from dismiss
                        if (!introShown) skipReservationIntroClicked.onNext(1)
                    }
                })

                show()
            }

        }
    }

    override val screen: AnalyticsEvent.ScreenEnum
        get() {
            // A ShopPostsActivity host gives SHOP_POSTS. Any other host, including a null
            // activity, gives HOME_INBOX.
            return if(activity is ShopPostsActivity)
                AnalyticsEvent.ScreenEnum.SHOP_POSTS
            else
                AnalyticsEvent.ScreenEnum.HOME_INBOX
        }

    // *************************************************************************************************
    //                                  HELP METHODS
    // *************************************************************************************************

    private fun updateEmptyStateView(){
        hidePostsRecyclerView()
        displayEmptyMessageFragment()
    }

    private fun showPostList(){
        hideEmptyMessageFragment()
        displayPostsRecyclerView()
    }

    private fun displayEmptyMessageFragment() {
        emptyMessageLayout?.visibility = View.VISIBLE
    }

    private fun displayPostsRecyclerView() {
        recyclerView?.visibility = View.VISIBLE
    }

    private fun hideEmptyMessageFragment() {
        emptyMessageLayout?.visibility = View.GONE
    }

    private fun hidePostsRecyclerView() {
        // Binds an empty adapter rather than only hiding the list, so the previous posts are
        // dropped from the RecyclerView.
        adapter = PostRecyclerViewAdapter(emptyList(), this)
        PostFragmentUtilities.recyclerViewLayoutManagerAndAdapterBind(recyclerView, activity, adapter)
        PostFragmentUtilities.scrollToPosition(recyclerView)
        recyclerView?.visibility = View.GONE
    }

    private fun setEmptyMessageFragmentMsg(@StringRes id: Int) {
        if (emptyMessageLayout != null) {
            // The TextView lookup may return null when the id is absent; the text is then left
            // unset.
            val tv = emptyMessageLayout!!.findViewById<TextView>(R.id.emptyMessageLayout_tv)
            tv?.text = getString(id)
        }
    }

    private fun setEmptyMessageFragmentImage(context: Context, @DrawableRes id: Int) {
        if (emptyMessageLayout != null) {
            val icon = emptyMessageLayout!!.findViewById<ImageView>(R.id.no_content_image)
            icon?.setImageDrawable(ContextCompat.getDrawable(context, id))
        }
    }

    /**
     * Each call builds a new ShopPostsPresenter.
     */
    override fun createPresenter(): ViperPresenter<ShopPostsContract.View> = ShopPostsPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_moviper_post
}
