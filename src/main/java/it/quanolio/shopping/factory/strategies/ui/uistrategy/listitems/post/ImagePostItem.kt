/*
 * Shows a post as an image card: the constructor strikes through the old-price text, then attaches
 * a new PostPresenter, which is not stored in a field of this class. The PostContract.View calls
 * show or hide the title and price rows, set the shop name, and load either a resized media image
 * or a video thumbnail into one shared image view. Taps on the image, shop name and video button
 * are pushed as the holder's layoutPosition into the matching PublishSubjects. Many contract calls
 * have empty bodies, so discount, expiry, read-more, reserve and zoom requests leave this card
 * unchanged.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.listitems.post

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import io.reactivex.subjects.PublishSubject

import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.BaseRxViewHolder
import it.quanolio.shopping.ui.posts.listitem.PostContract
import it.quanolio.shopping.ui.posts.listitem.PostPresenter
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.UIUtils

// Views of post_image_list_item, looked up in the item view.
private val View.post_vh_constaint_layout: ConstraintLayout get() = findViewById(R.id.post_vh_constaint_layout)
/**
 * Each of these getters calls findViewById again on every access; no view reference is cached.
 */
private val View.post_vh_error_linear_layout: LinearLayout get() = findViewById(R.id.post_vh_error_linear_layout)
private val View.post_vh_image_reset_photo_view: ImageView get() = findViewById(R.id.post_vh_image_reset_photo_view)
private val View.post_vh_loading_progress_bar: ProgressBar get() = findViewById(R.id.post_vh_loading_progress_bar)
private val View.post_vh_price_before_label_text_view: TextView get() = findViewById(R.id.post_vh_price_before_label_text_view)
private val View.post_vh_price_before_text_view: TextView get() = findViewById(R.id.post_vh_price_before_text_view)
private val View.post_vh_price_label_text_view: TextView get() = findViewById(R.id.post_vh_price_label_text_view)
private val View.post_vh_price_text_view: TextView get() = findViewById(R.id.post_vh_price_text_view)
private val View.post_vh_shop_name: TextView get() = findViewById(R.id.post_vh_shop_name)
private val View.post_vh_title: TextView get() = findViewById(R.id.post_vh_title)
private val View.post_vh_youtube_image_button: View get() = findViewById(R.id.post_vh_youtube_image_button)

