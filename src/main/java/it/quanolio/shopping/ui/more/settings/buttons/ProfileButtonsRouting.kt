/*
 * Carries out the profile buttons' navigation using the related Activity. Fragments are pushed
 * onto MainActivity's back stack, and the archive request opens an email intent.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.more.settings.update.data.DataSharingFragment
import it.quanolio.shopping.ui.more.settings.update.password.PasswordUpdateFragment
import it.quanolio.shopping.util.EmailIntent
import org.koin.core.component.KoinComponent

class ProfileButtonsRouting : BaseRxRouting<Activity>(), ProfileButtonsContract.Routing, KoinComponent {

  override fun goToChangePassword() {
    val relatedContext = relatedContext
    // Any other host Activity, or none, makes this a silent no-op.
    if (relatedContext != null && relatedContext is MainActivity) {
      relatedContext.addFragmentToBackStack(PasswordUpdateFragment())
    }
  }

  override fun goToDataSharing() {
    val relatedContext = relatedContext
    if (relatedContext != null && relatedContext is MainActivity) {
      relatedContext.addFragmentToBackStack(DataSharingFragment())
    }
  }

  override fun goToRequestArchive(orgName: String) {
    // Without a related context no mail intent is dispatched.
    val relatedContext = relatedContext ?: run {
      return
    }
    val subject = relatedContext.getString(R.string.request_archive_mail_subject)
      .format(orgName)
    val body = relatedContext.getString(R.string.request_archive_mail_body)
    EmailIntent.dispatchMailIntent(relatedContext, subject, body)
  }
}
