package it.quanolio.shopping.ui.rows.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import io.reactivex.subjects.PublishSubject

class LifeCycleEventsEmitter : ILifeCycleEventsEmitter, DefaultLifecycleObserver {

    override val lifecycleEvents: PublishSubject<ViewLifecycleEvent> = PublishSubject.create<ViewLifecycleEvent>()
    private var lifecycle: Lifecycle? = null

    /**
     * Keeps the owner's lifecycle so onDestroy can unregister this observer from the same
     * lifecycle it was added to.
     */
    override fun LifecycleOwner.bindLifecycleEventsEmitter() {
        this@LifeCycleEventsEmitter.lifecycle = this.lifecycle
        this.lifecycle.addObserver(this@LifeCycleEventsEmitter)
    }

    /**
     * Whenever the owner of this hooks makes onCreate, this event is sent.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        lifecycleEvents.onNext(ViewLifecycleEvent.AfterOnCreate)
    }

    /**
     * Called whenever onDestroy() is called.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        lifecycleEvents.onNext(ViewLifecycleEvent.BeforeOnDestroy)
        // Unregisters only after BeforeOnDestroy is sent, so subscribers still get that last
        // event; the field is nulled so a later bind can use a new owner.
        lifecycle?.removeObserver(this)
        lifecycle = null

    }

    /**
     * This hook will be called whenever onPause() of the Host is called.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        lifecycleEvents.onNext(ViewLifecycleEvent.BeforeOnPause)
    }

    /**
     * This hook will be called whenever onResume() of the Host is called.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        lifecycleEvents.onNext(ViewLifecycleEvent.AfterOnResume)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        lifecycleEvents.onNext(ViewLifecycleEvent.AfterOnStart)
    }

    /**
     * This hook will be executed when onStop() of the Host is called.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        lifecycleEvents.onNext(ViewLifecycleEvent.BeforeOnStop)
    }
}
