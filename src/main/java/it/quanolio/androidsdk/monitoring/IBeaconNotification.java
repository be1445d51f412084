package it.quanolio.androidsdk.monitoring;

public interface IBeaconNotification {

    /**
     * Sets up a foreground notification with the given id and class
     */
    public void setupForeground(int id, Class aclass);
}
