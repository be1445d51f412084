// Stand-in for Moviper's ViperRxInteractor (com.mateuszkoslacz.moviper), written for this project
// from the app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.iface.interactor;

/**
 * The data side of a VIPER screen; its presenter attaches it with the view and detaches it with
 * the view.
 */
public interface ViperRxInteractor {

    void attach();

    void detach(boolean retainInstance);
}
