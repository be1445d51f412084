package it.quanolio.shopping.util.resource

import android.graphics.drawable.Drawable
import androidx.annotation.StringRes

/**
 * Reads the app's resources, so that classes without a Context can get strings, dimensions and
 * drawables.
 */
interface IResourceProvider {

    fun getDimension(resId: Int): Float

    fun getDrawable(resId: Int): Drawable?

    fun getString(stringId: Int): String

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String
}
