/*
 * Declares the VIPER contract for the profile buttons screen: view, interactor and routing
 * interfaces, plus a module that supplies default implementations. The view publishes user actions
 * through uiEvents and takes commands to show dialogs and toasts, because it also extends
 * UpdateToastView. The interactor covers sign-out, analytics logging and profile deletion, and the
 * routing opens the password, data-sharing and archive screens.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import io.reactivex.Completable
import io.reactivex.Observable

import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.more.settings.UpdateToastView

import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface ProfileButtonsContract {

    interface View : ViperView, UpdateToastView {

        override fun getArgs(): Bundle

        @NonNull
        override fun getContext(): Context

        // UI EVENTS
        val uiEvents: Observable<ProfileButtonsUiEvent>

        // UI INTERACTION
        fun showProfileDeleteDialog()
        fun showProfileDeleteConfirmationDialog()
        fun showRequestArchiveDialog()
        fun showSigningOutDialog()
        fun setProfileDeleteDialogButtonState(state: Boolean)
    }

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {

        fun getConfirmationString(): String

        fun getOrgName(): String

        override fun attach()

        fun signOut()

        override fun detach(retainInstance: Boolean)

        fun logRequestArchiveClicked()

        fun logRequestArchiveSend()

        fun logDeleteProfileClicked()

        /**
         * The outcome of the deletion arrives as completion or error of the returned Completable,
         * not as a return value.
         */
        fun deleteProfile() : Completable
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun attach(attachParams: ContextHolder)

        override fun detach(retainInstance: Boolean)

        @Nullable
        override fun getRelatedContext(): Activity?

        override fun isContextAttached(): Boolean

        fun goToChangePassword()

        fun goToDataSharing()

        /**
         * The organisation name passed here is the kind of value the interactor exposes through
         * getOrgName.
         */
        fun goToRequestArchive(orgName: String)
    }

    class Module  {
        companion object : BaseModule<Interactor, Routing>()  {
            /**
             * Uses the interactor BaseModule already holds when it is non-null, otherwise
             * constructs a new ProfileButtonsInteractor; routing below follows the same rule.
             */
            override fun interactor() = interactor ?: ProfileButtonsInteractor()
            override fun routing() = routing ?: ProfileButtonsRouting()
        }
    }
}
