/*
 * Binds OptionListItem rows into more_page_list_item views for a RecyclerView. Each bind sets the
 * text, resolves the text color resource, tints and shows the icon, and attaches the item's click
 * listener to the whole row. Color resources are resolved with the context given to the
 * constructor.
 */
package it.quanolio.shopping.ui.more

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R

class OptionListItemsAdapter(private val context: Context, private val items: List<OptionListItem>) :
    RecyclerView.Adapter<OptionListItemsAdapter.OptionHolder>() {

    inner class OptionHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val mImageView: ImageView = mView.findViewById(R.id.listItemIcon)
        val mTextView: TextView = mView.findViewById(R.id.listItemText)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Uses the row position as the id, which matches the fixed list given to the constructor.
        return position.toLong()
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val item = items[position]
        holder.mTextView.text = item.itemText
        val textColor = ContextCompat.getColor(context, item.textColorRes)
        holder.mTextView.setTextColor(textColor)

        val icon = item.iconDrawable

        item.iconTintColorRes?.let { colorRes ->
            DrawableCompat.setTint(icon.mutate(), ContextCompat.getColor(context, colorRes))
        }
        holder.mImageView.setImageDrawable(icon)
        // The listener is set on the row's root view, so a tap anywhere on the row triggers it.
        holder.itemView.setOnClickListener(item.onClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.more_page_list_item, parent, false)
        return OptionHolder(itemView)
    }
}
