/*
 * Supplies posts for the details screen. It reads the requested posts from Realm, fetches any
 * missing ones with their content from the API, caches their HTML and stores them. It then keeps
 * the combined list, which getDataObject searches by id. It also resolves a post's shop to decide
 * whether and where the middle button leads, logs view and click events, and prefetches a post's
 * HTML so it is cached and prerendered before the post is opened.
 */
package it.quanolio.shopping.ui.posts.details

import android.webkit.WebView

import io.reactivex.Single

import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.model.NavResult
import it.quanolio.shopping.model.ShopNavigator
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.ui.home.posts.CommonQueries
import it.quanolio.shopping.util.PostHTMLCacheManager
import it.quanolio.shopping.util.events.model.Events

import java.io.IOException

import timber.log.Timber

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostDetailsInteractor : ViperDetailsInteractor<Post>(), PostDetailsContract.Interactor, KoinComponent {

    /**
     * Resolved lazily from Koin on first use.
     */
    private val api: IQuanolioApi by inject()

    //region Realm
    override fun getShopForPost(post: Post): Shop? = CommonQueries.getShopForPost(QuanolioRealm.getRealm(), post)
    //endregion

    override fun middleButtonDestination(post: Post): NavResult
    {
        // A post without a shop gives NONE, which shouldShowMiddleButton uses to hide the button;
        // otherwise ShopNavigator picks the destination.
        val shop = getShopForPost(post) ?: return NavResult.NONE
        return ShopNavigator(shop).navResult()
    }

    override fun logMiddleButtonClicked(post: Post)
    {
        // Nothing is logged when the post has no shop.
        getShopForPost(post)?.let { Events.clickedToShop(it, post) }
    }

    override fun setupDataObjects(objectsIds: IntArray): Single<List<Post>>
    {
        // Init by retrieving posts with provided ids from realm.
        val stored_posts: List<Post> = objectsIds.toList().mapNotNull {
            // Each id is looked up on its own; ids with no stored post are dropped by mapNotNull,
            // so stored_posts can be shorter than objectsIds.
            QuanolioRealm.getRealm().where(Post::class.java)
                    .equalTo("id", it)
                    .findFirst()
        }

        // If all requested posts are already stored just use them.
        val fetch: Single<List<Post>> = if (stored_posts.size == objectsIds.size) {
            Single.just(stored_posts)
        } else {
            // Get ids of posts already retrieved.
            val stored_posts_ids: List<Int> = stored_posts.map { it.id }
            // Get ids of posts that need to be retrieved
            val posts_ids: Set<Int> = objectsIds.subtract(stored_posts_ids)

            /**
             * Retrieve details of posts with missing ids and combine them with already found ones.
             */
            val singles: List<Single<Post>> = posts_ids.map { postId ->
                Single.create<Post>({
                    // Single.create runs this block on each subscription, so the request is sent
                    // only when someone subscribes, and the Single completes from the Retrofit
                    // callback.
                    api.postsIdGet(postId, "content").enqueue(object : Callback<Post> {
                        override fun onFailure(call: Call<Post>, t: Throwable)
                        {
                            it.onError(t)
                        }

                        override fun onResponse(call: Call<Post>, response: Response<Post>)
                        {
                            val post = response.body()
                            // A null body, as for an HTTP error status, or a post without content
                            // fails this Single, and through Single.zip the whole fetch.
                            if (post?.content != null) {
                                try {
                                    // An IOException from saving the HTML is only printed; the
                                    // post is still emitted below.
                                    PostHTMLCacheManager.saveHtmlForPost(QuanolioApplication.getAppContext(), post)
                                    val realm = QuanolioRealm.getRealm()
                                    // copyToRealmOrUpdate replaces any stored post with the same
                                    // primary key, so a later setupDataObjects call can find this
                                    // post locally.
                                    realm.executeTransaction({
                                        realm.copyToRealmOrUpdate(post)
                                    })
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }

                                it.onSuccess(post)
                            } else {
                                it.onError(RuntimeException("No response"))
                            }
                        }
                    })
                })
            }

            // zip waits for every fetched post and lists them first, in posts_ids order, followed
            // by the stored ones; e.g. requested [3, 7, 9] with 7 stored gives [3, 9, 7], not the
            // requested order.
            Single.zip(singles) { results ->
                results.toMutableList().apply { addAll(stored_posts) }.toMutableList() as List<Post>
            }
        }

        // Each subscription sends the pending requests again and overwrites dataObjectsList on
        // success; on error the list is left unchanged.
        return fetch.doOnSuccess({
            dataObjectsList = it
        })
    }

    override fun getDataObject(objectId: Int?): Post?
    {
        // Linear search; a null id, an id that was not loaded or a still-null list all give null.
        return dataObjectsList?.firstOrNull { it.id == objectId }
    }

    override fun logObjectDetailsClosed(currentObj: Post)
    {
        Timber.d("stopping to track ${currentObj.name}")
        Events.stopPostDetailView(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: Post)
    {
        Events.startPostDetailView()
        Timber.d("starting to track ${newDataObj.name}")
    }

    /**
     * Creates a WebView on the application context and loads the cached HTML into it; no reference
     * to the WebView is kept after this method returns.
     */
    private fun prerenderHTML(post: Post)
    {
        // Initially send HTML to WebView performing an unused loadData operation.
        val webView = WebView(QuanolioApplication.getAppContext())
        val posts_html = PostHTMLCacheManager.getHtmlForPost(QuanolioApplication.getAppContext(), post)
        webView.loadDataWithBaseURL("", posts_html, "text/html; charset=UTF-8", null, null)
    }

    private fun shouldCacheHTML(post: Post?): Boolean
    {
        val posts_html = PostHTMLCacheManager.getHtmlForPost(QuanolioApplication.getAppContext(), post)
        // True when the cache has no HTML for the post, either null or empty.
        return posts_html.isNullOrEmpty()
    }

    override fun prefetchObject(objToPrefetch: Post)
    {
        // On a cache miss the post is downloaded with content, its HTML is saved and then
        // prerendered; unlike setupDataObjects, the post is not written to Realm.
        if (shouldCacheHTML(objToPrefetch)) {
            /**
             * Retrieve post to save HTML locally in order to avoid a future call
             * when post details are opened.
             */
            api.postsIdGet(objToPrefetch.id, "content").enqueue(
                    object : Callback<Post>
                    {
                        override fun onResponse(call: Call<Post>, response: Response<Post>)
                        {
                            // A null body, as for an error status, is ignored.
                            response.body()?.apply {
                                try {
                                    PostHTMLCacheManager.saveHtmlForPost(QuanolioApplication.getAppContext(), this)
                                    // Pre-render the HTML content obtained.
                                    prerenderHTML(this)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        // Failures are ignored, leaving the cache as it was.
                        override fun onFailure(call: Call<Post>, t: Throwable)
                        {
                        }
                    }
            )
        } else {
            /**
             * If the content was already downloaded and thus cached, just
             * pre-render the HTML content.
             */
            prerenderHTML(objToPrefetch)
        }
    }

    override fun shouldShowMiddleButton(currentObj: Post): Boolean
    {
        // The button is shown exactly when the post has a shop that ShopNavigator maps to
        // something other than NONE.
        return middleButtonDestination(currentObj) != NavResult.NONE
    }
}
