package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import it.quanolio.androidsdk.util.QuanolioTime;

import java.text.ParseException;
import java.util.Date;

/**
 * The guest's old access token. expires is text in QuanolioTime's "yyyy-MM-dd'T'HH:mm:ssZ" form.
 */
public class Token extends RealmObject {

    private String type;

    @PrimaryKey
    private String content;

    private String expires;

    public Token() {
    }

    public String getContent() {
        return content;
    }

    /**
     * True once the expiry time has passed. Text that does not parse throws ParseException, and a
     * missing expiry throws NullPointerException.
     */
    public boolean isExpired() throws ParseException {
        Date expiry = QuanolioTime.dateFromPrettyTimestring(expires);
        return !expiry.after(new Date());
    }
}
