package it.quanolio.shopping.ui.demographics.fields

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R

/**
 * Instances come from newInstance. The public constructor is for the fragment manager, which
 * recreates a showing dialog after a rotation or a restored process.
 */
class SimpleChoiceDialogFragment : DialogFragment() {
    /**
     * Set only in newInstance and read in onCreateView, so it must be assigned before the view is
     * created. A recreated dialog does not have it and closes in onCreate.
     */
    lateinit var choiceClickedListener: OnChoiceItemClickListener

    companion object {
        @JvmStatic
        fun newInstance(choiceItemClickListener: OnChoiceItemClickListener, choices: ArrayList<String>):
                SimpleChoiceDialogFragment = SimpleChoiceDialogFragment().apply {
            val args = Bundle()
            // This key must match the one read in onCreateView.
            args.putStringArrayList("simple_choices_dialog_items", choices)
            arguments = args
            this@apply.choiceClickedListener = choiceItemClickListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(
                R.layout.simple_choices_dialog_fragment,
                container, false)
        val recyclerView = v.findViewById<RecyclerView>(R.id.rv_choices)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val items = requireArguments().getStringArrayList("simple_choices_dialog_items")

        // Missing choices give an empty list instead of failing.
        recyclerView.adapter = ChoicesAdapter(items ?: listOf(), choiceClickedListener)

        return v
    }
}
