package it.quanolio.shopping.ui.home

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.jakewharton.rxrelay2.PublishRelay

abstract class DetailsContentFragment<DataType> : Fragment {

    /**
     * The value 1 carries nothing; only the arrival of an event matters.
     */
    val fragmentOnViewCreated = PublishRelay.create<Int>()
    val fragmentOnResume = PublishRelay.create<Int>()
    val fragmentOnPause = PublishRelay.create<Int>()

    constructor()
    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    abstract fun updateUI(data: DataType)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentOnViewCreated.accept(1)
    }

    /**
     * Each event fires after the super call, so subscribers see the fragment already in its new
     * state.
     */
    override fun onResume() {
        super.onResume()
        fragmentOnResume.accept(1)
    }

    override fun onPause() {
        super.onPause()
        fragmentOnPause.accept(1)
    }
}
