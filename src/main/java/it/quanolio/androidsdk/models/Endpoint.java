package it.quanolio.androidsdk.models;

/**
 * Body of the endpoints request: the push token of this device for the guest.
 */
public class Endpoint {

    private Integer guest_id;

    private String token;

    public Integer getGuest_id() {
        return guest_id;
    }

    public String getToken() {
        return token;
    }

    public void setGuest_id(Integer guest_id) {
        this.guest_id = guest_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
