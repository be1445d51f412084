/*
 * Fragment for the weekly check-in card. It shows one icon per day in a horizontal list and turns
 * clicks and check-in state changes into UiEvents on uiEvents for the presenter. The presenter
 * answers through bindDaysToView, hideFlipCardButton and the flip methods. Flipping is delegated
 * to FlippingCard, which acts on the parent fragment. onViewCreated sets up the list before it
 * emits anything, so a binding caused by those events finds the adapter already attached.
 */
package it.quanolio.shopping.ui.home.check_in.modal.flipcards.weekly

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.CheckInDayIconModel
import it.quanolio.shopping.ui.home.check_in.CheckInDaysListAdapter
import it.quanolio.shopping.ui.home.check_in.FlippingCard
import it.quanolio.shopping.ui.home.check_in.IFlippingCard
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalEvent
import it.quanolio.shopping.ui.home.check_in.modal.ModalFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class CheckInModalWeeklyFragment : ModalFragment<CheckInModalWeeklyContract.View>(),
        CheckInModalWeeklyContract.View, IFlippingCard by FlippingCard() {

    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()
    /**
     * A single adapter lives as long as the fragment, and bindDaysToView swaps its data in place.
     */
    private val checkInDaysAdapter = CheckInDaysListAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_card_flip_checkins_weekly

    override fun createPresenter(): ViperPresenter<CheckInModalWeeklyContract.View> = CheckInModalWeeklyPresenter()

    private fun setClickListeners() {
        // view!! throws unless the fragment's view exists, so this runs only from onViewCreated
        // onward.
        val flipToDailyCheckinsButton = view!!.findViewById<LinearLayout>(R.id.flip_to_daily_checkins_button)
        flipToDailyCheckinsButton.setOnClickListener {
            uiEvents.onNext(CheckInModalEvent.DailyCheckinsClick)
        }
    }

    private fun setupRecyclerView() {
        val fragmentCheckinsRv = view!!.findViewById<RecyclerView>(R.id.weekly_checkins_rv)
        // The list scrolls horizontally in normal order, not reversed.
        fragmentCheckinsRv.layoutManager = LinearLayoutManager(fragmentCheckinsRv.context, LinearLayoutManager.HORIZONTAL, false)
        fragmentCheckinsRv.adapter = checkInDaysAdapter
    }

    override fun bindDaysToView(checkInDayList: List<CheckInDayIconModel>) {
        checkInDaysAdapter.setCheckinsList(checkInDayList)
        // Redraws every row, because setCheckinsList does not report which items changed.
        checkInDaysAdapter.notifyDataSetChanged()
    }

    override fun flipCardForCheckIn() {
        // Calls the delegated IFlippingCard overload, with the parent fragment as the card's host.
        flipCardForCheckIn(parentFragment)
    }

    override fun flipCardView() {
        flipCard(parentFragment)
    }

    override fun hideFlipCardButton() {
        // GONE also removes the button's space from the layout, not just its drawing.
        view!!.findViewById<LinearLayout>(R.id.flip_to_daily_checkins_button).visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setClickListeners()
        uiEvents.onNext(CheckInModalEvent.OnViewCreated)

        // errorState and noBeaconsFoundState both send NoBeaconFound, so the presenter cannot tell
        // an error from an empty scan.
        setupStateChangeSubscription(
                checkingInState = { uiEvents.onNext(CheckInModalEvent.CheckingIn) },
                errorState = { uiEvents.onNext(CheckInModalEvent.NoBeaconFound) },
                noBeaconsFoundState = { uiEvents.onNext(CheckInModalEvent.NoBeaconFound) },
                beaconsFoundState = { uiEvents.onNext(CheckInModalEvent.CheckedIn) }
        )
    }
}
