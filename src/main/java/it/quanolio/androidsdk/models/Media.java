/*
 * Describes one media item, with its id, name, type, pixel width and height and a Urls object, as
 * a Realm object whose primary key is id. Equality and hashing both take every field, so two items
 * sharing an id but differing in any other field count as different.
 */
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Objects;

public class Media extends RealmObject {

    private int height;

    @PrimaryKey
    private int id;

    private String name;

    private String type;

    private Urls urls;

    private int width;

    public Media() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Media)) return false;
        Media media = (Media) o;
        return width == media.width &&
                height == media.height &&
                id == media.id &&
                Objects.equals(name, media.name) &&
                Objects.equals(urls, media.urls) &&
                Objects.equals(type, media.type);
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Urls getUrls() {
        return urls;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {

        return Objects.hash(name, urls, width, height, type, id);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrls(Urls urls) {
        this.urls = urls;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
