/*
 * Describes one row of the options list. Its properties can only be set through ItemBuilder,
 * because the constructor and all setters are private. build copies just the values that were
 * given to the builder. Anything not set keeps the item's default: empty text, a transparent icon,
 * black text, the action tint, a click listener that does nothing, and a condition that always
 * shows the row. Calling a setter again overwrites the earlier value.
 */
package it.quanolio.shopping.ui.more

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

import it.quanolio.shopping.R

class OptionListItem private constructor() {
    var itemText = ""
        private set
    var iconDrawable: Drawable = ColorDrawable(Color.TRANSPARENT)
        private set
    @ColorRes
    var textColorRes: Int = R.color.black
        private set
    @ColorRes
    var iconTintColorRes: Int? = R.color.action
        private set
    var onClickListener = View.OnClickListener { /* Do nothing */ }
        private set
    /**
     * Called by MoreFragment when filtering items, not when binding rows, so it decides visibility
     * only at list build time.
     */
    var showCondition: () -> Boolean = {true}
        private set

    /**
     * Text and icon resources are resolved immediately through this context, not when the item is
     * displayed.
     */
    class ItemBuilder(val context: Context) {
        private var itemText: String? = null
        private var iconDrawable: Drawable? = null
        @ColorRes
        private var textTintColorRes: Int? = null
        @ColorRes
        private var iconTintColorRes: Int? = null
        private var onClickListener: View.OnClickListener? = null
        private var showCondition: (() -> Boolean)? = null

        fun setText(text: String): ItemBuilder {
            itemText = text
            return this
        }

        fun setText(@StringRes textRes: Int): ItemBuilder {
            itemText = context.resources.getString(textRes)
            return this
        }

        fun setIcon(@DrawableRes iconRes: Int): ItemBuilder {
            // If the lookup returns null, iconDrawable stays null, and build keeps the transparent
            // default.
            iconDrawable = ResourcesCompat.getDrawable(context.resources, iconRes, null)
            return this
        }

        fun setTextColor(@ColorRes colorRes: Int): ItemBuilder {
            textTintColorRes = colorRes
            return this
        }

        fun setIconColor(@ColorRes colorRes: Int): ItemBuilder {
            iconTintColorRes = colorRes
            return this
        }

        fun showIfTrue(condition: () -> Boolean): ItemBuilder {
            showCondition = condition
            return this
        }

        fun doOnClick(clickListener: View.OnClickListener): ItemBuilder {
            onClickListener = clickListener
            return this
        }

        /**
         * Each let copies a value only if it was set, so for example an item built with only
         * setText keeps the black text and the action-colored icon tint.
         */
        fun build(): OptionListItem {
            val item = OptionListItem()
            itemText?.let { item.itemText = it }
            iconDrawable?.let { item.iconDrawable = it }
            textTintColorRes?.let { item.textColorRes = it }
            iconTintColorRes?.let { item.iconTintColorRes = it }
            showCondition?.let { item.showCondition = it }
            onClickListener?.let { item.onClickListener = it }
            return item
        }
    }
}
