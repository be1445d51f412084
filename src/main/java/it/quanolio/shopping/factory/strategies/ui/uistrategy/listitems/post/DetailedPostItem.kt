/*
 * Renders one post in a list row: its price, discount, expiry, title, shop title, an image or
 * YouTube thumbnail, and a fade of the detail panels. The init block prepares a few views and then
 * passes the holder to a new PostPresenter through attachView, as a PostContract.View. The
 * overriding methods below are the view side of that contract: show/hide pairs for each field, and
 * setup methods for the click listeners. Clicks do not act here. Each listener publishes the row's
 * layoutPosition on a PublishSubject, and zooming publishes the image scale. Views are looked up
 * through itemView.findViewById on each call, mostly with safe calls, so an id missing from the
 * layout is skipped.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.listitems.post

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import io.reactivex.subjects.PublishSubject

import com.google.android.flexbox.FlexboxLayout

import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.BaseRxViewHolder
import it.quanolio.shopping.ui.home.posts.views.photoview.ResetPhotoView
import it.quanolio.shopping.ui.posts.listitem.PostContract
import it.quanolio.shopping.ui.posts.listitem.PostPresenter
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.UIUtils

/**
 * parentOnDestroy goes unchanged to BaseRxViewHolder. Every view this holder touches lives inside
 * itemView.
 */
class DetailedPostItem(itemView: View, parentOnDestroy: PublishSubject<Context>): BaseRxViewHolder<Post>(itemView, parentOnDestroy), PostContract.View {

    /**
     * The Int subjects carry the adapter position read when the click happens, not when the post
     * was bound. For example, tapping the image in the third visible row emits 2.
     */
    override val imageClicked: PublishSubject<Int> = PublishSubject.create()
    override val youtubeButtonClicked: PublishSubject<Int> = PublishSubject.create()
    override val shopTitleClicked: PublishSubject<Int> = PublishSubject.create()
    override val readMoreClicked: PublishSubject<Int> = PublishSubject.create()
    override val reserveBannerClicked: PublishSubject<Int> = PublishSubject.create()
    override val reserveButtonClicked: PublishSubject<Int> = PublishSubject.create()
    /**
     * Emits the absolute scale the photo view reports after each zoom change, not a delta.
     */
    override val imageScaleChanged: PublishSubject<Float> = PublishSubject.create()

    /**
     * initViews runs before attachView, so the strike-through and the placeholder click listener
     * are in place before the holder is handed over.
     */
    init {
        initViews()
        // No field keeps the presenter; the holder keeps no reference to it.
        PostPresenter().attachView(this)
    }

    /**
     * The empty listener makes the click-and-collect view clickable, so its taps are consumed and
     * do nothing until setupReserveClickListeners replaces it.
     */
    private fun initViews() {
        // consume clicks on the click & collect button
        itemView.findViewById<TextView>(R.id.t_btn_click_collect)?.setOnClickListener { }

        // The OR adds the strike-through flag and keeps the existing paint flags, so running it
        // again changes nothing.
        itemView.findViewById<TextView>(R.id.tv_post_price_before).paintFlags = itemView.findViewById<TextView>(R.id.tv_post_price_before).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG;
    }

    /**
     * Called only from showYouTubeThumbnail. Each call replaces the previous listener instead of
     * adding another.
     */
    private fun setupYouTubeClickListener() {
        itemView.findViewById<ImageView>(R.id.btn_post_youtube).setOnClickListener({
            youtubeButtonClicked.onNext(layoutPosition)
        })
    }

    /**
     * Both reserve controls are hidden together, and showClickAndCollectButtons shows them
     * together, so they never get out of step.
     */
    override fun hideClickAndCollectButtons() {
        itemView.findViewById<TextView>(R.id.btn_reserve_item)?.gone()
        itemView.findViewById<TextView>(R.id.t_btn_click_collect)?.gone()
    }

    override fun hideDiscountText() {
        itemView.findViewById<TextView>(R.id.tv_post_price_save)?.gone()
        itemView.findViewById<TextView>(R.id.tv_post_price_save_label)?.gone()
    }

    override fun hideExpireText() {
        itemView.findViewById<TextView>(R.id.tv_post_expire)?.gone()
    }

    override fun hidePostNameText() {
        itemView.findViewById<TextView>(R.id.vt_post_title)?.gone()
    }

    override fun hidePriceBeforeText() {
        itemView.findViewById<TextView>(R.id.tv_post_price_before)?.gone()
        itemView.findViewById<TextView>(R.id.tv_post_price_before_label)?.gone()
    }

