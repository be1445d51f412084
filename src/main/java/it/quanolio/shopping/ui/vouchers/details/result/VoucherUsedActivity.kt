/*
 * Shows a confirmation screen after a voucher is claimed. newIntent puts the voucher name into the
 * launching intent, and onCreate sets up the top bar before filling the message from that extra.
 * Both the done button and the close cross in the top bar just finish the activity, which returns
 * the user to whatever screen started it.
 */
package it.quanolio.shopping.ui.vouchers.details.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.topbar.TopBar

class VoucherUsedActivity : AppCompatActivity(R.layout.activity_voucher_used) {

    companion object {
        /**
         * Extra key shared by newIntent and setUpContent. Both must use the same key, or the name
         * never arrives.
         */
        const val VOUCHER_NAME = "voucher_name"
        fun newIntent(
            context: Context,
            name: String
        ): Intent {
            return Intent(context, VoucherUsedActivity::class.java).apply {
                putExtra(VOUCHER_NAME, name)
            }
        }
    }

    private fun setUpContent() {
        val messageText = getString(R.string.voucher_claimed_message)
        val voucherName = intent.getStringExtra(VOUCHER_NAME)
        // The resource is used as a format pattern with the voucher name as its only argument. For
        // example, a pattern holding one %s and the name "Gift" gives the pattern's text with
        // "Gift" at that spot.
        val finalMessage = String.format(messageText, voucherName)

        findViewById<TextView>(R.id.voucher_redeemed_message).setText(finalMessage)

        findViewById<QuanolioButton>(R.id.done_button).setOnClickListener {
            this@VoucherUsedActivity.finish()
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<TopBar>(R.id.topBar)

        configTopBar(
            toolbar,
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setBackButtonType(
                    BackButtonType.CustomBackButton(
                        R.drawable.close_cross,
                        R.color.colorToolbarIcons
                    ) {
                        this@VoucherUsedActivity.finish()
                    }
                )
                .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar()
        setUpContent()
    }
}
