package it.quanolio.shopping.ui.map.panels.directions;

/**
 * Implemented by the owner of the direction view to learn which step the user picked.
 */
public interface DirectionViewSelectedStepListener {
    /** Inform the indexPanel listener about the selected step in a group of routes
     * @param stepId The selected step index*/
    void onSelectedStepChanged(int stepId);
}