    /**
     * Setting the flexbox to gone hides every price row inside it, whatever visibility each child
     * has.
     */
    override fun hidePriceDetails() {
        // make price details gone!!
        itemView.findViewById<FlexboxLayout>(R.id.fbl_post_price_details)?.gone()
    }

    override fun hidePriceText() {
        itemView.findViewById<TextView>(R.id.tv_post_price)?.gone()
        itemView.findViewById<TextView>(R.id.tv_post_price_label)?.gone()
    }

    /**
     * The label and the value are shown as a pair, and the text is set after they become visible.
     * The same pattern holds for the other setAndShow methods below.
     */
    override fun setAndShowDiscountText(discountText: String) {
        itemView.findViewById<TextView>(R.id.tv_post_price_save)?.show()
        itemView.findViewById<TextView>(R.id.tv_post_price_save_label)?.show()


        itemView.findViewById<TextView>(R.id.tv_post_price_save)?.text = discountText
    }

    override fun setAndShowExpireText(expireText: String) {
        itemView.findViewById<TextView>(R.id.tv_post_expire)?.show()

        itemView.findViewById<TextView>(R.id.tv_post_expire)?.text = expireText
    }

    override fun setAndShowPostNameText(postName: String) {
        itemView.findViewById<TextView>(R.id.vt_post_title)?.show()

        itemView.findViewById<TextView>(R.id.vt_post_title)?.text = postName
    }

    override fun setAndShowPriceBeforeText(priceBeforeText: String) {
        itemView.findViewById<TextView>(R.id.tv_post_price_before)?.show()
        itemView.findViewById<TextView>(R.id.tv_post_price_before_label)?.show()

        itemView.findViewById<TextView>(R.id.tv_post_price_before)?.text = priceBeforeText
    }

    override fun setAndShowPriceText(priceText: String) {
        itemView.findViewById<TextView>(R.id.tv_post_price)?.show()
        itemView.findViewById<TextView>(R.id.tv_post_price_label)?.show()

        itemView.findViewById<TextView>(R.id.tv_post_price)?.text = priceText
    }

    /**
     * Unlike the other setAndShow methods, this one only sets the text and leaves the button's
     * visibility as it is.
     */
    override fun setAndShowReadMoreText(readMoreText: String) {
        itemView.findViewById<TextView>(R.id.btn_post_read_more)?.text = readMoreText
    }

    override fun setAndShowShopTitleText(shopTitle: String) {
        // When the row sits in a ShopPostsActivity, the shop title is hidden and shopTitle is
        // ignored. Anywhere else it is shown with the given text.
        if(itemView.context is ShopPostsActivity) {
            itemView.findViewById<TextView>(R.id.tv_shop_title)?.gone()
        } else {
            itemView.findViewById<TextView>(R.id.tv_shop_title)?.show()
            itemView.findViewById<TextView>(R.id.tv_shop_title)?.text = shopTitle
        }
    }

    override fun setupImageClickListener() {
        itemView.findViewById<ResetPhotoView>(R.id.rpvPostImage)?.setOnClickListener {
            imageClicked.onNext(layoutPosition)
        }
    }

    /**
     * The read-more view gets its listener here, while setAndShowReadMoreText only sets its label.
     */
    override fun setupReadMoreClickListener() {
        itemView.findViewById<TextView>(R.id.btn_post_read_more)?.setOnClickListener({
           readMoreClicked.onNext(layoutPosition)
        })
    }

    /**
     * The click-and-collect listener set here replaces the empty one from initViews, so from now
     * on its taps emit on reserveBannerClicked.
     */
    override fun setupReserveClickListeners() {
        itemView.findViewById<TextView>(R.id.btn_reserve_item)?.setOnClickListener {
            reserveButtonClicked.onNext(layoutPosition)
        }

        itemView.findViewById<TextView>(R.id.t_btn_click_collect)?.setOnClickListener({
            reserveBannerClicked.onNext(layoutPosition)
        })
    }

    override fun setupShopTitleClickListener() {
        // Clickable is set explicitly, so the title reacts to taps as well as having a listener.
        itemView.findViewById<TextView>(R.id.tv_shop_title)?.isClickable = true
        itemView.findViewById<TextView>(R.id.tv_shop_title)?.setOnClickListener {
            shopTitleClicked.onNext(layoutPosition)
        }
    }

    override fun showClickAndCollectButtons() {
        itemView.findViewById<TextView>(R.id.btn_reserve_item)?.show()
        itemView.findViewById<TextView>(R.id.t_btn_click_collect)?.show()
    }

    override fun showPriceDetails() {
        // make price details visible!!
        itemView.findViewById<FlexboxLayout>(R.id.fbl_post_price_details)?.show()
    }

