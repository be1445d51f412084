/*
 * Shows persistent bottom sheets that an onboarding flow fills with text and buttons, either as a
 * confirm sheet with one OK button or as a redirect sheet that can also switch a bottom navigation
 * tab or be skipped. Both public methods take the behavior from the sheet view and fill title and
 * description through setupTitleAndDesc. They then wire buttons that only ask the behavior to
 * collapse, register the collapse listener through handleCollapsedState and, last, request
 * expansion inside withDelay(750L). The end of a sheet is reported through the collapse callback,
 * so a button press and a user drag both reach onCollapse the same way. The companion map is the
 * only state shared across manager instances.
 */
package it.quanolio.shopping.util.widgets.emplatebottomsheet

import android.view.View
import android.widget.TextView
import java.util.WeakHashMap
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.onboarding.ConfirmableBottomSheetData
import it.quanolio.shopping.factory.strategies.onboarding.RedirectingBottomSheetData
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.withDelay
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnCollapseListener
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnSkipListener

class PersistentBottomSheetManager {

    companion object {
        // Shared, as callers make a new manager for each sheet they show.
        private val collapseCallbacks =
            WeakHashMap<BottomSheetBehavior<View>, BottomSheetBehavior.BottomSheetCallback>()
    }

    private fun handleCollapsedState(
        behavior: BottomSheetBehavior<View>,
        collapseListener: OnCollapseListener
    ) {
        // Each call replaces the callback a manager added earlier to the same behavior, so
        // onCollapse fires once per collapse.
        collapseCallbacks[behavior]?.let { behavior.removeBottomSheetCallback(it) }
        // The callback stays registered after it fires, so every later collapse of the same sheet
        // notifies this listener again until a later call replaces it, while other states such as
        // hidden do not notify.
        val callback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    collapseListener.onCollapse()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
        collapseCallbacks[behavior] = callback
        behavior.addBottomSheetCallback(callback)
    }

    private fun setupTitleAndDesc(
        view: View,
        titleId: Int,
        descId: Int,
        titleRes: Int,
        textRes: Int
    ) {
        val ctx = view.context
        // A missing id makes findViewById return null, and the text assignment below then throws.
        val title = view.findViewById<TextView>(titleId)
        val desc = view.findViewById<TextView>(descId)
        title.text = ctx.getString(titleRes)
        desc.text = ctx.getString(textRes)
    }

    fun showConfirmPersistentBottomSheet(
        bottomSheetView: View,
        bottomSheetData: ConfirmableBottomSheetData,
        collapseListener: OnCollapseListener
    ) {
        // from throws IllegalArgumentException when the view's layout params carry no
        // BottomSheetBehavior.
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView)
        setupTitleAndDesc(
            bottomSheetView,
            R.id.tv_bottomsheet_confirm_title,
            R.id.tv_bottomsheet_confirm_desc,
            bottomSheetData.titleRes,
            bottomSheetData.textRes
        )
        val btnOk = bottomSheetView.findViewById<QuanolioButton>(R.id.btn_bottomsheet_okay)
        val okVal = bottomSheetView.context.getString(R.string.ok)
        btnOk.text = okVal
        // The button only collapses the sheet, and onCollapse is reached through the callback
        // registered below.
        btnOk.setOnClickListener {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        handleCollapsedState(bottomSheetBehavior, collapseListener)
        // Registration comes before the expand request, so the listener is already in place for
        // any collapse that follows.
        withDelay(750L) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun showRedirectPersistentBottomSheet(
        bottomSheetView: View,
        bottomNavigationView: BottomNavigationView?,
        bottomSheetData: RedirectingBottomSheetData,
        collapseListener: OnCollapseListener,
        skipListener: OnSkipListener
    ) {
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView)
        setupTitleAndDesc(
            bottomSheetView,
            it.quanolio.westend.R.id.tv_bottomsheet_redirect_title,
            it.quanolio.westend.R.id.tv_bottomsheet_redirect_desc,
            bottomSheetData.titleRes,
            bottomSheetData.textRes
        )
        val btnAction = bottomSheetView.findViewById<QuanolioButton>(it.quanolio.westend.R.id.btn_bottomsheet_action)
        val tvSkip = bottomSheetView.findViewById<TextView>(it.quanolio.westend.R.id.tv_bottomsheet_skip)
        val okVal = bottomSheetView.context.getString(R.string.ok)
        btnAction.text = okVal
        btnAction.setOnClickListener {
            // A null navigation view skips the tab switch, but the sheet still collapses.
            bottomNavigationView?.selectedItemId = bottomSheetData.targetTab
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // Skipping calls onSkip first and then collapses, so an expanded sheet gives the caller
        // onSkip followed by onCollapse.
        tvSkip.setOnClickListener {
            skipListener.onSkip()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        handleCollapsedState(bottomSheetBehavior, collapseListener)
        withDelay(750L) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
