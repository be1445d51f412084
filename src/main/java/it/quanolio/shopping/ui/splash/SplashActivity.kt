/*
 * Hosts the splash screen as a passive view driven by the SplashPresenter it creates. The
 * presenter calls back to apply the screen config, toggle the test idling resource, show a retry
 * dialog and load content. User actions flow the other way as UiEvents pushed into one
 * PublishSubject, to which the lifecycle event stream is also subscribed in onCreate. loadContent
 * wraps fetching shops, events and posts in a deferred Completable and refreshes guest data only
 * for a logged-in user. The mall selector's result either emits MallSelected or closes the
 * activity.
 */
package it.quanolio.shopping.ui.splash

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.reactivex.subjects.PublishSubject
import com.airbnb.lottie.LottieAnimationView
import io.reactivex.Completable
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashBackgroundType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashLoadingIndicatorType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.appIntro.util.SimpleIdlingResource
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.util.ContentGetter
import it.quanolio.shopping.util.widgets.UIUtils
import org.koin.android.ext.android.get
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class SplashActivity :
    ViperAiPassiveActivity<SplashContract.View>(),
    SplashContract.View,
    ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

    /**
     * Assigned only by showInternetErrorRetryDialog, so retryDataLoading checks isInitialized
     * before dismissing it.
     */
    private lateinit var networkDialog: AlertDialog

    /**
     * Created on first access; the annotation marks it as meant to be reached from outside the
     * class only by tests.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val idlingResource by lazy { SimpleIdlingResource() }

    /**
     * The one outgoing event stream; the contract exposes it as a plain Observable, so only this
     * class can push into it.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    companion object {
        // Any other request code, or a result other than RESULT_OK, makes onActivityResult finish
        // the activity.
        const val MALL_SELECTOR_CODE = 90
    }

    /**
     * KeepPreSplash leaves the container untouched; AspectRatioImage sets the drawable as a
     * background that keeps its aspect ratio.
     */
    private fun configBackground(type: SplashBackgroundType) {
        when (type) {
            is SplashBackgroundType.AspectRatioImage -> {
                UIUtils.addAspectRatioKeepingBackgroundToConstraintLayout(
                    findViewById<ConstraintLayout>(R.id.container),
                    ContextCompat.getDrawable(this, type.backgroundRes)
                )
            }

            is SplashBackgroundType.KeepPreSplash -> {
                // nothing to do here
            }
        }
    }

    /**
     * The Lottie view is looked up for both branches but tinted only for SingleColor; MultiColor
     * keeps the animation's own colours.
     */
    private fun configSpinner(type: SplashLoadingIndicatorType) {
        val pbLottie = findViewById<LottieAnimationView>(R.id.loading_animation)
        when (type) {
            is SplashLoadingIndicatorType.MultiColor -> {
                // nothing to do here
            }

            is SplashLoadingIndicatorType.SingleColor -> {
                UIUtils.tintLottieAnimation(pbLottie, type.colorRes)
            }
        }
    }

    private fun setupTopBar() {
        configTopBar(
            this,
            StatusbarConfig.showFullScreen,
            ToolbarConfig.noOverrides,
        )
    }

    /**
     * Background and spinner are configured first, then the top bar is switched to full screen.
     */
    override fun setSplashScreenConfig(splashScreenConfig: SplashScreenConfig) {
        splashScreenConfig.run {
            configBackground(splashBackground)
            configSpinner(splashLoadingIndicatorType)
        }
        setupTopBar()
    }

    override fun createPresenter(): ViperPresenter<SplashContract.View> {
        return SplashPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun setIdle(idle: Boolean) {
        idlingResource.setIdle(idle)
    }

    /**
     * fromCallable runs nothing until subscription; the calls inside then run one after another on
     * the subscriber's thread, and an exception from any of them ends the Completable with an
     * error and skips the rest.
     */
    override fun loadContent(): Completable {
        return Completable.fromCallable {
            get<IAuthFacadeAdapter>()
                .run {
                    ContentGetter.getAndSaveShops(this@SplashActivity)
                    ContentGetter.getEventsFromUtil(this@SplashActivity)
                    // Resolved on the IAuthFacadeAdapter obtained from Koin, the receiver of run,
                    // not on this activity.
                    if (isLoggedIn()) {
                        ContentGetter.refreshGuest()
                        ContentGetter.refreshDynamicDemographics()
                    }
                    ContentGetter.startServiceGetPostsWithContentForShops(this@SplashActivity)
                }
        }
    }

    /**
     * Dismisses the dialog only if one was ever shown, then asks the presenter to retry through
     * the event stream.
     */
    override fun retryDataLoading() {
        if (::networkDialog.isInitialized) {
            networkDialog.dismiss()
        }
        uiEvents.onNext(SplashEvent.RetryDataLoadingCalled)
    }

    /**
     * The dialog is not cancelable, so its positive button is the only way out, and that button
     * emits an event instead of retrying directly. Each call builds a new dialog and replaces the
     * stored reference.
     */
    override fun showInternetErrorRetryDialog() {
        networkDialog =
            AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.error_occurred)
                .setMessage(R.string.error_connection_try_again)
                .setPositiveButton(R.string.try_again) { _, _ ->
                    uiEvents.onNext(SplashEvent.NetworkDialogPositiveButtonClicked)
                }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindLifecycleEventsEmitter()
        // uiEvents is the subscriber here, so lifecycle events reach the presenter on the same
        // stream as clicks.
        lifecycleEvents.subscribe(uiEvents)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Backing out of the mall selector, or any other request returning here, closes the splash
        // screen.
        if (requestCode == MALL_SELECTOR_CODE && resultCode == Activity.RESULT_OK) {
            uiEvents.onNext(SplashEvent.MallSelected)
        } else {
            finish()
        }
    }
}
