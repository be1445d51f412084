package it.quanolio.shopping.ui.more.settings.buttons

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import io.reactivex.b
import io.reactivex.p_2

import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.more.settings.UpdateToastView

import view.AttachParams
import view.BaseView
import routing.MvpRouting

/**
 * Groups the View, Interactor, Routing and Module used by the profile buttons screen.
 */
interface ProfileButtonsContract {

    interface View : BaseView, UpdateToastView {

        fun getArgs(): Bundle

        @NonNull
        override fun getContext(): Context

        // UI EVENTS
        val uiEvents: p_2<ProfileButtonsUiEvent>

        // UI INTERACTION
        fun showProfileDeleteDialog()
        fun showProfileDeleteConfirmationDialog()
        fun showRequestArchiveDialog()
        fun showSigningOutDialog()
        /**
         * Enables or disables the positive button of the delete-profile dialog.
         */
        fun setProfileDeleteDialogButtonState(state: Boolean)
    }

    interface Interactor : interactor.Interactor {

        val confirmationString: String

        val orgName: String

        override fun attach()

        fun signOut()

        override fun detach(retainInstance: Boolean)

        fun logRequestArchiveClicked()

        fun logRequestArchiveSend()

        fun logDeleteProfileClicked()

        fun deleteProfile() : b
    }

    interface Routing : MvpRouting<Activity> {

        override fun attach(attachParams: AttachParams)

        override fun detach(retainInstance: Boolean)

        /**
         * May return null, so callers must handle a context that is not attached.
         */
        @Nullable
        fun getRelatedContext(): Context?

        fun isContextAttached(): Boolean

        fun goToChangePassword()

        fun goToDataSharing()

        fun goToRequestArchive(orgName: String)
    }

    class Module  {
        companion object : BaseModule<Interactor, Routing>()  {
            /**
             * Returns the existing instance if one is set. Otherwise each call creates a new one,
             * because the result is not stored.
             */
            override fun interactor() = interactor ?: ProfileButtonsInteractor()
            override fun routing() = routing ?: ProfileButtonsRouting()
        }
    }
}
