// Stand-in for Moviper's ViperPresenterForInteractor (com.mateuszkoslacz.moviper), written for this
// project from the app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.iface.presenter.interactor;

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;

/**
 * The part of a presenter that makes and holds its interactor.
 */
public interface ViperPresenterForInteractor<I extends ViperRxInteractor> {

    I createInteractor();

    I getInteractor();
}
