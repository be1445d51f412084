/*
 * Runs a paged demographics questionnaire as a passive view. Each click, back press, page change
 * and adapter event goes into uiEvents for the presenter, which calls back into the display
 * methods. setupDemographicsPages must run before the pager or the adapter's fields are used: it
 * fills the adapter, forwards its events and page selections into uiEvents, and turns off swiping
 * and tab taps. After that, pages change only through scrollToKey and scrollToNextPage. Next and
 * skip act on pager.currentItem, and the fragment for the current page does the validation.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import io.reactivex.subjects.PublishSubject

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import it.quanolio.shopping.ui.demographics.view.activity.adapter.DemographicsAdapter
import it.quanolio.shopping.util.widgets.disableTabClick
import it.quanolio.shopping.util.widgets.topbar.TopBar

class DemographicsActivity : ViperAiPassiveActivity<DemographicsContract.View>(), DemographicsContract.View {

    /**
     * Each of these calls findViewById on every access instead of caching the view, because
     * injectViews does nothing.
     */
    private val pager: ViewPager2 get() = findViewById(R.id.pager)
    private val next: View get() = findViewById(R.id.next)
    private val skip_holder: View get() = findViewById(R.id.skip_holder)
    private val skip: View get() = findViewById(R.id.skip)
    private val tab_layout: TabLayout get() = findViewById(R.id.tab_layout)
    private val topBar: TopBar get() = findViewById(R.id.topBar)

    /**
     * A PublishSubject delivers only to observers subscribed when an event is sent, so earlier
     * events reach no one.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    private val adapter = DemographicsAdapter(this)

    override fun injectViews() = Unit

    override fun getLayoutId(): Int = R.layout.activity_demographics

    /**
     * Reports -1 while the pager has no adapter, which is the case until setupDemographicsPages
     * sets it.
     */
    override val adapterItemCount: Int
        get() = (pager.adapter?.itemCount) ?: -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiEvents.onNext(DemographicsEvent.OnCreateCalled)
        next.setOnClickListener { sendNextEvent() }
        skip_holder.setOnClickListener { sendSkipEvent() }
    }

    /**
     * Nothing is sent when required validation fails on the current page. With 3 pages, pages 0
     * and 1 send NextClicked with their position, and page 2 sends LastStepNextClicked.
     */
    private fun sendNextEvent() {
        if (validateRequired()) {
            if (pager.currentItem < adapter.itemCount - 1) {
                uiEvents.onNext(DemographicsEvent.NextClicked(pager.currentItem))
            } else {
                uiEvents.onNext(DemographicsEvent.LastStepNextClicked)
            }
        }
    }

    private fun sendSkipEvent() {
        // The adapter supplies the key of the field on the current page, so the presenter knows
        // which question was skipped.
        uiEvents.onNext(DemographicsEvent.SkipClicked(pager.currentItem, adapter.getKeyForPosition(pager.currentItem)))
    }

    override fun createPresenter(): ViperPresenter<DemographicsContract.View> {
        return DemographicsPresenter()
    }

    /**
     * super is not called, so the system back press never closes the activity directly and the
     * presenter decides what happens.
     */
    override fun onBackPressed() {
        uiEvents.onNext(DemographicsEvent.BackNavigationClicked)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            uiEvents.onNext(DemographicsEvent.BackNavigationClicked)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun isRequiredFieldAtPosition(position: Int): Boolean {
        // Throws if position is outside dynamicFields; returns true if any rule of that field is
        // Required.
        return adapter.dynamicFields[position].validation.any {
            it is ValidationRule.Required
        }
    }

    /**
     * Both validations are delegated to the fragment shown at the current pager position.
     */
    override fun validate() =
        adapter.getFragmentForPosition(pager.currentItem).validate()

    private fun validateRequired() =
        adapter.getFragmentForPosition(pager.currentItem).validateRequired()

    override fun hasRequiredFields() = adapter.hasRequiredFields()

    override fun setupDemographicsPages(demographics: List<DynamicField>) {
        // uiEvents acts as the observer here, so adapter events reach the presenter on the same
        // stream.
        adapter.adapterEvents.subscribe(uiEvents)
        adapter.dynamicFields.addAll(demographics)
        pager.adapter = adapter
        // With swiping off, setCurrentItem calls are the only way the page changes.
        pager.isUserInputEnabled = false
        // The mediator keeps tabs in step with pages; the empty callback gives tabs no text or
        // icon.
        TabLayoutMediator(tab_layout, pager) { _, _ -> }.attach()
        // skipInitialValue drops the page emitted on subscription, so TabSelected fires only on
        // real page changes.
        com.jakewharton.rxbinding3.viewpager2.RxViewPager2.pageSelections(pager).skipInitialValue()
            .map { DemographicsEvent.TabSelected(it) }
            .subscribe(uiEvents)
        tab_layout.disableTabClick()
    }

    override fun scrollToKey(key: String) {
        val position = adapter.getPositionForKey(key)
        pager.setCurrentItem(position)
    }

    /**
     * Only the positive button informs the presenter, and the negative button just dismisses the
     * dialog.
     */
    override fun displayCloseDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.dirty_profile_settings)
                .setPositiveButton(R.string.dirty_profile_settings_close_without_saving) { _, _ ->
                    uiEvents.onNext(DemographicsEvent.CloseWithoutSavingClicked)
                }
                .setNegativeButton(R.string.dirty_profile_settings_continue_editing) { dialogInterface, i ->
                    dialogInterface.dismiss()
                }.create()
                .show()
    }

    /**
     * This dialog shares its title with the close dialog, but its positive button sends
     * LogOutClicked instead.
     */
    override fun displayLogoutDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.dirty_profile_settings)
            .setPositiveButton(R.string.sign_out) { _, _ ->
                uiEvents.onNext(DemographicsEvent.LogOutClicked)
            }
            .setNegativeButton(R.string.dirty_profile_settings_continue_editing) { dialogInterface, i ->
                dialogInterface.dismiss()
            }.create()
            .show()
    }

    override fun hideSkipButton() {
        skip.visibility = View.INVISIBLE
    }

    override fun showSkipButton() {
        skip.visibility = View.VISIBLE
    }

    override fun hideNavigation() {
        tab_layout.visibility = View.INVISIBLE
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its own buttons. The redirect
     * callback does nothing, and skip sends DialogSkipClicked.
     */
    override fun showBottomSheetDialog() {
        DynamicDemographicsDialogFragment(
                onRedirectClicked = { },
                onSkipClicked = {
                    uiEvents.onNext(DemographicsEvent.DialogSkipClicked)
                }).apply {
            isCancelable = false
            show(supportFragmentManager, tag)
        }
    }

    override fun scrollToNextPage() {
        // Advances exactly one page, and only when required validation passes on the current page.
        if (validateRequired()) {
            pager.setCurrentItem(pager.currentItem + 1)
        }
    }

    override fun setupToolbar(showBackButton: Boolean) {
        // The close-cross button is added only when showBackButton is true. Its click goes through
        // onBackPressed, so it sends the same BackNavigationClicked event as the system back
        // press.
        val topBarConfig = ToolbarConfig.Builder()
            .setToolbarBackground(ColorDrawable(ContextCompat.getColor(this, R.color.white)))
            .apply {
                if (showBackButton) setBackButtonType(
                    BackButtonType.CustomBackButton(
                        iconRes = R.drawable.close_cross,
                        iconTintColor = R.color.action,
                        clickListener = { onBackPressed() }
                    )
                )
            }.build()
        this.configTopBar(
            topBar,
            StatusbarConfig.Builder()
                .setStatusIconsColor(StatusbarConfig.StatusIconsColor.DARK)
                .setStatusBarColor(R.color.white)
                .build(),
            topBarConfig
        )
    }
}
