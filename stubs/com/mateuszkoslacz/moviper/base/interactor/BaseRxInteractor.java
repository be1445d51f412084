// Stand-in for Moviper's BaseRxInteractor (com.mateuszkoslacz.moviper), written for this project
// from the app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.base.interactor;

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;

/**
 * Base of the interactors: attaching and detaching need nothing by default.
 */
public abstract class BaseRxInteractor implements ViperRxInteractor {

    @Override
    public void attach() {
    }

    @Override
    public void detach(boolean retainInstance) {
    }
}
