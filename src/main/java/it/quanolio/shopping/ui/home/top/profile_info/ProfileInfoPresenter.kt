/*
 * Connects the profile header's UI event stream to the interactor and routing. When a view
 * attaches, the presenter splits its events by type into seven subscriptions. Each subscription
 * turns its events into ProfileInfoState values for setState, or into direct view and routing
 * calls. OnViewCreated drives three of them independently: the get-points button, the display mode
 * and the profile picture.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import androidx.annotation.NonNull

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.event.ProfileInfoEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.KoinComponent
import io.reactivex.schedulers.Schedulers

internal class ProfileInfoPresenter : BaseRxPresenter<ProfileInfoContract.View, ProfileInfoContract.Interactor, ProfileInfoContract.Routing>(), KoinComponent {
    @NonNull
    override fun createInteractor(): ProfileInfoContract.Interactor {
        return ProfileInfoContract.Module.interactor()
    }

    @NonNull
    override fun createRouting(): ProfileInfoContract.Routing {
        return ProfileInfoContract.Module.routing()
    }

    override fun attachView(view: ProfileInfoContract.View?) {
        super.attachView(view)
        // If the view or its uiEvents stream is null, nothing is subscribed and the view receives
        // no state.
        view?.uiEvents?.let {
            listOf(
                createLoadUserNameDisposable(it),
                createLoadPointsDisposable(it),
                createCheckInDisposable(it),
                createPointsClickedDisposable(it),
                createGetPointNameDisposable(it),
                setDisplayMode(it),
                showProfilePictureTier(it)
            ).forEach {
                // Each subscription is handed to the base presenter's addSubscription.
                addSubscription(it)
            }
        }
    }

    /**
     * Every LoadUserName event first emits NoUsernameState, then UserNameState only when a
     * non-empty name exists. Errors become ErrorState inside the flatMap so the outer event stream
     * keeps running. Results are delivered on the main thread.
     */
    private fun createLoadUserNameDisposable(uiEvents: Observable<UiEvent>) =

        (uiEvents.ofType<ProfileInfoEvent.LoadUserName>()
            .flatMap {
                interactor.firstName
                    .toObservable()
                    .map<ProfileInfoState> { ProfileInfoState.UserNameState(it) }
                    .startWith(ProfileInfoState.NoUsernameState)
                    .onErrorReturn { error -> ProfileInfoState.ErrorState(error) }
            }
            .observeOn(AndroidSchedulers.mainThread())
        ).subscribeSafe { state ->
            view?.setState(state)
        }

    private fun createLoadPointsDisposable(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<ProfileInfoEvent.LoadPointCount>().flatMap {
            // The UI first shows PointCountState(0), then the real balance. If the balance is
            // missing, the Maybe is empty and 0 stays displayed. Unlike the name loader, this
            // chain does not switch to the main thread.
            interactor.balance
                .toObservable()
                .map<ProfileInfoState> { ProfileInfoState.PointCountState(it) }
                .startWith(ProfileInfoState.PointCountState(0))
                .onErrorReturn { error -> ProfileInfoState.ErrorState(error) }
        }.subscribeSafe { state ->
            view?.setState(state)
        }

    private fun createCheckInDisposable(uiEvents: Observable<UiEvent>) =

        uiEvents.ofType<ProfileInfoEvent.CheckInClicked>().map {
            // Each click maps straight to GetPointsState(true) without asking the interactor.
            ProfileInfoState.GetPointsState(true)
        }.subscribeSafe { state ->
            view?.setState(state)
        }

    private fun createPointsClickedDisposable(uiEvents: Observable<UiEvent>) =

        uiEvents.ofType<ProfileInfoEvent.PointsInfoClicked>()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        .subscribeSafe {
            // With tiers enabled, the click is logged and the tier card opens in the view.
            // Otherwise, routing navigates to the points screen.
            when {
                interactor.areTiersEnabled() -> {
                    interactor.logTierInfoCardOpenClick()
                    view?.openTierOverviewCard()
                }
                else -> routing.goToPointsScreen()
            }
        }

    private fun createGetPointNameDisposable(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<ProfileInfoEvent.OnViewCreated>().map {
            // The count is read once per OnViewCreated. For example, 3 regions shows the
            // get-points button and 0 hides it.
            interactor.activeWeeklyRegionCount
        }.subscribeSafe { count ->
            if(count > 0) view?.setState(ProfileInfoState.ShowGetPointsButtonState)
            else view?.setState(ProfileInfoState.HideGetPointsButtonState)
        }

    private fun setDisplayMode(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<ProfileInfoEvent.OnViewCreated>().subscribeSafe {
            // Only HOME and LOYALTY change the view. Any other mode is ignored.
            when(it.displayMode) {
                ProfileInfoDisplayMode.HOME -> view?.setHomeDisplayMode()
                ProfileInfoDisplayMode.LOYALTY -> view?.setLoyaltyDisplayMode()
                else -> Unit
            }
        }

    private fun showProfilePictureTier(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<ProfileInfoEvent.OnViewCreated>().subscribeSafe {
            // The tier is read once so the same non-null value is passed on. areTiersEnabled also
            // requires the feature flag, so a guest with a tier still gets the plain picture while
            // the flag is off.
            val guestTier = interactor.tier
            when {
                guestTier != null && interactor.areTiersEnabled() -> view?.showProfilePictureAndTier(guestTier)
                else -> view?.showProfilePicture()
            }
        }
}