    /**
     * The YouTube button is hidden whatever media is. When media is null, no image is loaded, no
     * aspect ratio is set and no scale listener is attached.
     */
    override fun showRegularThumbnail(media: Media?) {
        itemView.findViewById<ImageView>(R.id.btn_post_youtube)?.gone()

        media?.let {
            // The container and photo view are sized from the media's height and width before
            // loading starts, so the space is reserved while the loading placeholder shows.
            UIUtils.setAspectRatioForImage(itemView.findViewById(R.id.cl_image_post), itemView.findViewById(R.id.rpvPostImage), it.height, it.width)
            // The loader gets the loading and error placeholders along with the targets. It uses
            // the application context, so the load is not tied to this row's context.
            ImageHelper.loadResizedImage(
                    QuanolioApplication.getAppContext(),
                    it,
                    ImageHelper.ImageSize.MOBILE,
                    itemView.findViewById(R.id.rpvPostImage),
                    itemView.findViewById(R.id.cl_image_post),
                    itemView.findViewById(R.id.pbLoadingPlaceHolder),
                    itemView.findViewById(R.id.llErrorPlaceHolder))

            // publish the image's current scale whenever it changes
            itemView.findViewById<ResetPhotoView>(R.id.rpvPostImage)?.setOnScaleChangeListener { _, _, _ ->
                imageScaleChanged.onNext(itemView.findViewById<ResetPhotoView>(R.id.rpvPostImage).scale)
            }
        }

    }

    /**
     * The button is shown and the URL is loaded straight into the same photo view, with no
     * resizing. The click listener is set on every call.
     */
    override fun showYouTubeThumbnail(videoUrl: String) {
        itemView.findViewById<ImageView>(R.id.btn_post_youtube)?.show()
        ImageHelper.loadImage(
                videoUrl, itemView.findViewById(R.id.rpvPostImage))
        setupYouTubeClickListener()
    }


    /**
     * One AlphaAnimation fades the details wrapper, the actions wrapper and, if animateCncButton
     * is set, the click-and-collect button. VISIBLE fades from 0 to 1. Any other value fades from
     * 1 to 0. For example, with duration 300 and View.GONE, the views stay visible while they fade
     * out over 300 ms, then become gone.
     */
    override fun startZoomAnimation(duration: Long, targetVisibility: Int, animateCncButton: Boolean) {
        val animation =
                if (targetVisibility == View.VISIBLE)
                    AlphaAnimation(0.0f, 1.0f)
                else
                    AlphaAnimation(1.0f, 0.0f)
        animation.duration = duration
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(a: Animation) {
                // nothing to do here !!
            }

            // On a fade-out, visibility is applied only when the fade ends, so the wrapper stays visible
            // for the whole animation. clearAnimation then detaches the animation from each view.
            override fun onAnimationEnd(a: Animation) {
                itemView.findViewById<LinearLayout>(R.id.ll_details_wrapper)?.visibility = targetVisibility
                itemView.findViewById<RelativeLayout>(R.id.rl_actions_wrapper)?.visibility = targetVisibility

                itemView.findViewById<LinearLayout>(R.id.ll_details_wrapper)?.clearAnimation()
                itemView.findViewById<RelativeLayout>(R.id.rl_actions_wrapper)?.clearAnimation()

                // The button is changed only when animateCncButton is true. Otherwise its
                // visibility stays as the show/hide methods left it.
                if (animateCncButton) {
                    itemView.findViewById<TextView>(R.id.t_btn_click_collect)?.visibility = targetVisibility
                    itemView.findViewById<TextView>(R.id.t_btn_click_collect)?.clearAnimation()
                }
            }

            override fun onAnimationRepeat(a: Animation) {
                // nothing to do here !!
            }
        })

        // For a fade-in, the views are made visible first. A gone view is not drawn, so without
        // this the animation would not be seen. Alpha starts at 0, so the views do not flash
        // before fading in.
        if (targetVisibility == View.VISIBLE) {
            itemView.findViewById<LinearLayout>(R.id.ll_details_wrapper)?.visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rl_actions_wrapper)?.visibility = View.VISIBLE
            if (animateCncButton) {
                itemView.findViewById<TextView>(R.id.t_btn_click_collect)?.visibility = View.VISIBLE
            }
        }
        // All the views share one animation instance, so they fade in step.
        itemView.findViewById<LinearLayout>(R.id.ll_details_wrapper)?.startAnimation(animation)
        itemView.findViewById<RelativeLayout>(R.id.rl_actions_wrapper)?.startAnimation(animation)
        if (animateCncButton) {
            itemView.findViewById<TextView>(R.id.t_btn_click_collect)?.startAnimation(animation)
        }
    }
}
