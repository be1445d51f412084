/*
 * Hosts a multi-step sign-in or sign-up flow as pages of a swipe-disabled pager, filled with step
 * fragments by the View methods below. Every user action leaves the activity as a UiEvent on
 * uiEvents: the flow configuration read from the intent at creation, an OnNextEvent carrying the
 * current page's step key when next is clicked, and CloseActivityEvent from back, home or the
 * toolbar cross. The View contract methods are the way back in: they append a flow's steps to the
 * adapter, rebuild it for the phone number steps, or advance the pager.
 */
package it.quanolio.shopping.ui.signup.holder

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View.GONE
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.email.login.EmailLoginFragment
import it.quanolio.shopping.ui.signup.email.signup.EmailSignUpFragment
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivityContract.View
import it.quanolio.shopping.ui.signup.holder.adapter.SignInSingUpAdapter
import it.quanolio.shopping.ui.signup.phone.activation.PhoneNumberCodeActivationFragment
import it.quanolio.shopping.ui.signup.phone.registration.PhoneNumberRegistrationFragment
import it.quanolio.shopping.util.widgets.NoSwipeViewPager
import it.quanolio.shopping.util.widgets.disableTabClick
import it.quanolio.shopping.util.widgets.topbar.TopBar
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.jakewharton.rxbinding2.view.RxView

class SignInSignUpActivity : ViperAiPassiveActivity<View>(), View {

    /**
     * Each getter calls findViewById on every access rather than caching the view.
     */
    private val pager: NoSwipeViewPager get() = findViewById(R.id.pager)
    private val tab_layout: TabLayout get() = findViewById(R.id.tab_layout)
    private val next: android.view.View get() = findViewById(R.id.next)
    private val skip: android.view.View get() = findViewById(R.id.skip)
    private val topBar: TopBar get() = findViewById(R.id.topBar)

    override fun getLayoutId(): Int = R.layout.activity_sign_in_sign_up

    companion object {
        const val CONFIG_KEY = "config_key"

        const val SIGN_IN = "signIn"
        const val SIGN_UP = "signUp"
    }

    /**
     * A PublishSubject keeps no history, so only observers subscribed at the moment of emission
     * receive an event, including the FlowConfigEvent sent from onCreate.
     */
    override val uiEvents = PublishSubject.create<UiEvent>()

    /**
     * Built on first access and kept for the activity's life, so fragments added by the setup
     * methods accumulate in this one adapter.
     */
    private val adapter by lazy {
        SignInSingUpAdapter(supportFragmentManager)
    }

    /**
     * Maps a pager index to the step key sent with OnNextEvent: indices 0, 1 and 2 give STEP_1 to
     * STEP_3, and any other index, such as 3, falls back to STEP_1.
     */
    private fun convertToStep(currentItem: Int) =
        when (currentItem) {
            0 -> StepKey.STEP_1
            1 -> StepKey.STEP_2
            2 -> StepKey.STEP_3
            else -> StepKey.STEP_1
        }

    /**
     * Left empty because views are resolved through the getters above.
     */
    override fun injectViews() {
    }

    private fun setupToolbar() {
        configTopBar(
            this,
            topBar,
            statusbarConfig = StatusbarConfig.Builder()
                .setStatusIconsColor(StatusbarConfig.StatusIconsColor.DARK)
                .setStatusBarColor(R.color.white)
                .build(),
            toolbarConfig = ToolbarConfig.Builder()
                .setToolbarBackground(
                    ColorDrawable(
                        ContextCompat.getColor(this, R.color.white)
                    )
                )
                .setBackButtonType(
                    backButtonConfig = BackButtonType.CustomBackButton(
                        iconRes = R.drawable.close_cross,
                        iconTintColor = R.color.action
                    ) { onBackPressed() }
                )
                .build()
        )
    }

