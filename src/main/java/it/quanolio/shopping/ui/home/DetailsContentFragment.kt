/*
 * Base fragment for detail content that republishes view creation, resume and pause as Rx
 * subjects, and leaves rendering of data to subclasses via updateUI.
 */
package it.quanolio.shopping.ui.home

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import io.reactivex.subjects.PublishSubject

abstract class DetailsContentFragment<DataType> : Fragment {

    /**
     * Each subject emits 1 after the superclass callback returns; PublishSubject keeps no replay,
     * so later subscribers miss earlier events.
     */
    val fragmentOnViewCreated = PublishSubject.create<Int>()
    val fragmentOnResume = PublishSubject.create<Int>()
    val fragmentOnPause = PublishSubject.create<Int>()

    constructor()
    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    abstract fun updateUI(data: DataType)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentOnViewCreated.onNext(1)
    }

    override fun onResume() {
        super.onResume()
        fragmentOnResume.onNext(1)
    }

    override fun onPause() {
        super.onPause()
        fragmentOnPause.onNext(1)
    }
}
