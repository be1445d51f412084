package it.quanolio.androidsdk.models.auth;

/**
 * Body of sessions/migrate: the old access token to trade for a session.
 */
public class MigrateBundle {

    private String token;

    public MigrateBundle(String token) {
        this.token = token;
    }
}
