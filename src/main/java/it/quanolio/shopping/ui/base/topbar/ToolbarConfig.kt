/*
 * Holds the toolbar settings passed to configTopBar, created only through its Builder or the
 * shared noOverrides instance. Every property starts at a default: a visible toolbar, an empty
 * title, no back button and no custom views. The Builder stages optional values, and build()
 * copies them over those defaults.
 */
package it.quanolio.shopping.ui.base.topbar

import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes

@Suppress("unused", "MemberVisibilityCanBePrivate")
class ToolbarConfig private constructor() {

    companion object {
        val noOverrides: ToolbarConfig by lazy { ToolbarConfig() }
    }

    /**
     * Unlike the other properties, this one has a public setter, so it can still be changed after
     * build().
     */
    var collapseOnScroll: Boolean = false

    var hideToolbar: Boolean = false
        private set

    var toolbarBackground: Drawable? = null
        private set

    /**
     * A null value means no title color was chosen.
     */
    @ColorRes var titleColor: Int? = null
        private set

    var title: String = ""
        private set

    var backButtonType: BackButtonType = BackButtonType.NoBackButton
        private set

    var customStartViewData: TopbarCustomViewData? = null
        private set

    var customEndViewData: TopbarCustomViewData? = null
        private set

    /**
     * Each setter returns the Builder itself for chaining, and calling a setter twice keeps the
     * last value.
     */
    class Builder {
        private var collapseOnScroll: Boolean? = null
        private var toolbarBackground: Drawable? = null
        @ColorRes private var titleColor: Int? = null
        private var title: String? = null
        private var backButtonType: BackButtonType? = null
        private var customStartViewData: TopbarCustomViewData? = null
        private var customEndViewData: TopbarCustomViewData? = null
        private var hideToolbar: Boolean? = null

        /**
         * There is no way to pass false here, and leaving this uncalled keeps the default false.
         */
        fun collapseOnScroll() = apply {
            collapseOnScroll = true
        }

        fun setToolbarBackground(background: Drawable) = apply {
            toolbarBackground = background
        }

        fun hideToolbar() = apply {
            hideToolbar = true
        }

        fun setTitleColor(@ColorRes colorRes: Int) = apply {
            titleColor = colorRes
        }

        fun setTitle(toastTitle: String) = apply {
            title = toastTitle
        }

        fun setBackButtonType(backButtonConfig: BackButtonType) = apply {
            backButtonType = backButtonConfig
        }

        fun setCustomStartView(startViewData: TopbarCustomViewData) = apply {
            customStartViewData = startViewData
        }

        fun setCustomEndView(endViewData: TopbarCustomViewData) = apply {
            customEndViewData = endViewData
        }

        /**
         * Every null staged value is skipped. For example, a Builder with only setTitle("Cart")
         * yields title "Cart", with hideToolbar false and backButtonType NoBackButton.
         */
        fun build(): ToolbarConfig {
            with(ToolbarConfig()) {
                this@Builder.toolbarBackground?.let { toolbarBackground = it }
                this@Builder.collapseOnScroll?.let { collapseOnScroll = it }
                this@Builder.titleColor?.let { titleColor = it }
                this@Builder.title?.let { title = it }
                this@Builder.backButtonType?.let { backButtonType = it }
                this@Builder.customStartViewData?.let { customStartViewData = it }
                this@Builder.customEndViewData?.let { customEndViewData = it }
                this@Builder.hideToolbar?.let { hideToolbar = it }
                return this
            }
        }
    }
}
