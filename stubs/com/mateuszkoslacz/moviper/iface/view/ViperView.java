// Stand-in for Moviper's ViperView (com.mateuszkoslacz.moviper), written for this project from the
// app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.iface.view;

import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * A VIPER screen: a Mosby view that gives its context and the arguments it was started with.
 */
public interface ViperView extends MvpView, ContextHolder {

    Bundle getArgs();
}
