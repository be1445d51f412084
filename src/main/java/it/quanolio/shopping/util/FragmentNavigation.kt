package it.quanolio.shopping.util

import android.content.Context
import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentNavigation {

    /**
     * Puts the fragment into the container in place of the current one, with no back-stack
     * entry, so Back does not return to the replaced fragment.
     */
    fun fragmentReplacementNoBackNavigation(
        activity: FragmentActivity,
        fragment: Fragment,
        @IdRes containerId: Int,
        @AnimRes enterAnim: Int,
        @AnimRes exitAnim: Int
    ) {
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(enterAnim, exitAnim)
            .replace(containerId, fragment)
            .commit()
    }

    /**
     * The same for a context that is a FragmentActivity (the cast throws otherwise).
     */
    fun fragmentReplacementWithoutBackstack(
        context: Context,
        fragment: Fragment,
        @IdRes containerId: Int,
        @AnimRes enterAnim: Int,
        @AnimRes exitAnim: Int
    ) = fragmentReplacementNoBackNavigation(context as FragmentActivity, fragment, containerId, enterAnim, exitAnim)
}
