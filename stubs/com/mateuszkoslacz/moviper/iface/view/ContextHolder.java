// Stand-in for Moviper's ContextHolder (com.mateuszkoslacz.moviper), written for this project from
// the app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.iface.view;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Something that holds an Android context: a screen hands itself to its routing as one, so the
 * routing can reach the context it navigates from.
 */
public interface ContextHolder {

    @NonNull
    Context getContext();
}
