package it.quanolio.shopping.ui.map.panels.directions;

/**
 * Leg index and step index always arrive together in one call.
 */
public interface IDirectionPanelListener {
    /** A callback to inform the indexPanel listener about selection of a leg or a direction step
     */
    void onLegSelected(int legId, int stepIndex);
}
