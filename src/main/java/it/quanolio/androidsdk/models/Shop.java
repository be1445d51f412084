package it.quanolio.androidsdk.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import it.quanolio.androidsdk.util.IRealmCascade;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A shop of the mall. Its posts hang off its beacons; hours is JSON text of the opening times.
 * isSubscribed is kept on this device only: it tells whether the guest follows the shop. A shop is
 * deleted with its beacons and their posts (RealmUtils.deleteCascade).
 */
public class Shop extends RealmObject implements IRealmCascade {

    @PrimaryKey
    private int id;

    private String name;

    private String type;

    private String description;

    private String email;

    private String facebook;

    private String phone;

    private String homepage;

    private String hours;

    private Media logo;

    private Media image;

    private Media directions;

    private boolean active;

    private boolean cncEnabled;

    private String locationId;

    private boolean isSubscribed;

    private RealmList<Beacon> beacons;

    private RealmList<ShopCategory> shopcategories;

    private RealmList<VisitPeriod> visitperiods;

    protected Date created_at;

    protected Date updated_at;

    /**
     * The lists start empty so that the post and beacon getters work on a new shop.
     */
    public Shop() {
        this.beacons = new RealmList<>();
        this.shopcategories = new RealmList<>();
        this.visitperiods = new RealmList<>();
    }

    /**
     * Equality and hashing use the id only.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Shop)) return false;
        Shop shop = (Shop) o;
        return getId() == shop.getId();
    }

    /**
     * The beacons with at least one active post, in beacon order.
     */
    public List<Beacon> getActiveBeacons() {
        List<Beacon> activeBeacons = new ArrayList<>();
        for (Beacon beacon : beacons) {
            if (beacon.isActive()) {
                activeBeacons.add(beacon);
            }
        }
        return activeBeacons;
    }

    /**
     * The active posts of all beacons, each post once, in beacon order.
     */
    public List<Post> getActivePosts() {
        List<Post> activePosts = new ArrayList<>();
        for (Beacon beacon : beacons) {
            for (Post post : beacon.getActivePosts()) {
                if (!activePosts.contains(post)) {
                    activePosts.add(post);
                }
            }
        }
        return activePosts;
    }

    /**
     * Every post of every beacon, active or not, each post once.
     */
    public List<Post> getAllPosts() {
        List<Post> allPosts = new ArrayList<>();
        for (Beacon beacon : beacons) {
            for (Post post : beacon.getPosts()) {
                if (!allPosts.contains(post)) {
                    allPosts.add(post);
                }
            }
        }
        return allPosts;
    }

    public RealmList<Beacon> getBeacons() {
        return beacons;
    }

    public String getDescription() {
        return description;
    }

    public Media getDirections() {
        return directions;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getHours() {
        return hours;
    }

    public int getId() {
        return id;
    }

    public Media getImage() {
        return image;
    }

    public String getLocationId() {
        return locationId;
    }

    public Media getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getSubscribed() {
        return isSubscribed;
    }

    @Override
    public int hashCode() {
        return getId();
    }

    public boolean isActive() {
        return active;
    }

    public void setSubscribed(boolean subscribed) {
        this.isSubscribed = subscribed;
    }
}
