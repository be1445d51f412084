/*
 * Feeds a ViewPager2 one DemographicsFragment per entry in dynamicFields and passes each one its
 * field's key. Each created fragment is recorded by position, and its UI events are forwarded into
 * adapterEvents, so one stream carries events from every page. The lookups read only that record,
 * so they know only the pages already created.
 */
package it.quanolio.shopping.ui.demographics.view.activity.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import it.quanolio.shopping.ui.demographics.view.fragment.DemographicsFragment

class DemographicsAdapter constructor(fa: FragmentActivity) : FragmentStateAdapter(fa) {

    /**
     * Holds each created fragment with its field key, by position; a page the pager creates again
     * replaces its earlier fragment.
     */
    private val fragments: MutableMap<Int, Pair<DemographicsFragment, String>> = mutableMapOf()
    /**
     * Must be filled before the pager asks for pages, because the page count and each page's key
     * come from it.
     */
    val dynamicFields: MutableList<DynamicField> = mutableListOf()
    val adapterEvents: PublishSubject<UiEvent> = PublishSubject.create()

    override fun getItemCount(): Int = dynamicFields.size

    override fun createFragment(position: Int): Fragment {
        val fragment = DemographicsFragment.create(dynamicFields[position].key)
        // Forwards every event the page emits into the shared adapterEvents stream.
        fragment.value.subscribe(adapterEvents)
        fragments[position] = fragment to dynamicFields[position].key
        return fragment
    }

    /**
     * Throws NoSuchElementException for a position whose page has not been created yet, and
     * getKeyForPosition does the same.
     */
    fun getFragmentForPosition(position: Int): DemographicsFragment
        = fragments.getValue(position).first

    fun getKeyForPosition(position: Int) : String
        = fragments.getValue(position).second

    /**
     * Returns the first matching position in the map's insertion order, or -1 if no created page
     * has this key.
     */
    fun getPositionForKey(key: String) : Int {
        var position = -1
        fragments.forEach { (index, pair) ->
            if(position == -1 && pair.second == key ) {
                position = index
            }
        }
        return position
    }

    /**
     * True only when some field carries a Required rule, so an empty field list gives false.
     */
    fun hasRequiredFields(): Boolean {
        val validationRules = mutableListOf<ValidationRule>()
        dynamicFields.forEach { field -> validationRules.addAll(field.validation) }
        return validationRules.isNotEmpty() && validationRules.any { rule -> rule is ValidationRule.Required }
    }

}
