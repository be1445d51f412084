/*
 * Holds the four served URLs of one image as a Realm object, and compares and hashes by all four
 * strings rather than by the original key alone.
 */
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Objects;

/**
 * The sizes an image is served in. Stored rows are keyed by the original URL.
 */
public class Urls extends RealmObject {

    @PrimaryKey
    private String original;

    private String large;

    private String mobile;

    private String thumbnail;

    public Urls() {
    }

    /**
     * Two Urls are equal only when all four strings match, nulls included, so two with the same
     * original but a different thumbnail are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Urls)) return false;
        Urls urls = (Urls) o;
        return Objects.equals(original, urls.original) &&
                Objects.equals(large, urls.large) &&
                Objects.equals(mobile, urls.mobile) &&
                Objects.equals(thumbnail, urls.thumbnail);
    }

    public String getLarge() {
        return large;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOriginal() {
        return original;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Hashes the same four fields that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(original, large, mobile, thumbnail);
    }
}
