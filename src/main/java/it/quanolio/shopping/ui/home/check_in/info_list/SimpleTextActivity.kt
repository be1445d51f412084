/*
 * Displays a title in the top bar and a body text, both read from the extras of the starting
 * intent, with a back button that finishes the activity.
 */
package it.quanolio.shopping.ui.home.check_in.info_list

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.widgets.topbar.TopBar

class SimpleTextActivity : AppCompatActivity() {

    private fun setupText(text: String?) {
        findViewById<TextView>(R.id.activity_text_view).text = text
    }

    private fun setupToolbar(title: String?) {
        configTopBar(this, findViewById<TopBar>(R.id.topBar), StatusbarConfig.noOverrides,
                ToolbarConfig.Builder()
                        .setTitle(title ?: "")
                        .setBackButtonType(BackButtonType.DefaultBackButton { finish() })
                        .build())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first, because both setup calls find their views in this layout.
        setContentView(R.layout.activity_simple_text)

        // Either extra is null when the caller left it out, and a null text leaves the TextView
        // empty.
        val text = intent.getStringExtra("simple_activity_text")
        val title = intent.getStringExtra("simple_activity_title")
        setupToolbar(title)
        setupText(text)
    }

}
