// Stand-in for Moviper's ViperPresenter (com.mateuszkoslacz.moviper), written for this project from
// the app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.iface.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * A Mosby presenter with a name.
 */
public interface ViperPresenter<V extends MvpView> extends MvpPresenter<V> {

    String getName();
}
