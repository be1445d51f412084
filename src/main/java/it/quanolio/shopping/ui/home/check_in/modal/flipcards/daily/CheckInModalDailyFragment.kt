/*
 * Hosts the daily side of the flipping check-in card and reports what happens on it as events on
 * uiEvents. Those events cover view creation, check-in progress mapped from the card's state
 * subscription, and taps on the weekly-points button. The presenter drives the view back through
 * bindPointsStatuses and flipCardView. Flipping is delegated to a FlippingCard owned by this
 * fragment and applied to the parent fragment.
 */
package it.quanolio.shopping.ui.home.check_in.modal.flipcards.daily

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.FlippingCard
import it.quanolio.shopping.ui.home.check_in.IFlippingCard
import it.quanolio.shopping.ui.home.check_in.PointsStatusIconModel
import it.quanolio.shopping.ui.home.check_in.PointsTodayAdapter
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalEvent
import it.quanolio.shopping.ui.home.check_in.modal.ModalFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class CheckInModalDailyFragment : ModalFragment<CheckInModalDailyContract.View>(),
        CheckInModalDailyContract.View, IFlippingCard by FlippingCard() {

    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()
    /**
     * Created with the fragment and reattached to each new RecyclerView in injectViews.
     */
    private val pointsTodayAdapter = PointsTodayAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_card_flip_checkins_daily

    override fun createPresenter(): ViperPresenter<CheckInModalDailyContract.View> = CheckInModalDailyPresenter()

    override fun injectViews(view: View) {
        val dailyCheckinsRv = view.findViewById<RecyclerView>(R.id.daily_checkins_rv)
        dailyCheckinsRv.layoutManager = LinearLayoutManager(view.context)
        dailyCheckinsRv.adapter = pointsTodayAdapter
        // The tap only emits an event; the flip happens when the presenter calls flipCardView.
        view.findViewById<View>(R.id.flip_to_weekly_checkins_button).setOnClickListener {
            uiEvents.onNext(CheckInModalEvent.WeeklyCheckinsClick)
        }
    }

    override fun bindPointsStatuses(pointsStatuses: List<PointsStatusIconModel>) {
        pointsTodayAdapter.updatePointsStatuses(pointsStatuses)
    }

    override fun flipCardView() {
        // Flips the parent fragment, which holds both sides of the card.
        flipCard(parentFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sent after super.onViewCreated, so the views and adapter are already set up when the
        // presenter reacts.
        uiEvents.onNext(CheckInModalEvent.OnViewCreated)

        // An error and an empty beacon result both map to NoBeaconFound, so the presenter sees no
        // difference between them.
        setupStateChangeSubscription(
                checkingInState = { uiEvents.onNext(CheckInModalEvent.CheckingIn) },
                errorState = { uiEvents.onNext(CheckInModalEvent.NoBeaconFound) },
                noBeaconsFoundState = { uiEvents.onNext(CheckInModalEvent.NoBeaconFound) },
                beaconsFoundState = { uiEvents.onNext(CheckInModalEvent.CheckedIn) }
        )
    }
}
