package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

/**
 * The body of a post, as the HTML page the post shows.
 */
public class Content extends RealmObject {

    private String html;

    public Content() {
    }

    public String getHtml() {
        return html;
    }
}
