/*
 * Supplies the rows of the choice dialog. Each row shows one string, and tapping a row passes that
 * row's text to the listener.
 */
package it.quanolio.shopping.ui.demographics.fields

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R

class ChoicesAdapter(
    private val choices: List<String>,
    private var choiceClickListener: OnChoiceItemClickListener
) :
    RecyclerView.Adapter<ChoicesAdapter.ChoiceViewHolder>() {

    override fun getItemCount(): Int = choices.size

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        choices[position].let(holder::bind)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChoiceViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.simple_choices_dialog_item, parent, false)
        )

    /**
     * Declared inner so that holders can reach the adapter's listener. The click handler is set
     * once per holder and reads the text bound at click time, so a recycled holder reports the
     * choice it currently shows.
     */
    inner class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val choiceTextView: TextView = itemView.findViewById(R.id.choice_text)

        init {
            itemView.setOnClickListener {
                choiceClickListener.onChoiceItemClicked(choiceTextView.text.toString())
            }
        }

        fun bind(choice: String) {
            choiceTextView.text = choice
        }
    }
}
