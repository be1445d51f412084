/*
 * Shows one dynamic demographics field, identified by the key stored in its arguments, and talks
 * to its presenter only through the uiEvents stream. Once the view exists, it asks for its field's
 * data, and the presenter answers with setData. setData builds the DynamicLayout and starts
 * forwarding valid value changes. Resume and pause emit start and stop tracking events for the
 * same key.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.layout.DynamicLayout
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

class DemographicsFragment : ViperAiPassiveFragment<DemographicsFragmentContract.View>(),
    DemographicsFragmentContract.View {

    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()
    /**
     * Read once from the arguments set by create, and an empty string if none was given.
     */
    private val key by lazy { arguments?.getString(ID_KEY).orEmpty() }

    companion object {
        private const val ID_KEY = "id_key"

        fun create(key: String): DemographicsFragment =
            DemographicsFragment().apply {
                arguments = Bundle().apply {
                    putString(ID_KEY, key)
                }
            }
    }

    override fun injectViews(view: View) {}

    override fun createPresenter(): com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter<DemographicsFragmentContract.View> {
        return DemographicsFragmentPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_demographics
    }

    /**
     * Read-only view of uiEvents, so subscribers such as the adapter can listen but cannot push
     * events.
     */
    val value: Observable<UiEvent>
        get() = uiEvents.hide()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_demographics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requested here rather than earlier because setData needs the view to exist.
        uiEvents.onNext(DemographicsFragmentEvent.GetDataByFieldKey(key))
    }

    override fun onPause() {
        super.onPause()
        uiEvents.onNext(DemographicsFragmentEvent.StopScreenTrackingEvent(key))
    }

    override fun onResume() {
        super.onResume()
        uiEvents.onNext(DemographicsFragmentEvent.StartScreenTrackingEvent(key))
    }

    override fun setData(field: DynamicField?) {
        field?.let {
            requireView().findViewById<DynamicLayout>(R.id.dynamic_layout).createLayout(it)
        }
        // Value changes pass on only while every field in the layout validates, and they reach
        // every subscriber of uiEvents, including the adapter's stream through value.
        requireView().findViewById<DynamicLayout>(R.id.dynamic_layout).fieldChanged
            .ofType(ProfileUiEvent.ValueChange.Demographics::class.java)
            .filter { requireView().findViewById<DynamicLayout>(R.id.dynamic_layout).validateAllFields() }
            .subscribe(uiEvents)
    }

    /**
     * Both validators call requireView, so they must only be called while the fragment's view
     * exists.
     */
    fun validate(): Boolean = requireView().findViewById<DynamicLayout>(R.id.dynamic_layout).validateAllFields()

    fun validateRequired(): Boolean = requireView().findViewById<DynamicLayout>(R.id.dynamic_layout).validateRequiredFields()

}
