/*
 * Hosts a flip card whose front holds the weekly check-in fragment and whose back holds the daily
 * one. Callers use the CardFlipManager methods to flip it or to ask which side is showing. It
 * reports opening and closing to the shared action card event bus as its view is created and
 * destroyed.
 */
package it.quanolio.shopping.ui.home.check_in.modal.flipcards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.wajahatkarim3.easyflipview.EasyFlipView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.CardFlipManager
import it.quanolio.shopping.ui.home.check_in.actions.ActionCardState
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.modal.flipcards.daily.CheckInModalDailyFragment
import it.quanolio.shopping.ui.home.check_in.modal.flipcards.weekly.CheckInModalWeeklyFragment

import org.koin.android.ext.android.inject

class CheckInModalCardsFragment : Fragment(), CardFlipManager {

    private val actionCardEventBus: ISharedActionCardEventBus by inject()

    private fun setLayoutsContents() {
        // The fragment manager restores child fragments when the fragment is recreated, so if the
        // front is already attached both adds are skipped to avoid duplicates.
        if (childFragmentManager.findFragmentById(R.id.card_front_fragment) != null) return
        childFragmentManager.beginTransaction()
                .add(R.id.card_front_fragment, CheckInModalWeeklyFragment())
                .add(R.id.card_back_fragment, CheckInModalDailyFragment())
                .commit()
    }

    override fun flipCard() {
        // The !! throws when this is called while there is no view, that is before onCreateView or
        // after onDestroyView; isFrontSide has the same rule.
        view?.findViewById<EasyFlipView>(R.id.flip_card)!!.flipTheView()
    }

    override fun isFrontSide() : Boolean = view?.findViewById<EasyFlipView>(R.id.flip_card)!!.isFrontSide()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.flip_view_fragment, container, false)

    override fun onDestroyView() {
        // The closed state is sent before the superclass tears down the view.
        actionCardEventBus.notifyStateChange(ActionCardState.ActionCardClosed)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLayoutsContents()
        actionCardEventBus.notifyStateChange(ActionCardState.ActionCardOpened)
    }


}
