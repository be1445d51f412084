/*
 * Shows a list of DateButtonModel entries as MovieDayButton rows and keeps at most one selected. A
 * click clears every model's flag, marks the clicked one, passes it to the listener and rebinds
 * all rows. Each button's checked look therefore follows its model's flag rather than any state
 * kept in the view.
 */
package it.quanolio.shopping.ui.home.movies.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.ui.home.movies.common.radio.MovieDayButton

class MovieDatesAdapter(private val movieTabClicksListener: (DateButtonModel) -> Unit) :
    RecyclerView.Adapter<MovieDatesAdapter.DayViewHolder>() {

    private val dateModels: MutableList<DateButtonModel> = ArrayList()

    override fun getItemCount(): Int {
        return dateModels.size
    }

    /**
     * Replaces the held list with the given models and redraws every row; selection flags come
     * from the supplied models unchanged.
     */
    fun setDateModels(newDateModels: List<DateButtonModel>) {
        dateModels.clear()
        dateModels.addAll(newDateModels)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val dateModel = dateModels[position]
        val dayButton = holder.buttonView
        dayButton.dateString = dateModel.dateString
        dayButton.dayString = dateModel.dayString
        // The click handler captures the model bound at this moment, so a later rebind of the
        // holder replaces it with the current row's model.
        dayButton.setOnClickListener {
            // Only one date can be selected at a time
            for (model in dateModels) {
                model.selected = false
            }
            dateModel.selected = true
            movieTabClicksListener(dateModel)
            notifyDataSetChanged()
        }
        // Set on every bind, since a recycled button would otherwise keep the checked look of the
        // model it showed before.
        dayButton.isChecked = dateModel.selected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder(MovieDayButton(parent.context))
    }

    override fun getItemId(position: Int) = position.toLong()

    class DayViewHolder(mView: MovieDayButton) : RecyclerView.ViewHolder(mView) {
        var buttonView = mView
    }
}
