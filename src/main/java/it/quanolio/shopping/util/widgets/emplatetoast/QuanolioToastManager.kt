/*
 * Keeps a first-in, first-out queue and at most one toast view in the container. show enqueues a
 * toast, showNext inflates and adds the head of the queue, and hideCurrent removes the view and
 * moves on. A single Runnable on the main looper ends timed toasts, and each removal path cancels
 * it first. A display time of Int.MAX_VALUE marks a toast with no timer.
 */
package it.quanolio.shopping.util.widgets.emplatetoast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R
import java.util.ArrayDeque

/**
 * Shows [QuanolioToastData] toasts one at a time at the bottom of a RelativeLayout container.
 * A toast is hidden after its display time, or on a tap when it is cancelable; the next queued
 * toast is shown then. A shown infinite toast gives way at once to the next one, queued or new.
 */
class QuanolioToastManager(private val context: Context?, private val container: RelativeLayout) {

    private val queue = ArrayDeque<QuanolioToastData>()
    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hideCurrent() }
    private var current: QuanolioToastData? = null
    private var currentView: View? = null

    /**
     * A new toast always goes to the back of the queue. If nothing is shown it appears at once. If
     * an infinite toast is shown, that toast is removed and the head of the queue replaces it.
     * Otherwise the new toast waits for the timer or a tap.
     */
    fun show(data: QuanolioToastData) {
        queue.addLast(data)
        val shown = current
        if (shown == null) {
            showNext()
        } else if (shown.displayTime == Int.MAX_VALUE) {
            hideCurrent()
        }
    }

    /**
     * Drops the queue and the shown toast without showing another, unlike hideCurrent.
     */
    fun hideToastAndClearQueue() {
        queue.clear()
        handler.removeCallbacks(hideRunnable)
        currentView?.let { container.removeView(it) }
        currentView = null
        current = null
    }

    private fun hideCurrent() {
        // Cancelling first matters when hiding comes from a tap or button: otherwise the pending
        // timer would fire later and hide the toast shown next.
        handler.removeCallbacks(hideRunnable)
        currentView?.let { container.removeView(it) }
        currentView = null
        current = null
        showNext()
    }

    private fun showNext() {
        // With an empty queue nothing is shown and current stays null, so the next show displays
        // immediately.
        val data = queue.pollFirst() ?: return
        // With no context given, the container's own context inflates the view and resolves
        // colours.
        val ctx = context ?: container.context
        val view = LayoutInflater.from(ctx).inflate(R.layout.quanolio_toast, container, false)

        view.findViewById<View>(R.id.toast_left_background)
            .setBackgroundColor(ContextCompat.getColor(ctx, data.backgroundColorRes))
        val icon = view.findViewById<ImageView>(R.id.toast_icon)
        val loading = view.findViewById<ProgressBar>(R.id.toast_loading)
        if (data.loading) {
            icon.visibility = View.GONE
            loading.visibility = View.VISIBLE
        } else {
            loading.visibility = View.GONE
            // A drawableRes of 0 means no icon.
            if (data.drawableRes != 0) icon.setImageResource(data.drawableRes) else icon.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.toast_title).apply {
            text = data.title
            visibility = if (data.title.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.toast_message).apply {
            text = data.message
            visibility = if (data.message.isEmpty()) View.GONE else View.VISIBLE
        }
        val buttons = view.findViewById<LinearLayout>(R.id.toast_buttons)
        data.toastButtonData.forEach { buttonData ->
            buttons.addView(Button(ctx).apply {
                setText(buttonData.messageRes)
                // The toast is hidden before the button's listener runs, so a toast shown from the
                // listener appears at once unless another is already waiting.
                setOnClickListener {
                    hideCurrent()
                    buttonData.onClickListener.onClick(it)
                }
            })
        }
        buttons.visibility = if (data.toastButtonData.isEmpty()) View.GONE else View.VISIBLE
        if (data.cancelable) {
            view.setOnClickListener { hideCurrent() }
        }

        // Full width, own height, pinned to the bottom of the container.
        view.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) }
        container.addView(view)
        current = data
        currentView = view
        // For example, displayTime 3000 hides the toast after three seconds. Int.MAX_VALUE posts
        // no timer, so the toast stays until a tap, a button, a new show or clearing.
        if (data.displayTime != Int.MAX_VALUE) {
            handler.postDelayed(hideRunnable, data.displayTime.toLong())
        } else if (queue.isNotEmpty()) {
            hideCurrent()
        }
    }
}
