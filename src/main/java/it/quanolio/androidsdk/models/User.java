package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A user account as the backend sends it.
 */
public class User extends RealmObject {

    private String type;

    @PrimaryKey
    private Integer id;

    private String email;

    private String password;

    public User() {
    }
}