class ImagePostItem(itemView: View, parentOnDestroy: PublishSubject<Context>) :
        BaseRxViewHolder<Post>(itemView, parentOnDestroy), PostContract.View {


    // Click subjects carry the item's layoutPosition rather than the Post, so subscribers must map
    // the number back to their own list.
    override val imageClicked: PublishSubject<Int> = PublishSubject.create()
    override val youtubeButtonClicked: PublishSubject<Int> = PublishSubject.create()
    override val shopTitleClicked: PublishSubject<Int> = PublishSubject.create()
    override val readMoreClicked: PublishSubject<Int> = PublishSubject.create()
    override val reserveBannerClicked: PublishSubject<Int> = PublishSubject.create()
    override val reserveButtonClicked: PublishSubject<Int> = PublishSubject.create()
    override val imageScaleChanged: PublishSubject<Float> = PublishSubject.create()


    // The init block runs once per holder, so the strike-through flag set here stays on for every
    // later price text.
    init {
        initViews()

        PostPresenter().attachView(this)
    }


    // OR-ing the flag keeps the paint flags the TextView already has and only adds strike-through.
    private fun initViews() {
        //strike through price before text
        itemView.post_vh_price_before_text_view.paintFlags = itemView.post_vh_price_before_text_view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    // This is only called from showYouTubeThumbnail, and each call replaces the button's previous
    // listener rather than adding a second one.
    private fun setupYouTubeClickListener() {
        itemView.post_vh_youtube_image_button.setOnClickListener {
            youtubeButtonClicked.onNext(layoutPosition)
        }
    }


    // Empty body: the card's views are left as they are.
    override fun hideClickAndCollectButtons() {}

    override fun hidePostNameText() {
        itemView.post_vh_title.gone()
    }

    override fun hideDiscountText() {
    }

    override fun hideExpireText() {
    }

    // The value and its label are hidden together, and setAndShowPriceBeforeText shows both again.
    override fun hidePriceBeforeText() {
        itemView.post_vh_price_before_text_view.gone()
        itemView.post_vh_price_before_label_text_view?.gone()
    }

    // showPriceDetails has an empty body, so the rows hidden here come back only through
    // setAndShowPriceText and setAndShowPriceBeforeText.
    override fun hidePriceDetails() {
        hidePriceText()
        hidePriceBeforeText()
    }

    override fun hidePriceText() {
        itemView.post_vh_price_text_view.gone()
        itemView.post_vh_price_label_text_view.gone()
    }


    override fun setAndShowDiscountText(discountText: String) {
    }

    override fun setAndShowExpireText(expireText: String) {
    }

    // show() is needed because an earlier hidePostNameText on this holder leaves the title gone.
    override fun setAndShowPostNameText(postName: String) {
        itemView.post_vh_title.show()
        itemView.post_vh_title.text = postName
    }

    override fun setAndShowPriceBeforeText(priceBeforeText: String) {
        itemView.post_vh_price_before_text_view.show()
        itemView.post_vh_price_before_label_text_view.show()
        itemView.post_vh_price_before_text_view.text = priceBeforeText
    }

    override fun setAndShowPriceText(priceText: String) {
        itemView.post_vh_price_text_view.show()
        itemView.post_vh_price_label_text_view.show()
        itemView.post_vh_price_text_view.text = priceText
    }

    override fun setAndShowReadMoreText(readMoreText: String) {
    }

    // Only the text is set here; the shop name's visibility is never changed by this class.
    override fun setAndShowShopTitleText(shopTitle: String) {
        itemView.post_vh_shop_name.text = shopTitle
    }

    override fun setupImageClickListener() {
        itemView.post_vh_image_reset_photo_view.setOnClickListener {
            imageClicked.onNext(layoutPosition)
        }
    }

    override fun setupReadMoreClickListener() {
    }

    override fun setupReserveClickListeners() {
    }

    override fun setupShopTitleClickListener() {
        itemView.post_vh_shop_name.setOnClickListener {
            shopTitleClicked.onNext(layoutPosition)
        }
    }

    override fun showClickAndCollectButtons() {
    }

    override fun showPriceDetails() {
    }

    // The video button is hidden first, so a holder that last showed a video no longer shows it.
    // When media is null, only the button is hidden and the image view keeps whatever it showed
    // before. For non-null media, the aspect ratio is applied from height and width before the
    // resized image loads. That load gets the application context plus the progress bar and error
    // layout.
    override fun showRegularThumbnail(media: Media?) {
        itemView.post_vh_youtube_image_button?.gone()
        media?.let {
            UIUtils.setAspectRatioForImage(itemView.post_vh_constaint_layout, itemView.post_vh_image_reset_photo_view, it.height, it.width)

            ImageHelper.loadResizedImage(QuanolioApplication.getAppContext(),
                    media,
                    ImageHelper.ImageSize.MOBILE,
                    itemView.post_vh_image_reset_photo_view,
                    itemView.post_vh_constaint_layout,
                    itemView.post_vh_loading_progress_bar,
                    itemView.post_vh_error_linear_layout)
        }
    }

    // The URL goes straight into the image view, with no aspect-ratio update and no progress or
    // error views, and only then is the button's click listener wired.
    override fun showYouTubeThumbnail(videoUrl: String) {
        itemView.post_vh_youtube_image_button?.show()
        ImageHelper.loadImage(videoUrl, itemView.post_vh_image_reset_photo_view)
        setupYouTubeClickListener()
    }

    override fun startZoomAnimation(durationMillis: Long, index: Int, reverse: Boolean) {
    }

}
