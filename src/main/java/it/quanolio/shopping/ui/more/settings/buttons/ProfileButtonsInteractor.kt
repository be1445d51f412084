/*
 * Supplies the profile settings presenter with its side effects: signing out, deleting the guest
 * profile through the API, reading the delete-confirmation word and the organization name, and
 * logging analytics click events. Dependencies come from Koin through inject, which resolves them
 * lazily, so nothing is looked up until a method first uses it.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Completable
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.util.FBUtills
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.resource.IResourceProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileButtonsInteractor : BaseRxInteractor(), ProfileButtonsContract.Interactor, KoinComponent {

  private val api: IQuanolioApi by inject()
  private val authFacadeAdapter: IAuthFacadeAdapter by inject()
  private val resourcesProvider: IResourceProvider by inject()

  override fun signOut() {
    authFacadeAdapter.logOutAndRestart {
      FBUtills.resetFacebookProfileImage()
    }
  }

  /**
   * Returns the API Completable without subscribing to it; the presenter chooses the threads and
   * handles success or error.
   */
  override fun deleteProfile(): Completable {
    return api.deleteGuest()
  }

  /**
   * The presenter compares the user's typed text against this resource string to enable the delete
   * button.
   */
  override fun getConfirmationString(): String {
    return resourcesProvider.getString(R.string.delete)
  }

  override fun logDeleteProfileClicked() {
    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_DELETE_PROFILE)
  }

  override fun logRequestArchiveClicked() {
    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_REQUEST_ARCHIVE)
  }

  override fun logRequestArchiveSend() {
    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_REQUEST_ARCHIVE_SEND)
  }

  // Falls back to the app name when no organization is stored
  override fun getOrgName(): String {
    // Takes whichever Organization Realm returns first, so when several are stored only one name
    // is used.
    val org: Organization? = QuanolioRealm.getRealm().where(Organization::class.java)
      .findFirst()
    return org?.name ?: QuanolioApplication.getAppContext().getString(R.string.app_name)
  }
}
