/*
 * Shows a raw HTML resource as styled text under a top bar with a back button. onCreate first
 * inflates the layout and finds the TextView, then reads the resource id and title id from the
 * launching intent, then renders the content and sets the title. The view lookup has to come
 * before displayContent, because the text is written through contentView and would be silently
 * dropped while it is still null.
 */
package it.quanolio.shopping.ui

import android.os.Bundle
import android.text.Html
import android.widget.TextView

import androidx.annotation.RawRes
import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.widgets.topbar.TopBar

import java.io.ByteArrayOutputStream
import java.io.IOException

class StaticHtmlActivity : AppCompatActivity() {
    @RawRes
    private var contentFileRes: Int? = null
    private var contentPageTitle: String? = null

    private var contentView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_static_html)
        this.contentView = findViewById(R.id.contentTextView)

        this.getExtras()

        this.contentFileRes?.let { this.displayContent(it) }
        this.contentPageTitle?.let { this.setToolbar(it) }
    }

    private fun getExtras() {
        intent.extras?.let {
            // Bundle.getInt returns 0 for a missing key, so once any extras exist both fields
            // become non-null. The null checks in onCreate therefore skip work only when the
            // intent carries no extras at all.
            this.contentFileRes =
                it.getInt("extra_more_page_content_id")
            // The title extra is a string resource id, resolved here into text.
            this.contentPageTitle =
                this.getString(it.getInt("extra_more_page_content_title"))
        }
    }

    /**
     * Copies the stream one byte at a time until read() returns -1. On an IOException the bytes
     * read so far are still returned, and the stream is then left unclosed.
     */
    private fun readTextFromResource(resourceId: Int): String {
        val inputStream = resources.openRawResource(resourceId)

        val byteArrayOutputStream = ByteArrayOutputStream()
        var i: Int
        try {
            i = inputStream.read()
            while (i != -1) {
                byteArrayOutputStream.write(i)
                i = inputStream.read()
            }
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()

        }

        // The no-argument toString decodes the bytes with the platform default charset.
        return byteArrayOutputStream.toString()
    }

    /**
     * The back button only finishes this activity, so navigation returns to whatever screen
     * started it.
     */
    private fun setToolbar(title: String) =
            this.configTopBar(
                findViewById<TopBar>(R.id.topBar),
                statusbarConfig = StatusbarConfig.noOverrides,
                toolbarConfig = ToolbarConfig.Builder()
                    .setTitle(title)
                    .setBackButtonType(BackButtonType.DefaultBackButton {finish()})
                    .build()
            ) // we use always the default back button

    /**
     * Compact mode separates block-level elements with single line breaks rather than blank lines.
     */
    private fun displayContent(@RawRes resourceId: Int) {
        this.contentView?.text = Html.fromHtml(
                this.readTextFromResource(resourceId),
                Html.FROM_HTML_MODE_COMPACT
        )
    }
}
