// Stand-in for Moviper's ViperRxRouting (com.mateuszkoslacz.moviper), written for this project from
// the app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.iface.routing;

import android.content.Context;

import androidx.annotation.Nullable;

import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

/**
 * The navigation side of a VIPER screen. It gets its context from the screen while attached and
 * has none after detach. The context is typed C in BaseRxRouting; here it is any Context, so a
 * screen's routing interface may declare it as a plain Context.
 */
public interface ViperRxRouting<C extends Context> {

    void attach(ContextHolder contextHolder);

    void detach(boolean retainInstance);

    @Nullable
    Context getRelatedContext();

    boolean isContextAttached();
}
