package it.quanolio.shopping.ui.more.parking

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Single
import it.quanolio.shopping.api.parking.model.ParkingToken
import it.quanolio.shopping.util.subscribeSafe

/**
 * Presenter of the [Activity] for parking
 */
class RolletParkingPresenter : BaseRxPresenter<RolletParkingContract.View, RolletParkingContract.Interactor, RolletParkingContract.Routing>() {

    override fun createInteractor(): RolletParkingContract.Interactor {
        return RolletParkingContract.Module.interactor()
    }

    override fun createRouting(): RolletParkingContract.Routing {
        return RolletParkingContract.Module.routing()
    }

    override fun attachView(view: RolletParkingContract.View?) {
        super.attachView(view)

        // On create either ask for consent or load the parking page right away
        addSubscription(view?.let { attachedView -> attachedView.onCreate?.subscribeSafe {
            if (interactor.shouldShowConsentDialog()) {
                attachedView.showConsentDialog()
            } else {
                refreshWebView()
            }
        }})

        // Log parking view start
        addSubscription(view?.onStart?.subscribeSafe {
            interactor.logViewStarted()
        })

        // Log parking view stop
        addSubscription(view?.onStop?.subscribeSafe {
            interactor.logViewStopped()
        })

        // Subscribe to consent agree button click
        addSubscription(view?.consentAgreementClicked?.subscribeSafe {
            handleConsentAgreement()
        })

        // Subscribe to consent refuse button click
        addSubscription(view?.consentRefusalClicked?.subscribeSafe {
            interactor.logConsentDeclined()
            // Declining stores no consent and leaves the screen.
            routing.closeActivity()
        })
        // Subscribe to the "close" button click event
        addSubscription(view?.let { attachedView -> attachedView.errorDialogCloseButtonClicked?.subscribeSafe {
            attachedView.closeErrorDialog()
            routing.closeActivity()
        }})

        // Subscribe to the "Retry" button click event
        addSubscription(view?.let { attachedView -> attachedView.errorDialogRetryButtonClicked?.subscribeSafe {
            handleRetryButtonClick(attachedView)
        }})
    }

    /**
     * Handle agreement of the consent
     */
    private fun handleConsentAgreement() {
        addSubscription(interactor.sendConsent()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext { Single.error(ParkingError(it)) }
                .doOnSubscribe { view?.showLoading() }
                .doFinally {
                    // doFinally runs on success, failure and disposal alike, so acceptance is
                    // logged and the consent dialog closes even when sending the consent fails.
                    interactor.logConsentAccepted()
                    view?.hideLoading()
                    view?.closeConsentDialog()
                }
                .subscribe({
                    // Consent is stored only after the request succeeds, so a failed send leaves
                    // hasParkingConsent false and Retry sends the consent again.
                    interactor.saveParkingConsent()
                    loadParkingFragment(it)
                }, {
                    // The cast holds because onErrorResumeNext above wraps every upstream error in
                    // ParkingError before it reaches this handler.
                    handleParkingError(it as ParkingError)
                }))
    }

    /**
     * Handle the parking error by showing a dialog with the appropriate error messages
     * @param e The [ParkingError] to handle
     */
    private fun handleParkingError(e: ParkingError) {
        when (e.errorType) {
            ParkingError.Type.QUANOLIO -> view?.showErrorDialog(e.errorType.errorMessageRes)
            ParkingError.Type.THIRD_PARTY -> view?.showErrorDialog(e.errorType.errorMessageRes)
            ParkingError.Type.THIRD_PARTY_USER_DELETED -> {
                // Dropping the stored consent makes the next Retry go through the consent request
                // instead of only fetching a token.
                interactor.clearParkingConsent()
                view?.showErrorDialog(e.errorType.errorMessageRes)
            }
        }
    }

    /**
     * Start the flow after user clicked on the "Retry" button
     * @param view Reference to this Presenter's attached [RolletParkingContract.View] instance
     */
    private fun handleRetryButtonClick(view: RolletParkingContract.View) {
        view.closeErrorDialog()
        // With stored consent only the token is fetched again; otherwise the consent is re-sent,
        // and its success also loads the page.
        if (interactor.hasParkingConsent()) {
            refreshWebView()
        } else {
            handleConsentAgreement()
        }
    }

    /**
     * Load the [WebViewFragment] with the url for the given parking token
     * @param token The parking token received from the API
     */
    private fun loadParkingFragment(token: ParkingToken) {
        val webViewUrl = interactor.getWebViewUrl(token)
        routing.reloadWebViewFragment(webViewUrl)
    }

    /**
     * Retrieve the parking access token and reload the WebView with the appropriate url
     */
    private fun refreshWebView() {
        // Errors are wrapped as in the consent flow; hideLoading also runs if the subscription is
        // disposed before finishing.
        addSubscription(interactor.getParkingToken()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext { Single.error(ParkingError(it)) }
                .doOnSubscribe { view?.showLoading() }
                .doFinally { view?.hideLoading() }
                .subscribe({ loadParkingFragment(it) },
                        { handleParkingError(it as ParkingError) }))
    }
}
