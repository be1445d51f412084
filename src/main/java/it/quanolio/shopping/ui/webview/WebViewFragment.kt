/*
 * Shows the page whose URL comes in the fragment arguments in a JavaScript-enabled WebView,
 * reloading once after a failed load and switching the host activity's loading indicator on and
 * off. onCreate reads the arguments before onCreateView starts the first load. Camera requests
 * from the page go through the runtime permission flow. The pending WebView request waits in a
 * field until the permission launcher's callback answers it.
 */
package it.quanolio.shopping.ui.webview

import android.Manifest.permission.CAMERA
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.parking.RolletParkingActivity

class WebViewFragment : Fragment() {

    private var fragmentTitle: String? = null
    private var websiteUrl: String? = null

    private var webView: WebView? = null
    /**
     * Set by onReceivedError during a load and cleared by loadUrl before each new load, so it
     * reflects only the latest attempt.
     */
    private var isLoadingError = false
    /**
     * True only while the one automatic reload runs; it is reset when that reload finishes, so a
     * later failed load gets its own retry.
     */
    private var isRetrying = false

    /**
     * Checked against the application context, so the result does not depend on the fragment being
     * attached.
     */
    private val hasCameraPermission: Boolean get() =
        ContextCompat.checkSelfPermission(QuanolioApplication.getAppContext(), CAMERA) == PERMISSION_GRANTED

    /**
     * Kept until the launcher callback runs; that callback answers it only when the user grants
     * the permission.
     */
    private var webViewPermissionRequest: PermissionRequest? = null
    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED.
     */
    private val permissionRequestLauncher = registerForActivityResult(RequestPermission()) { isGranted ->
        if (isGranted) {
            webViewPermissionRequest?.grant(arrayOf(RESOURCE_VIDEO_CAPTURE))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            websiteUrl = it.getString(WEBSITE_URL_KEY)
            fragmentTitle =  it.getString(FRAGMENT_TITLE_KEY)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)
        webView = view.findViewById<View>(R.id.webview) as WebView
        webView?.settings?.also {
            it.javaScriptEnabled = true
            it.mediaPlaybackRequiresUserGesture = false
        }
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                val permissions = request.resources
                // Only requests that include video capture are handled, and the grant covers just
                // that resource even if the page asked for more.
                if (permissions.contains(RESOURCE_VIDEO_CAPTURE)) {
                    if (!hasCameraPermission) {
                        webViewPermissionRequest = request
                        permissionRequestLauncher.launch(CAMERA)
                    } else {
                        request.grant(arrayOf(RESOURCE_VIDEO_CAPTURE))
                    }
                }
            }
        }
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // After an error the page is reloaded once. loadUrl clears the flag first; if the
                // reload also fails, the loading indicator is hidden instead of reloading again.
                if (isLoadingError && !isRetrying) {
                    isRetrying = true
                    loadUrl()
                } else {
                    isRetrying = false
                    hideLoading()
                }
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // This overload also fires for failed subresources, so one broken image marks the
                // whole load as failed and triggers the retry.
                isLoadingError = true
                super.onReceivedError(view, request, error)
            }

        }
        // The first load runs as soon as the view is built, using the websiteUrl already read in
        // onCreate.
        loadUrl()

        return view
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }

    private fun loadUrl() {
        val url = websiteUrl
        showLoading()
        // Clearing the flag before loading means onPageFinished sees only errors from this load.
        isLoadingError = false
        webView?.loadUrl(url ?: "")
    }

    /**
     * Has an effect only when the host is RolletParkingActivity; under any other activity this and
     * hideLoading do nothing.
     */
    private fun showLoading(){
        (activity as? RolletParkingActivity)?.showLoading()
    }

    private fun hideLoading(){
        (activity as? RolletParkingActivity)?.hideLoading()
    }

    /**
     * Bundle keys that callers put in the arguments and that onCreate reads back.
     */
    companion object {
        const val FRAGMENT_TITLE_KEY = "web_view_title"
        const val WEBSITE_URL_KEY = "url_to_load"
    }
}
