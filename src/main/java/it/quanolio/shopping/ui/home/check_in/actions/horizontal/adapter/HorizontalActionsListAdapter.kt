package it.quanolio.shopping.ui.home.check_in.actions.horizontal.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper.ActionsClicksListener
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

/**
 * Holds its own list of triggers. Clicks on uncompleted items are forwarded to clicksListener.
 */
internal class HorizontalActionsListAdapter(private val clicksListener: ActionsClicksListener) :
    RecyclerView.Adapter<HorizontalActionsListAdapter.ActionItem>() {
    private val actionModels = arrayListOf<ActionTrigger>()

    override fun getItemCount(): Int = actionModels.size

    /* Set the array with the required action models   */
    fun setActionModels(items: List<ActionTrigger>) {
        // Copies the items instead of appending them, so later changes to the caller's list do not
        // reach the adapter until this is called again.
        actionModels.clear()
        actionModels.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ActionItem, position: Int) {
        holder.bind(trigger = actionModels[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionItem {
        return ActionItem(view = HorizontalActionsListItemView(context = parent.context))
    }

    internal inner class ActionItem(val view: HorizontalActionsListItemView) :
        RecyclerView.ViewHolder(view) {
        fun bind(trigger: ActionTrigger) {
            view.apply {
                // A null value shows "X" with the plural form for zero. Otherwise the number and
                // the plural form both use value.toInt().
                val pointsString = trigger.value?.let {
                    "${it.toInt()} ${Plural.points(PluralType.Counted(it.toInt()))}"
                } ?: "X ${Plural.points(PluralType.Counted(0))}"
                setPointsText(pointsString)
                setTitle(trigger.title)
                setIcon(trigger.icon)
                trigger.apply {
                    /*  if the action is completed show a completed state   */
                    if (completed) {
                        // Views are recycled, so both branches reset the listener and the state. A
                        // completed item never keeps a listener from an earlier binding.
                        setOnClickListener(null)
                        showCompletedState()
                    }
                    /*  if it's not completed, show an uncompleted state    */
                    else {
                        setOnClickListener { clicksListener.onActionClicked(trigger) }
                        showUncompletedState()
                    }
                    /** Set the progress of the action,
                     * This will make sure that progress param is not null,
                     * and the goal is not null,
                     * if it doesn't these both,
                     * it will show an empty string. */
                    val actionProgress = if (progress != null && goal != null) "$progress/$goal" else ""
                    // Set to an empty string when progress or goal is missing, so a recycled view
                    // never shows another item's progress.
                    setProgress(actionProgress)
                }
            }
        }
    }
}
