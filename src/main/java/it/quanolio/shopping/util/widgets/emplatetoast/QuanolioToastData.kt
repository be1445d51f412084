/*
 * Holds the settings for a custom toast: icon, loading flag, title, message, display time, left
 * background color, cancelable flag and buttons. The fields have private setters, so values come
 * only from the nested ToastDataBuilder. The builder records each choice in a nullable field, and
 * build copies only the fields that were set, keeping the defaults for the rest. Builder methods
 * return the builder so calls can be chained. setDisplayTime and makeInfinite depend on each
 * other, and the message and title setters ignore null input instead of clearing.
 */
package it.quanolio.shopping.util.widgets.emplatetoast

import android.content.Context
import android.text.SpannableString
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import it.quanolio.shopping.R

class QuanolioToastData {

    @DrawableRes
    internal var drawableRes: Int = 0
        private set
    internal var loading = false
        private set
    internal var message: SpannableString = SpannableString.valueOf("")
        private set
    internal var title: SpannableString = SpannableString.valueOf("")
        private set
    /**
     * The default display time is 2000 (1000 * 2) unless the builder sets another.
     */
    internal var displayTime: Int = (1000 * 2)
        private set

    @ColorRes
    internal var backgroundColorRes: Int = R.color.action
        private set

    internal var cancelable: Boolean = true
        private set

    internal var toastButtonData: List<QuanolioToastButtonData> = arrayListOf()
        private set

    class ToastDataBuilder {

        /**
         * Null here means not set, which build reads as keep the default.
         */
        private var mText: SpannableString? = null
        private var title: SpannableString? = null

        @DrawableRes
        private var mDrawable: Int? = null
        private var mDisplayTime: Int? = null
        /**
         * Only read by setDisplayTime, to reject a finite time once makeInfinite has run.
         */
        private var mInfiniteToast = false
        private var mLoading = false

        @ColorRes
        private var mBackgroundColor: Int? = null
        private var mCancelable: Boolean? = null

        private var mToastButtonData: MutableList<QuanolioToastButtonData>? = null

        fun addToastButton(
            @StringRes messageRes: Int,
            onClickListener: View.OnClickListener
        ): ToastDataBuilder {
            val data = QuanolioToastButtonData(messageRes, onClickListener)
            if (mToastButtonData == null) {
                // The first button creates the list, and later ones append in call order.
                mToastButtonData = mutableListOf(data)
            } else
                mToastButtonData!!.add(data)
            return this
        }

        fun build(): QuanolioToastData {
            val data = QuanolioToastData()
            mText?.let {
                data.message = it
            }
            title?.let {
                data.title = it
            }
            mDrawable?.let {
                data.drawableRes = it
            }
            // Loading is copied unconditionally, so it is false unless setLoading was called with
            // true.
            data.loading = mLoading
            mDisplayTime?.let {
                data.displayTime = it
            }
            mBackgroundColor?.let {
                data.backgroundColorRes = it
            }
            mCancelable?.let {
                data.cancelable = it
            }
            mToastButtonData?.let {
                // The list is assigned, not copied, so a list passed to setToastButtons is shared
                // by the caller, the builder and every QuanolioToastData built from it.
                data.toastButtonData = it
            }
            return data
        }

        /**
         * Order matters: makeInfinite after setDisplayTime overwrites that time with
         * Int.MAX_VALUE, while setDisplayTime after makeInfinite throws.
         */
        fun makeInfinite() = apply {
            this.mInfiniteToast = true
            mDisplayTime = Int.MAX_VALUE
        }

        fun setCancelable(cancelable: Boolean) = apply { this.mCancelable = cancelable }

        /**
         * For example, 999 throws and 1000 is stored, and any value is rejected after
         * makeInfinite.
         */
        fun setDisplayTime(displayTime: Int) = apply {
            if (mInfiniteToast)
                throw IllegalArgumentException("Cant set displayTime, when toast is Infinite")
            else if (displayTime < 1000)
                throw IllegalArgumentException("Duration time must be set to at least 1000ms")
            else
                mDisplayTime = displayTime
        }

        fun setIcon(@DrawableRes drawableRes: Int) = apply { this.mDrawable = drawableRes }

        fun setLeftBackgroundColor(@ColorRes colorRes: Int) =
            apply { this.mBackgroundColor = colorRes }

        fun setLoading(loading: Boolean) = apply { this.mLoading = loading }
        /**
         * Null is ignored and leaves any earlier message, so the last non-null call of any
         * setMessage overload wins.
         */
        fun setMessage(text: SpannableString?) = apply {
            text?.let { mText = it }
        }

        fun setTitle(titleText: String?) = apply {
            titleText?.let {
                title = SpannableString.valueOf(it)
            }
        }

        /**
         * Replaces any buttons added so far, and addToastButton after this appends into the
         * caller's own list.
         */
        fun setToastButtons(toastButtonData: MutableList<QuanolioToastButtonData>) =
            apply { this.mToastButtonData = toastButtonData }

        /**
         * A null context or an empty string keeps the previous message.
         */
        fun setMessage(context: Context?, @StringRes messageRes: Int) = apply {
            val message = context?.getString(messageRes)
            if (!message.isNullOrEmpty()) {
                mText = SpannableString.valueOf(message)
            }
        }

        fun setMessage(text: String?) = apply {
            text?.let { mText = SpannableString.valueOf(it) }
        }
    }
}
