// Stand-in for RxBinding's RxViewPager2 (com.jakewharton.rxbinding3.viewpager2), written for this
// project from the app's callers; not the library's code. The rxbinding-viewpager2 artifact is not
// served by any registry; InitialValueObservable comes from the served rxbinding 3.1.0.
package com.jakewharton.rxbinding3.viewpager2;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.jakewharton.rxbinding3.InitialValueObservable;
import com.jakewharton.rxbinding3.internal.Preconditions;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Page selections of a ViewPager2 as an observable.
 */
public final class RxViewPager2 {

    private RxViewPager2() {
    }

    /**
     * Emits the current page on subscription, then the position of each page selected after it.
     */
    @NonNull
    public static InitialValueObservable<Integer> pageSelections(@NonNull final ViewPager2 view) {
        return new InitialValueObservable<Integer>() {
            @Override
            protected Integer getInitialValue() {
                return view.getCurrentItem();
            }

            @Override
            protected void subscribeListener(final Observer<? super Integer> observer) {
                if (!Preconditions.checkMainThread(observer)) {
                    return;
                }
                final ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        observer.onNext(position);
                    }
                };
                observer.onSubscribe(new MainThreadDisposable() {
                    @Override
                    protected void onDispose() {
                        view.unregisterOnPageChangeCallback(callback);
                    }
                });
                view.registerOnPageChangeCallback(callback);
            }
        };
    }
}
