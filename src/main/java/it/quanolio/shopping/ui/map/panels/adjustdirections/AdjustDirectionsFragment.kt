/*
 * Implements the adjust-directions view as a passive Moviper fragment. It inflates its layout and
 * turns button clicks, plus resume and pause, into AdjustDirectionsEvents pushed into one
 * PublishSubject. It creates an AdjustDirectionsPresenter as its presenter. Display calls write
 * names into the origin and destination fields or pop up a one-button alert.
 */
package it.quanolio.shopping.ui.map.panels.adjustdirections

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.map.panels.adjustdirections.AdjustDirectionsContract.View
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class AdjustDirectionsFragment : ViperAiPassiveFragment<View>(), View {

    /**
     * A PublishSubject replays nothing, so a subscriber only receives events emitted after it
     * subscribes; an OnResume sent before subscription is lost.
     */
    override val uiEvents: PublishSubject<AdjustDirectionsEvents> = PublishSubject.create()


    override fun onPause() {
        super.onPause()
        uiEvents.onNext(AdjustDirectionsEvents.OnPause)

    }

    override fun onResume() {
        super.onResume()
        uiEvents.onNext(AdjustDirectionsEvents.OnResume)

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_directions_adjustment
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.swap_button).setOnClickListener {
            uiEvents.onNext(AdjustDirectionsEvents.SwapLocationsClicked)
        }

        view.findViewById<TextView>(R.id.navigate_button).setOnClickListener {
            uiEvents.onNext(AdjustDirectionsEvents.StartNavigationClicked)
        }

        // Clicks on the origin and destination fields emit events; their text is changed in this
        // class only by showOriginName and showDestinationName.
        view.findViewById<AppCompatEditText>(R.id.from_et).setOnClickListener {
            uiEvents.onNext(AdjustDirectionsEvents.OriginLocationClicked)

        }
        view.findViewById<AppCompatEditText>(R.id.to_et).setOnClickListener {
            uiEvents.onNext(AdjustDirectionsEvents.DestinationLocationClicked)
        }

        view.findViewById<TextView>(R.id.cancel_button).setOnClickListener {
            uiEvents.onNext(AdjustDirectionsEvents.CancelButtonClicked)
        }

    }

    override fun createPresenter(): ViperPresenter<View> {
        return AdjustDirectionsPresenter()
    }

    override fun showAlertDialog(text: String) {
        val builder = AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(R.string.ok) { _, _ -> }
        builder.show()
    }

    override fun showOriginName(name:String){
        // Safe calls mean the name is silently dropped if the fragment has no view or the field is
        // missing.
        view?.findViewById<EditText>(R.id.from_et)?.setText(name)
    }
    override fun showDestinationName(name:String){
        view?.findViewById<EditText>(R.id.to_et)?.setText(name)

    }
}
