/*
 * Answers dimension, drawable and string lookups by forwarding each call to the resources of the
 * context given at construction, so callers depend only on IResourceProvider.
 */
package it.quanolio.shopping.util.resource

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

class ResourceProvider constructor(val context: Context) : IResourceProvider {

    override fun getDimension(resId: Int): Float {
        return context.resources.getDimension(resId)
    }

    override fun getDrawable(resId: Int): Drawable? {
        return ContextCompat.getDrawable(context, resId)
    }

    override fun getString(stringId: Int): String {
        return context.getString(stringId)
    }

    override fun getString(@StringRes resId: Int, vararg formatArgs: Any): String {
        // The spread passes each format argument on its own; without it the whole array would fill
        // one format slot.
        return context.getString(resId, *formatArgs)
    }

}
