/*
 * Base fragment for settings edit screens that turns user actions into subjects the update
 * presenter subscribes to. The toolbar back button, system back and the save menu item only emit
 * events, so the presenter decides whether to save, warn or leave. Save state is kept in a flag
 * that invalidateOptionsMenu pushes into the menu through onPrepareOptionsMenu. Subclasses supply
 * the toolbar title and must call super.onViewCreated.
 */
package it.quanolio.shopping.ui.more.settings.update

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import io.reactivex.subjects.PublishSubject
import com.hannesdorfmann.mosby.mvp.MvpView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.more.settings.ToastViperFragment

abstract class UpdateViperFragment<ViewType : MvpView> : ToastViperFragment<ViewType>(), UpdateView {
    /**
     * Starts false, so save stays disabled until the presenter reports unsaved changes.
     */
    private var saveItemEnabled = false

    override val saveClicked: PublishSubject<Unit> = PublishSubject.create()

    override val discardChangesClicked: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Fed by both the toolbar back button and the system back callback, so both reach one
     * presenter handler.
     */
    override val backPressed: PublishSubject<Unit> = PublishSubject.create()

    abstract val toolbarTitle: String

    private fun setupToolbar() {
        // Without a CenteredTopBarOwner host the toolbar is left untouched and only system back
        // emits backPressed.
        if (activity !is CenteredTopBarOwner) return

        (activity as CenteredTopBarOwner).configTopbar(
            StatusbarConfig.noOverrides, ToolbarConfig.Builder()
                .setTitle(toolbarTitle)
                .setBackButtonType(BackButtonType.DefaultBackButton { backPressed.onNext(Unit) })
                .build()
        )
    }

    override fun disableSaveButton() {
        saveItemEnabled = false
        // Setting the flag alone changes nothing on screen; invalidation makes the framework call
        // onPrepareOptionsMenu again.
        requireActivity().invalidateOptionsMenu()
    }

    override fun enableSaveButton() {
        saveItemEnabled = true
        requireActivity().invalidateOptionsMenu()
    }

    override fun hideKeyboard() {
        val imm =
            getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            saveClicked.onNext(Unit)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Applies the flag from enableSaveButton or disableSaveButton each time the menu is
        // prepared.
        menu.findItem(R.id.menu_save).isEnabled = saveItemEnabled
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        // Tied to viewLifecycleOwner, so it is removed with the view; while registered it consumes
        // back, so nothing pops until the presenter calls routing.goBack.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    backPressed.onNext(Unit)
                }
            })
    }

    override fun showDiscardChangesDialog() {
        AlertDialog.Builder(getContext())
            .setTitle(R.string.dirty_profile_settings)
            .setPositiveButton(R.string.dirty_profile_settings_close_without_saving) { _: DialogInterface?, _: Int ->
                discardChangesClicked.onNext(
                    Unit
                )
            }
            .setNegativeButton(
                R.string.dirty_profile_settings_continue_editing
            ) { _: DialogInterface?, _: Int ->
            }
            .show()
    }
}
