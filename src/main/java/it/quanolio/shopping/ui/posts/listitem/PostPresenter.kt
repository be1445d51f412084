/*
 * Drives one post row in a list: when the view binds a new Post, it stores the post with its shop
 * and organization from the interactor, then fills the shop title, thumbnail, post name, expiry
 * text, price block and buttons in turn. Click and pinch-scale streams from the view turn into
 * interactor logging, saving the row position and routing calls. All handlers read the stored
 * post, shop and organization, so they act on whatever post was bound last and skip their
 * post-related work before the first bind. Subscriptions are registered in attachView and end when
 * the parent's destroy stream detaches the view.
 */
package it.quanolio.shopping.ui.posts.listitem

import android.content.Context
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.postfield.CouponContent
import it.quanolio.shopping.util.postfield.VideoContent
import it.quanolio.shopping.util.subscribeSafe
import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.json.JSONException

class PostPresenter: BaseRxPresenter<PostContract.View, PostContract.Interactor,
    PostContract.Routing>() {
    private var imageZoomed: Boolean = false
    /**
     * Last zoom state that was animated; handleImageScale compares against it so an animation runs
     * only when the direction flips, and each bind resets it to ZOOM_OUT.
     */
    private var zoomDirection: ZoomDirection = ZoomDirection.ZOOM_OUT

    enum class ZoomDirection {
        ZOOM_IN,
        ZOOM_OUT
    }

    /**
     * Post of the latest bind; every config and click method reads it, and it stays null until the
     * first newDataObjectBound emission.
     */
    private var postDataObject: Post? = null
    private var postShop: Shop? = null
    private var postOrganization: Organization? = null


    override fun attachView(view: PostContract.View) {
        super.attachView(view)

        // data updates
        addSubscription(
                view.newDataObjectBound.subscribeSafe {
                    // These fields are set before the config calls because each of those methods
                    // reads postDataObject, postShop or postOrganization instead of taking
                    // arguments.
                    postDataObject = it

                    postShop = interactor.getShop(it)
                    postOrganization = interactor.getOrganization()

                    configShopName()
                    setThumbnail()

                    // Zoom state is cleared on each bind so a reused row does not keep the
                    // previous post's ZOOM_IN, which would suppress the next zoom-in animation.
                    resetImageZoomStatus()
                    configPostName()
                    configPostExpiration()
                    setPriceAndDiscount()
                    setupButtons()
                }
        )

        addSubscription(
                view.parentOnDestroy.subscribeSafe { _: Context -> handleParentDestroyed() }
        )

        // data view interactions
        addSubscription(
                view.shopTitleClicked.subscribeSafe { handleShopTitleClick(it) }
        )

        addSubscription(
                view.readMoreClicked.subscribeSafe { handleReadMoreClick(it) }
        )

        addSubscription(
                view.reserveButtonClicked.subscribeSafe { handleReserveButtonClick(it) }
        )
        addSubscription(
                view.reserveBannerClicked.subscribeSafe { handleReserveBannerClick(it) }
        )

        addSubscription(
                view.imageClicked.subscribeSafe { handleImageClicked(it) }
        )
        // The safe call yields null instead of a subscription when the view offers no such stream.
        addSubscription(
                view.youtubeButtonClicked?.subscribeSafe { handleYoutubeButtonClicked(it) }
        )
        addSubscription(
                view.imageScaleChanged?.subscribeSafe { handleImageScale(it) }
        )
    }

    private fun handleParentDestroyed() {
        // Passing false to detachView; the parent's onDestroy emission ends this presenter's tie
        // to the view.
        detachView(false)
    }

    /**
     * Priority is shop name, then organization name, then the app name. Only the shop title gets a
     * click listener. The app name is used when neither a shop name nor an organization name exists.
     */
    private fun configShopName() {
        postShop?.let {
            if (it.name != null) {
                view?.setAndShowShopTitleText(it.name as String)
                // Title clicks are only wired in this branch, so a row titled with an organization
                // or the app name never reaches handleShopTitleClick.
                view?.setupShopTitleClickListener()
                return
            }
        }

        postOrganization?.let {
            if (it.name != null) {
                view?.setAndShowShopTitleText(postOrganization!!.name as String)
                return
            }
        }
        run {
            view?.setAndShowShopTitleText(interactor.getStringValue(R.string.app_name))
        }
    }

    /**
     * Saves the row position before routing; a shop with details opens its details screen,
     * otherwise its post list. Nothing happens when the bound post has no shop.
     */
    private fun handleShopTitleClick(position: Int) {
        postShop?.apply {
            interactor.logShopNameClicked(this)
            interactor.saveViewHolderPosition(position)

            if(interactor.shopHasDetails(this)) {
                routing.goToShopDetails(this)
            } else {
                routing.goToShopPosts(this)
            }
        }
    }

    private fun resetImageZoomStatus() {
        imageZoomed = false
        zoomDirection = ZoomDirection.ZOOM_OUT
    }

    private fun configPostName() {
        postDataObject?.let {
            // Null and empty names both hide the text, so the !! below never sees null.
            if (it.name.isNullOrEmpty()) {
                view?.hidePostNameText()
            } else {
                view?.setAndShowPostNameText(it.name!!)
            }
        }
    }

    private fun configPostExpiration() {
        // Hidden first so a row whose post has no periods shows no text left over from an earlier
        // bind.
        view?.hideExpireText()

        postDataObject?.let {
            // Each period sets the text in turn, so with several periods the last one's text is
            // what stays shown.
            it.postperiods.forEach {
                val currentDate  = Calendar.getInstance().time
                val periodStopDate = it.stop

                // Milliseconds until the period stops; TimeUnit.convert truncates, so 119 minutes
                // gives 1 hour and 47 hours gives 1 day.
                val difference = periodStopDate.time - currentDate.time

                val differenceInMinutes = TimeUnit.MINUTES.convert(difference, TimeUnit.MILLISECONDS)
                val differenceInHours = TimeUnit.HOURS.convert(difference, TimeUnit.MILLISECONDS)
                val differenceInDays = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)

                val expireIn = interactor.getStringValue(R.string.expires_in)

                // The first unit whose count fits picks the form: 45 minutes shows as 45 minutes,
                // 90 minutes as 1 hour, 3 days (4320 minutes, 72 hours) as 3 days, and 7 days or
                // more as the expires string followed by the stop date in the long date format.
                val message =
                        when {
                            differenceInMinutes < 60L ->
                                String.format(
                                        expireIn,
                                        differenceInMinutes,
                                        interactor.getPluralMinutes(PluralType.Counted(differenceInMinutes.toInt()))
                                )

                            differenceInHours < 24L ->
                                String.format(
                                        expireIn,
                                        differenceInHours,
                                        interactor.getPluralHours(PluralType.Counted(differenceInHours.toInt()))
                                )

                            differenceInDays < 7L ->
                                String.format(
                                        expireIn,
                                        differenceInDays,
                                        interactor.getPluralDays(PluralType.Counted(differenceInDays.toInt()))
                                )

                            else -> {
                                val df = DateFormat.getDateInstance(DateFormat.LONG)
                                "${interactor.getStringValue(R.string.expires)} ${df.format(periodStopDate)}"
                            }
                        }

                view?.setAndShowExpireText(message)
            }
        }
    }

    private fun handleImageClicked(position: Int) {
        openPostDetails(position)
    }

    /**
     * Above 1.1 counts as zoomed in, anything else as zoomed out. From ZOOM_OUT, scales 1.3 then
     * 1.5 start only one zoom-in animation, with 4 passed; a later 1.0 starts one zoom-out with 0.
     * The post's collectible flag is passed to the view with each animation.
     */
    private fun handleImageScale(scaleFactor: Float) {
        when {
            scaleFactor > 1.1f -> {
                imageZoomed = true

                if (zoomDirection != ZoomDirection.ZOOM_IN) {
                    zoomDirection = ZoomDirection.ZOOM_IN
                    view?.startZoomAnimation(150L, 4, isPostCollectible())
                }
            }

            else -> {
                imageZoomed = false

                if (zoomDirection != ZoomDirection.ZOOM_OUT) {
                    zoomDirection = ZoomDirection.ZOOM_OUT
                    view?.startZoomAnimation(150L, 0, isPostCollectible())
                }
            }
        }
    }

    /**
     * Same route as openPostDetails, reached from the read more button.
     */
    private fun handleReadMoreClick(position: Int) {
        interactor.saveViewHolderPosition(position)
        postDataObject?.let {
            routing.goToPostDetails(it.id, interactor.getIdsForPostDetails(view?.context, postShop))
        }
    }

    /**
     * Without a view context nothing runs, not even saving the position, because the context is
     * needed for logging.
     */
    private fun handleReserveButtonClick(position: Int) {
        val context = view?.context ?: return

        interactor.saveViewHolderPosition(position)

        postDataObject?.let {
            interactor.logReserveButtonClicked(context, it)

           routing.startReservation(it)
        }
    }

    /**
     * Same flow as the reserve button, logged as a banner click instead.
     */
    private fun handleReserveBannerClick(position: Int) {
        val context = view?.context ?: return

        interactor.saveViewHolderPosition(position)

        postDataObject?.let {
            interactor.logReserveBannerClicked(context, it)

            routing.startReservation(it)
        }
    }

    /**
     * Shared by image and video button clicks; the ids to load come from the interactor for the
     * current view context and shop, either of which may be null.
     */
    private fun openPostDetails(position: Int) {
        interactor.saveViewHolderPosition(position)

        postDataObject?.let {
            routing.goToPostDetails(it.id, interactor.getIdsForPostDetails(view?.context, postShop))
        }
    }

    private fun handleYoutubeButtonClicked(position: Int) {
        openPostDetails(position)
    }

    private fun setPriceAndDiscount() {
        // Hidden up front; only a decoded field of type 6 shows the block again.
        view?.hidePriceDetails()

        postDataObject?.let {
            it.postFields.forEach {
                val fieldTypeId = it.postFieldTypeId

                // Fields with type id 6 are decoded as CouponContent; a decode that throws or
                // gives null returns from the whole method, so no later field is read.
                if (fieldTypeId != null && fieldTypeId == 6) {
                    val content =
                            try {
                                interactor.decodePostFieldContent(it) as CouponContent?
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            } ?: return

                    view?.showPriceDetails()

                    // Each of price, price_before and discount is shown only when it has non-blank
                    // text; null or blank hides just that one text.
                    content.price.let {
                        if (it == null || it.trim().isEmpty()) {
                            view?.hidePriceText()
                        } else {
                            view?.setAndShowPriceText(it)
                        }
                    }

                    content.price_before.let {
                        if (it == null || it.trim().isEmpty()) {
                            view?.hidePriceBeforeText()
                        } else {
                            view?.setAndShowPriceBeforeText(it)
                        }
                    }

                    content.discount.let {
                        if (it == null || it.trim().isEmpty()) {
                            view?.hideDiscountText()
                        } else {
                            view?.setAndShowDiscountText(it)
                        }
                    }
                }
            }
        }
    }

    private fun setThumbnail() {
        // The image click listener is set whether or not a post is bound.
        view?.setupImageClickListener()

        postDataObject?.let {
            val postFields = it.postFields

            for (field in postFields) {
                val fieldTypeId = field.postFieldTypeId

                // The first type 3 field that decodes to VideoContent wins: its first component is
                // used as the YouTube video id for the thumbnail and the method returns. A
                // ClassCastException or JSONException only skips that field.
                if (fieldTypeId != null && fieldTypeId == 3) {

                    try {
                        val videoContent = interactor.decodePostFieldContent(field) as VideoContent
                        val videoID = videoContent.component1()
                        val videoThumbnail = "https://img.youtube.com/vi/$videoID/maxresdefault.jpg"

                        view?.showYouTubeThumbnail(videoThumbnail)
                        return
                    } catch (e: ClassCastException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            // Reached when no type 3 field decoded, including posts with no fields at all.
            view?.showRegularThumbnail(it.thumbnail)
        }
    }

    /**
     * A missing post counts as not collectible.
     */
    private fun isPostCollectible(): Boolean = postDataObject?.collectible ?: false

    private fun setupButtons() {
        // Read more is the default label; any field of type 5 replaces it with the participate
        // string, and several such fields just set the same text again.
        view?.setAndShowReadMoreText(interactor.getStringValue(R.string.read_more))
        view?.setupReadMoreClickListener()

        postDataObject?.apply {
            // Reserve listeners are only wired for collectible posts.
            if (collectible) {
                view?.showClickAndCollectButtons()
                view?.setupReserveClickListeners()
            } else {
                view?.hideClickAndCollectButtons()
            }

            // patterns iteration
            for (field in postFields) {
                val fieldTypeId = field.postFieldTypeId

                // participation pattern
                if (fieldTypeId != null && fieldTypeId == 5) {
                    view?.setAndShowReadMoreText(interactor.getStringValue(R.string.participate))
                }
            }
        }
    }

    override fun createInteractor(): PostContract.Interactor {
        return PostContract.Module.interactor()
    }

    override fun createRouting(): PostContract.Routing {
        return PostContract.Module.routing()
    }
}
