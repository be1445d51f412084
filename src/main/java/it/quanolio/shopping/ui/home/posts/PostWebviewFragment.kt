/*
 * Shows a post's HTML in a WebView, using the local HTML cache when it has the post and otherwise
 * downloading the content through the API and caching it. The page runs with JavaScript on and
 * gets a QuanolioAppObject bridge that carries the public key, the stored guest's id and the theme
 * colours as hex strings. JavaScript confirm prompts appear as native alerts titled with the
 * organization name, and reserve clicks from the page start the reservation flow for the matching
 * stored post. Realm is opened in onCreate and closed in onDestroy. The guest is read in
 * onCreateView, which must run before any HTML is loaded.
 */
package it.quanolio.shopping.ui.home.posts

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm
import it.quanolio.androidsdk.api.QuanolioAppObject
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.posts.reservations.ReservationsView
import it.quanolio.shopping.util.NoInternetRetryDialog
import it.quanolio.shopping.util.PostHTMLCacheManager
import java.io.IOException
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostWebviewFragment : DetailsContentFragment<Post>(), QuanolioAppObject.OnReservationButtonClicked {

    private var currentPost: Post? = null
    private var webView: WebView? = null
    private var realm: Realm? = null
    private var mallName: String? = null

    private var guest: Guest? = null

    private val api: IQuanolioApi by inject()

    /**
     * Shows a "loading" dialog, requests the post with its "content" field, caches the returned
     * HTML and then displays it. On failure it offers a retry dialog whose button goes back
     * instead. Without a context it does nothing.
     */
    private fun fetchAndDisplayPostContent(post: Post) {
        val ctx = context
        if (ctx != null) {
            val alert = AlertDialog.Builder(ctx).setTitle(R.string.loading).show()
            val call = api.postsIdGet(post.id, "content")
            call.enqueue(object : Callback<Post> {
                override fun onResponse(call: Call<Post>, response: Response<Post>) {
                    alert.dismiss()
                    if (response.body() != null && response.body()!!.content != null) {
                        try {
                            // A failed cache write is only logged, and the fetched page is still
                            // shown.
                            PostHTMLCacheManager.saveHtmlForPost(ctx, response.body())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        // The response can arrive after the fragment is detached, and then the
                        // WebView is not touched.
                        if (!isDetached) {
                            loadWebViewAndRemoveSpinner(response.body()!!.content.html)
                        }
                    }
                }

                override fun onFailure(call: Call<Post>, t: Throwable) {
                    alert.dismiss()
                    val that = this@PostWebviewFragment
                    NoInternetRetryDialog(activity,  {
                        dialogInterface, i ->  that.activity?.onBackPressed() }, null)
                }

            })
        }
    }

    private fun getActionGradient(): Array<String> {
        val intColors: IntArray = resources.getIntArray(R.array.action_gradient_array)
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF3366CC becomes "#3366CC".
        val formattedColors = intColors.map { String.format("#%06X", 0xFFFFFF and it) }
        return formattedColors.toTypedArray()
    }

    private fun getColorFromId(colorId: Int): String {
        val color = ContextCompat.getColor(requireContext(), colorId)
        return String.format("#%06X", 0xFFFFFF and color)
    }

    /**
     * These keys and hex values are what the page's script receives through the bridge object.
     */
    private fun getColors(): Map<String, Any> {
        return mapOf(
                "action" to getColorFromId(R.color.action),
                "state" to getColorFromId(R.color.state),
                "action_gradient" to getActionGradient()
        )
    }

    fun loadWebViewAndRemoveSpinner(htmlData: String?) {
        try {
            // This needs guest to have been loaded in onCreateView. Only IllegalStateException is
            // caught, which getString throws when the fragment is not attached.
            webView?.addJavascriptInterface(QuanolioAppObject(getString(R.string.QUANOLIO_PUBLIC_KEY), guest!!.id, context, this, getColors()), "QuanolioAppObject")
            webView?.loadDataWithBaseURL("", htmlData, "text/html", "utf-8", "")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        realm = QuanolioRealm.getRealm()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The first stored Organization's name titles the confirm dialogs, with the app name as
        // the fallback.
        val mall = realm?.where(Organization::class.java)?.findFirst() as Organization?
        mallName = if (mall == null) resources.getString(R.string.app_name) else mall.name

        val rootView = inflater.inflate(R.layout.fragment_info, container, false)
        webView = rootView.findViewById(R.id.fragment_info_webview)
        webView?.webChromeClient = object : WebChromeClient() {
            // Returning true tells the WebView the prompt is handled here, and the script waits
            // until OK or Cancel resolves the result.
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                context?.let {
                    AlertDialog.Builder(it)
                            .setTitle(mallName)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok) {
                                _, _ -> result.confirm()
                            }
                            .setNegativeButton(android.R.string.cancel) {
                                _, _ -> result.cancel()
                            }
                            .create()
                            .show()
                }

                return true
            }
        }

        webView?.settings?.javaScriptEnabled = true
        webView?.isHorizontalScrollBarEnabled = true
        // The stored guest supplies the id handed to the JavaScript bridge.
        guest = realm?.where(Guest::class.java)?.findFirst() as Guest?
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the Realm instance opened in onCreate.
        realm?.close()
    }

    override fun onReserveButtonClicked(post_id: Int) {

        // The view is built now, while the activity is known, and used later in the subscriber.
        val reservationsViewRef = if (activity == null) null else ReservationsView(activity!!)
        // Realm instances belong to the thread that opened them, so the lookup is subscribed on
        // the main thread where onCreate opened realm. The subscriber ignores the error argument.
        Single.fromCallable {

            return@fromCallable realm?.where(Post::class.java)?.equalTo("id", post_id)?.findFirst() as Post?

        }.subscribeOn(AndroidSchedulers.mainThread()).subscribe { post, _ ->
            if (post != null && reservationsViewRef != null) {
                reservationsViewRef.startReservationProcess(post)
            }
        }
    }

    /**
     * Called with the post to show. The cached HTML wins, and a network fetch happens only when
     * the cache has nothing or reading it throws.
     */
    override fun updateUI(dataObject: Post) {
        currentPost = dataObject
        var htmlData: String? = null

        try {
            // The application context is used because the cache read does not depend on this
            // fragment being attached.
            htmlData = PostHTMLCacheManager.getHtmlForPost(QuanolioApplication.getAppContext(), dataObject)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (htmlData == null) {
            fetchAndDisplayPostContent(dataObject)
        } else {
            loadWebViewAndRemoveSpinner(htmlData)
        }
    }
}
