/*
 * Describes how the status bar should look, built through a Builder or taken from two shared,
 * lazily created presets, while outside code can only read the properties.
 */
package it.quanolio.shopping.ui.base.topbar

import androidx.annotation.ColorRes

import it.quanolio.shopping.R

@Suppress("unused")
class StatusbarConfig private constructor() {

    companion object {
        /**
         * Each preset is created on first access, and that same instance is returned on every
         * later access.
         */
        val noOverrides: StatusbarConfig by lazy { StatusbarConfig() }
        val showFullScreen: StatusbarConfig by lazy { StatusbarConfig().apply { showFullScreen = true } }
    }

    @ColorRes var statusBarColor: Int = R.color.transparent
        private set

    var statusIconsColor: StatusIconsColor? = null
        private set

    var showFullScreen: Boolean = false
        private set

    class Builder {
        @ColorRes private var statusBarColor: Int? = null
        private var statusIconsColor: StatusIconsColor? = null
        private var showFullScreen: Boolean? = null

        fun setStatusIconsColor(color: StatusIconsColor) = apply {
            statusIconsColor = color
        }

        fun setStatusBarColor(@ColorRes colorRes: Int) = apply {
            statusBarColor = colorRes
        }

        /**
         * Only values set on the Builder override the defaults. No Builder method sets
         * showFullScreen, so built configs keep false, and only the showFullScreen preset turns it
         * on.
         */
        fun build(): StatusbarConfig {
            with(StatusbarConfig()) {
                this@Builder.statusBarColor?.let { statusBarColor = it }
                this@Builder.statusIconsColor?.let { statusIconsColor = it }
                this@Builder.showFullScreen?.let { showFullScreen = it }
                return this
            }
        }
    }

    enum class StatusIconsColor {
        DARK,
        LIGHT
    }
}
