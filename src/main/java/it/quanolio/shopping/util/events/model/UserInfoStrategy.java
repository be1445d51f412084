package it.quanolio.shopping.util.events.model;

/**
 * Interface to be implemented to give the user and device information sent with every event
 */
public interface UserInfoStrategy {

    int getGuestId();

    String getAppVersion();

    String getOsVersion();

    String getDeviceName();

    boolean getNotificationsAllowed();

    boolean getLocationEnabled();

    boolean isLoggedIn();
}
