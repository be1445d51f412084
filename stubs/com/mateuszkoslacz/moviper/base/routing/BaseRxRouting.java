// Stand-in for Moviper's BaseRxRouting (com.mateuszkoslacz.moviper), written for this project from
// the app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.base.routing;

import android.content.Context;

import androidx.annotation.Nullable;

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;
import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

/**
 * Base of the routings: keeps the screen's context from attach until detach.
 */
public abstract class BaseRxRouting<C extends Context> implements ViperRxRouting<C> {

    private C relatedContext;

    @SuppressWarnings("unchecked")
    @Override
    public void attach(ContextHolder contextHolder) {
        relatedContext = (C) contextHolder.getContext();
    }

    @Override
    public void detach(boolean retainInstance) {
        relatedContext = null;
    }

    @Nullable
    @Override
    public C getRelatedContext() {
        return relatedContext;
    }

    @Override
    public boolean isContextAttached() {
        return relatedContext != null;
    }
}
