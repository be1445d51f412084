/*
 * Carries one movie as a plain object, not a Realm one: its id, title, url, an external id,
 * creation and update times kept as strings, a list of MovieTime showings and a Media image.
 * Identity rests on id alone, while toString prints every field.
 */
package it.quanolio.androidsdk.models;

import java.util.List;
import java.util.Objects;

public class Movie {

    private int id;

    private String title;

    private String url;

    private String externalId;

    private String createdAt;

    private String updatedAt;

    /**
     * Starts as null, since the constructor creates no list, until setFilmtimes is called.
     */
    private List<MovieTime> filmtimes;

    private Media image;

    public Movie() {
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getExternalId() {
        return externalId;
    }

    public List<MovieTime> getFilmtimes() {
        return filmtimes;
    }

    public int getId() {
        return id;
    }

    public Media getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUrl() {
        return url;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setFilmtimes(List<MovieTime> filmtimes) {
        this.filmtimes = filmtimes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(Media image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Movie movie = (Movie) o;
        return id == movie.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return "Movie{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", externalId='" + externalId + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", filmtimes=" + filmtimes +
                ", image=" + image +
                '}';
    }
}
