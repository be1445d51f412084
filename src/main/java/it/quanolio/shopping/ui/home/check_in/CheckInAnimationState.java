/*
 * Animation phases a check-in day icon can be shown in.
 */
package it.quanolio.shopping.ui.home.check_in;

public enum CheckInAnimationState {
    NONE,
    SHOW_LOADING,
    SHOW_SUCCESS,
    SHOW_FAIL
}
