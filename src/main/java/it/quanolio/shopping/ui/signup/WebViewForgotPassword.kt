/*
 * Shows the forgot-password web page in a WebView below a top bar whose back button closes the
 * activity. onCreate must set the layout before configuring the toolbar and web view, because both
 * look up their views by id in that layout.
 */
package it.quanolio.shopping.ui.signup

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.widgets.topbar.TopBar

class WebViewForgotPassword : AppCompatActivity() {

    private fun configToolbar() {
        val bar = findViewById<TopBar>(R.id.topBar)
        configTopBar(this, bar, StatusbarConfig.noOverrides, ToolbarConfig.Builder()
                .setTitle(getString(R.string.forgot_password))
                .setBackButtonType(BackButtonType.DefaultBackButton {
                    finish()
                })
                .build())
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configWebView() {
        val webView = findViewById<WebView>(R.id.wvForgotPassword)
        // The address is the base URL resource with "password" appended directly, so the resource
        // must end with a slash for this to be a separate path segment.
        webView.loadUrl(getString(R.string.QUANOLIO_BASE_URL) + "password")
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Loading the URL into this same view and returning true keeps link navigation inside
            // the WebView instead of handing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_forgot_password)
        configToolbar()
        configWebView()
    }
}
