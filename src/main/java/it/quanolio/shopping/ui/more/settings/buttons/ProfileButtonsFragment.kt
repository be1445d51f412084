/*
 * Shows the profile settings buttons as a RecyclerView list, along with the dialogs for profile
 * deletion, data archive requests and sign-out. Every click, dialog confirmation and edit of the
 * deletion text goes as a ProfileButtonsUiEvent into uiEvents for the presenter. The presenter
 * then drives the screen back through the View methods. The delete flow depends on call order:
 * showProfileDeleteDialog must run before setProfileDeleteDialogButtonState, because it assigns
 * the dialog that method touches.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.annotation.NonNull
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxrelay2.PublishRelay

import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.more.OptionListItemsAdapter
import it.quanolio.shopping.ui.more.settings.ToastViperFragment
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

/**
 * {@link Fragment} subclass
 */
class ProfileButtonsFragment : ToastViperFragment<ProfileButtonsContract.View>(),
        ProfileButtonsContract.View {

    /**
     * Assigned only in showProfileDeleteDialog, so reading it earlier throws
     * UninitializedPropertyAccessException; each later call replaces it with the newest dialog.
     */
    private lateinit var profileDeleteDialog: AlertDialog

    /**
     * A PublishRelay delivers only to subscribers present at emission time and never completes or
     * errors, so events sent before the presenter subscribes are lost.
     */
    override val uiEvents: PublishRelay<ProfileButtonsUiEvent> = PublishRelay.create()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so that requireView in setupOptionButtons finds the inflated layout.
        setupOptionButtons()
    }

    /**
     * The login lambda goes to showIfTrue as a condition and is not evaluated here.
     */
    private fun changePasswordItem() = OptionListItem.ItemBuilder(context)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(R.string.change_your_password)
            .setIcon(R.drawable.settings_password)
            .doOnClick { _: View -> uiEvents.accept(ProfileButtonsUiEvent.ChangePasswordClicked) }
            .build()

    /**
     * Unlike the other items, this one has no showIfTrue condition.
     */
    private fun dataArchiveItem() = OptionListItem.ItemBuilder(context)
            .setText(R.string.request_archive)
            .setIcon(R.drawable.icon_archive)
            .doOnClick { _: View -> uiEvents.accept(ProfileButtonsUiEvent.RequestArchiveClicked) }
            .build()

    private fun deleteMyProfileItem() = OptionListItem.ItemBuilder(context)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(R.string.delete_my_profile)
            .setIcon(R.drawable.settings_delete_profile)
            .doOnClick { _: View -> uiEvents.accept(ProfileButtonsUiEvent.DeleteProfileClicked) }
            .build()

    /**
     * Returns a fresh mutable list in the order change password, delete profile, request archive,
     * so setupOptionButtons can append to it.
     */
    private fun getButtonsList(): MutableList<OptionListItem> {
        val result = mutableListOf<OptionListItem>()
        result += changePasswordItem()
        result += deleteMyProfileItem()
        result += dataArchiveItem()
        return result
    }

    private fun optOutOfSharingData() = OptionListItem.ItemBuilder(context)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(R.string.allow_third_party_title)
            .setIcon(R.drawable.ic_share_data)
            .doOnClick { _: View -> uiEvents.accept(ProfileButtonsUiEvent.DataSharingClicked) }
            .build()

    private fun setupOptionButtons() {
        val list = getButtonsList()
        val trackingStrategy = AppStrategiesFactory.getInstance().trackingStrategy
        // The data-sharing item comes last and is added only when the tracking strategy reports
        // sharesData.
        if (trackingStrategy.sharesData) {
            list.add(optOutOfSharingData())
        }
        val rv = requireView().findViewById<RecyclerView>(R.id.profile_settings_buttons_rv)
        rv.adapter = OptionListItemsAdapter(context, list)
        rv.layoutManager = LinearLayoutManager(context)
    }

    // Profile deletion
    override fun setProfileDeleteDialogButtonState(state: Boolean) {
        // AlertDialog.getButton returns the positive button only once the dialog has been shown,
        // which showProfileDeleteDialog does when it assigns the field.
        profileDeleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = state
    }

    override fun showProfileDeleteConfirmationDialog() {
        // Its OK button emits SignOutClicked, not a deletion event, and then dismisses the dialog.
        AlertDialog.Builder(context)
                .setTitle(getString(R.string.delete_profile_confirmation))
                .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                    uiEvents.accept(ProfileButtonsUiEvent.SignOutClicked)
                    dialog.dismiss()
                }
                .show()
    }

    override fun showProfileDeleteDialog() {
        // Inflated with a null root because the AlertDialog, not a parent view, hosts it.
        val view = requireActivity().layoutInflater.inflate(R.layout.profile_delete_edit_text, null)
        val profileDeleteEditText = view.findViewById<EditText>(R.id.edit_text)
        // Without the edit_text view no listener is attached and no ConfirmationTextChanged events
        // are sent, but the dialog still opens.
        if (profileDeleteEditText != null) {
            profileDeleteEditText.hint = String.format(getString(R.string.delete_profile_hint),
                    getString(R.string.delete))
            // Only afterTextChanged does work; the other two callbacks are required by
            // TextWatcher.
            profileDeleteEditText.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?,
                                               start: Int,
                                               count: Int,
                                               after: Int) {
                    // Do nothing
                }

                override fun onTextChanged(s: CharSequence?,
                                           start: Int,
                                           before: Int,
                                           count: Int) {
                    // Do nothing
                }

                override fun afterTextChanged(s: Editable?) {
                    // Sends the whole current text after every change; a null Editable becomes the
                    // string "null" through Kotlin's toString.
                    uiEvents.accept(ProfileButtonsUiEvent.ConfirmationTextChanged(s.toString()))
                }
            })
        }
        // The message format gets two arguments, Plural.points for a non-counted type and the
        // delete word. The dialog is kept in the field so the presenter can later toggle its
        // confirm button.
        profileDeleteDialog = AlertDialog.Builder(context)
                .setTitle(getString(R.string.delete_profile_dialog_title))
                .setMessage(String.format(getString(R.string.delete_profile_warning),
                        Plural.points(PluralType.NonCounted()),
                        getString(R.string.delete)))
                .setView(view)
                .setPositiveButton(R.string.delete) { dialog: DialogInterface, _: Int ->
                    uiEvents.accept(ProfileButtonsUiEvent.DeleteProfileConfirmed)
                    dialog.dismiss()
                }
                .show()
    }

    // Data Archive
    override fun showRequestArchiveDialog() {
        // Confirming sends RequestArchiveConfirmed and dismisses; there is no negative button, so
        // the user leaves by cancelling or pressing back.
        AlertDialog.Builder(context)
                .setTitle(getString(R.string.request_archive_dialog_title))
                .setMessage(getString(R.string.request_archive_dialog_message))
                .setPositiveButton(R.string.send_mail) { dialog: DialogInterface, _: Int ->
                    uiEvents.accept(ProfileButtonsUiEvent.RequestArchiveConfirmed)
                    dialog.dismiss()
                }
                .show()
    }

    override fun showSigningOutDialog() {
        // Shows an indeterminate loading dialog held only by this local variable.
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage(getString(R.string.loading))
        progressDialog.show()
    }

    @NonNull
    override fun createPresenter(): ViperPresenter<ProfileButtonsContract.View> =
            ProfileButtonsPresenter()

    /**
     * This layout must contain profile_settings_buttons_rv, which setupOptionButtons looks up.
     */
    override fun getLayoutId(): Int = R.layout.fragment_profile_settings_buttons
}
