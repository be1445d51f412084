/*
 * Shows a web page inside the app, with the URL and the title's string resource id read from the
 * launching intent's extras. A progress bar covers the page while it loads. The WebView is
 * revealed once loading reaches 90 percent or the page finishes, whichever comes first. onCreate
 * must set the layout before the view lookups, and must call initViews before showLoading and
 * setupWebView, because those use the views only through safe calls and would silently do nothing
 * if the views were missing.
 */
package it.quanolio.shopping.ui.more

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.topbar.TopBar

class WebActivity : AppCompatActivity() {
    private var mProgressBar: ProgressBar? = null
    private var mWebView: WebView? = null
    private var mURL: String? = null

    /**
     * Safe to call more than once: after the first call, later calls from the WebViewClient
     * callbacks change nothing.
     */
    private fun displayContent() {
        mWebView?.show()
        mProgressBar?.gone()
    }

    /**
     * The extra holds a string resource id rather than text. If the intent has no extras, the
     * title is an empty string.
     */
    private fun getTitleFromExtras(): String {
        intent.extras?.let {
            val titleRes = it.getInt("more_page_option_web_title")
            return resources.getString(titleRes)
        }
        return ""
    }

    private fun initViews() {
        mWebView = findViewById(R.id.more_page_webView)
        mProgressBar = findViewById(R.id.more_page_webview_progressbar)
    }

    private fun setToolbar(title: String) {
        configTopBar(
            this,
            findViewById<TopBar>(R.id.topBar),
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(title)
                .setBackButtonType(BackButtonType.DefaultBackButton { finish() })
                .build()
        )
    }

    private fun setUrlFromExtras() {
        mURL = intent.extras?.getString("more_page_option_web_url")
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        mWebView?.apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onLoadResource(view: WebView, url: String) {
                    super.onLoadResource(view, url)
                    // Shows the content early, once the page is at least 90 percent loaded,
                    // instead of waiting for every resource to finish loading.
                    if (view.progress >= 90) {
                        displayContent()
                    }
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    displayContent()
                }
            }
            // The client is set before loading, so the progress callbacks apply from the first
            // request.
            loadUrl(mURL ?: "")
        }
    }

    private fun showLoading() {
        mWebView?.gone()
        mProgressBar?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_page_web)
        setUrlFromExtras()
        setToolbar(getTitleFromExtras())
        initViews()
        // The WebView is hidden before loading starts, so a partly rendered page stays behind the
        // progress bar.
        showLoading()
        setupWebView()
    }
}
