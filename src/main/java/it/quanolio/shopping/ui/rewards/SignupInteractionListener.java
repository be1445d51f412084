/*
 * Callback letting a signup step tell its host that it has finished.
 */
package it.quanolio.shopping.ui.rewards;

public interface SignupInteractionListener {
    void onFragmentCompleted();
}
