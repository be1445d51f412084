package it.quanolio.shopping.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object PostFragmentUtilities {

    /**
     * Gives the list a vertical layout manager and the adapter. Nothing happens without a list or
     * a context.
     */
    fun recyclerViewLayoutManagerAndAdapterBind(
        recyclerView: RecyclerView?,
        context: Context?,
        adapter: RecyclerView.Adapter<*>?
    ) {
        if (recyclerView == null || context == null) return
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * Scrolls the list to the post position last saved (SharedPrefs PostPosition), or the top.
     */
    fun scrollToPosition(recyclerView: RecyclerView?) {
        recyclerView?.scrollToPosition(SharedPrefs.getInt(SharedPrefs.Key.PostPosition, 0))
    }
}