    /**
     * After removeNecessaryFragments trims the adapter, the phone steps are numbered after
     * whatever remains. With one page left they become STEP_2 and STEP_3 and the pager shows page
     * 1; with none they become STEP_1 and STEP_2 and it starts at page 0. Any other count adds
     * nothing.
     */
    override fun addPhoneNumber() {
        adapter.removeNecessaryFragments()

        if (adapter.fragments.size == 1) {
            adapter.addAll(
                PhoneNumberRegistrationFragment.create(
                    StepKey.STEP_2
                ),
                PhoneNumberCodeActivationFragment.create(
                    StepKey.STEP_3
                )

            )
            // Assigning the adapter again makes the pager rebuild its pages before the current
            // item is moved.
            pager.adapter = adapter
            pager.currentItem = 1
        } else if (adapter.fragments.size == 0) {
            adapter.addAll(
                PhoneNumberRegistrationFragment.create(
                    StepKey.STEP_1
                ),
                PhoneNumberCodeActivationFragment.create(
                    StepKey.STEP_2
                )
            )
            pager.adapter = adapter
            pager.currentItem = 0
        }
    }

    /**
     * The fragment count, one past the last index: three steps give 3.
     */
    override val lastPage: Int
        get() = adapter.fragments.size

    /**
     * Back does not finish the activity itself. It emits CloseActivityEvent, the same event the
     * toolbar cross and the home item send.
     */
    override fun onBackPressed() = uiEvents.onNext(SignInSignUpEvent.CloseActivityEvent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar()

        // The flow name comes from CONFIG_KEY, then from the coming_from extra, and is empty when
        // neither is present.
        val flowName = intent.getStringExtra(CONFIG_KEY) ?: intent.getStringExtra("coming_from") ?: ""
        val hasPhoneNumber = intent.getBooleanExtra("has_number", false)

        // Emitted on every creation, as a recreated activity starts with a new, empty adapter.
        uiEvents.onNext(SignInSignUpEvent.FlowConfigEvent(flowName, hasPhoneNumber))

        pager.adapter = adapter
        tab_layout.setupWithViewPager(pager)
        tab_layout.disableTabClick()

        // Each click is tagged with the step key of the page showing at click time and fed
        // straight into uiEvents.
        RxView
            .clicks(next)
            .map { convertToStep(pager.currentItem) }
            .map { SignUpEvent.OnNextEvent(it) }
            .subscribe(uiEvents)

        skip.visibility = GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                uiEvents.onNext(SignInSignUpEvent.CloseActivityEvent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * Goes through the same click stream as a real tap, so it emits OnNextEvent for the current
     * page.
     */
    fun pressNext() {
        next.performClick()
    }

    override fun scrollToNextPage() {
        // The elvis binds before the comparison, so a null adapter counts as zero pages and
        // nothing moves.
        if (pager.currentItem < pager.adapter?.count ?: 0) {
            pager.currentItem++
        }
    }

    /**
     * Unlike addPhoneNumber, the setup methods only append to the adapter and leave the pager's
     * adapter and current page untouched. This flow has a single activation step.
     */
    override fun setupFacebookSignInFlowHasPhoneNumber() {
        adapter.addAll(
            PhoneNumberCodeActivationFragment.create(
                StepKey.STEP_1
            )
        )
    }

    override fun setupFacebookSignInFlowNoPhoneNumber() {
        adapter.addAll(
            PhoneNumberRegistrationFragment.create(
                StepKey.STEP_1
            ),
            PhoneNumberCodeActivationFragment.create(
                StepKey.STEP_2
            )
        )
    }

    override fun setupSingInFlow() {
        adapter.addAll(
            EmailLoginFragment.create(
                StepKey.STEP_1
            ),
            PhoneNumberCodeActivationFragment.create(
                StepKey.STEP_2
            )
        )
    }

    override fun setupSingUpFlow() {
        adapter.addAll(
            EmailSignUpFragment.create(
                StepKey.STEP_1
            ),
            PhoneNumberRegistrationFragment.create(
                StepKey.STEP_2
            ),
            PhoneNumberCodeActivationFragment.create(
                StepKey.STEP_3
            )
        )
    }

    override fun createPresenter() = SignInSignUpActivityPresenter()
}
