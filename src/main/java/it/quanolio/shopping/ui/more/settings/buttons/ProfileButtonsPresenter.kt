/*
 * Turns the profile buttons' UI event stream into navigation, dialogs and interactor calls. On
 * attach it splits the view's uiEvents by event type and registers one subscription per type with
 * addSubscription. Deleting a profile takes two steps. A click opens a dialog whose button stays
 * disabled until the typed text matches the confirmation word, and only the confirmed event calls
 * the API.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.settings.UpdateToastType
import it.quanolio.shopping.util.equalsIgnoreMarks
import it.quanolio.shopping.util.subscribeSafe

class ProfileButtonsPresenter : BaseRxPresenter<ProfileButtonsContract.View,
    ProfileButtonsContract.Interactor, ProfileButtonsContract.Routing>() {

  override fun attachView(view: ProfileButtonsContract.View?) {
    super.attachView(view)

    // When the view or its uiEvents is null, none of the subscriptions below are created.
    view?.uiEvents?.ofType(ProfileButtonsUiEvent.ChangePasswordClicked::class.java)
      ?.let {
        addSubscription(it.subscribeSafe {
          routing.goToChangePassword()
        })
      }
    view?.uiEvents?.ofType(ProfileButtonsUiEvent.DeleteProfileClicked::class.java)
      ?.let {
        addSubscription(it.subscribeSafe {
          interactor.logDeleteProfileClicked()
          view?.showProfileDeleteDialog()
          // Starts disabled, so the confirm button needs a matching ConfirmationTextChanged event
          // first.
          view?.setProfileDeleteDialogButtonState(false)
        })
      }
    view?.uiEvents?.ofType(ProfileButtonsUiEvent.DeleteProfileConfirmed::class.java)
      ?.let {
        addSubscription(it.subscribeSafe {
          // Each confirmation starts its own deletion request on the io scheduler and reports back
          // on the main thread. It shows the confirmation dialog on success or an error toast on
          // failure.
          addSubscription(interactor.deleteProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
              view?.showProfileDeleteConfirmationDialog()
            }, {
              view?.showUpdateToast(UpdateToastType.ERROR, R.string.error_occurred)
            }))
        })
      }
    view?.uiEvents?.ofType(ProfileButtonsUiEvent.DataSharingClicked::class.java)
      ?.let {
        addSubscription(it.subscribeSafe {
          routing.goToDataSharing()
        })
      }
    view?.uiEvents?.ofType(ProfileButtonsUiEvent.ConfirmationTextChanged::class.java)
      ?.let {
        addSubscription(it.subscribeSafe {
          // Rechecked on every text event, so the button turns off again if the text stops
          // matching.
          val fine = it.value.equalsIgnoreMarks(interactor.getConfirmationString())
          view?.setProfileDeleteDialogButtonState(fine)
        })
      }
    view?.uiEvents?.ofType(ProfileButtonsUiEvent.SignOutClicked::class.java)
      ?.let {
        addSubscription(it.subscribeSafe {
          view?.showSigningOutDialog()
          interactor.signOut()
        })
      }
    view?.uiEvents?.ofType(ProfileButtonsUiEvent.RequestArchiveClicked::class.java)
      ?.let {
        addSubscription(it.subscribeSafe {
          interactor.logRequestArchiveClicked()
          view?.showRequestArchiveDialog()
        })
      }
    view?.uiEvents?.ofType(ProfileButtonsUiEvent.RequestArchiveConfirmed::class.java)
      ?.let {
        addSubscription(it.subscribeSafe() {
          interactor.logRequestArchiveSend()
          // The organization name is read when the event arrives, not stored at attach.
          routing.goToRequestArchive(interactor.getOrgName())
        })
      }
  }

  override fun createInteractor(): ProfileButtonsContract.Interactor {
    return ProfileButtonsContract.Module.interactor()
  }

  override fun createRouting(): ProfileButtonsContract.Routing {
    return ProfileButtonsContract.Module.routing()
  }
}
