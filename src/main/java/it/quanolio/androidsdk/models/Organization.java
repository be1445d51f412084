/*
 * Holds one organization as a Realm object keyed by id: its address, coordinates, images, links,
 * display settings and the beacons, regions, shops, shop categories and audiences attached to it.
 * Gson's SerializedName maps several snake_case JSON keys such as map_url and consent_url onto
 * camelCase fields. The constructor fills defaults for the age requirement, the exclusive maximum
 * and every list, and the getters and setters then read and replace fields directly with no
 * checks.
 */
package it.quanolio.androidsdk.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Organization object
 */
public class Organization extends RealmObject {

    private String address;
    /**
     * Protected, so subclasses and classes in this package can reach created_at and updated_at
     * without the accessors.
     */
    protected Date created_at;
    protected Date updated_at;
    /**
     * Boxed, so latitude and longitude can be null when unset, which is distinct from 0.0.
     */
    private Double latitude;
    private Double longitude;
    private String name;
    private RealmList<Region> regions;

    /**
     * Realm primary key, so two stored organizations cannot share an id.
     */
    @PrimaryKey
    private int id;

    private Media logo;
    private Media image;
    private RealmList<Beacon> beacons;

    @SerializedName("map_url")
    private String mapUrl;

    private String url;
    @SerializedName("consent_url")
    private String consentUrl;
    private RealmList<Shop> shops;
    private String type;
    private String description;
    private Boolean map;
    private String color;
    private Integer age_requirement;
    private Boolean singleApp;
    private String btnText;
    /**
     * Has no SerializedName, so its JSON key is the field name as written unless the Gson instance
     * sets a naming policy.
     */
    private Integer updateinterval;
    @SerializedName("parking_url")
    private String parkingUrl;

    /**
     * The JSON key is the all-lowercase shopcategories, unlike the camelCase field name.
     */
    @SerializedName("shopcategories")
    private RealmList<ShopCategory> shopCategories;

    private Boolean unacast;
    @SerializedName("support_email")
    private String supportEmail;
    private Integer exclusive_max;

    private String prize_warning;

    private RealmList<Audience> audiences;

    /**
     * Sets age_requirement to 15 and exclusive_max to 2 and creates empty lists, so a new object's
     * list getters return an empty list rather than null. A deserializer that builds through this
     * no-argument constructor, as Gson does when one exists, keeps these values for keys absent
     * from the JSON.
     */
    public Organization() {
        this.age_requirement = 15;
        this.audiences = new RealmList<>();
        this.beacons = new RealmList<>();
        this.regions = new RealmList<>();
        this.shops = new RealmList<>();
        this.shopCategories = new RealmList<>();
        this.exclusive_max = 2;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the boxed value, 15 unless replaced, and null after setAge_requirement(null).
     */
    public Integer getAge_requirement() {
        return age_requirement;
    }

    public RealmList<Audience> getAudiences() {
        return audiences;
    }

    /**
     * Returns the RealmList typed as List, while setBeacons takes a RealmList.
     */
    public List<Beacon> getBeacons() {
        return beacons;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getColor() {
        return color;
    }

    public String getConsentUrl() {
        return consentUrl;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Unboxes the Integer field, so a null exclusive_max throws NullPointerException here.
     */
    public int getExclusive_max() {
        return exclusive_max;
    }

    public int getId() {
        return id;
    }

    public Media getImage() {
        return image;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Media getLogo() {
        return logo;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Boolean getMap() {
        return map;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getName() {
        return name;
    }

    public String getParkingUrl() {
        return parkingUrl;
    }

    public String getPrize_warning() {
        return prize_warning;
    }

    public RealmList<Region> getRegions() {
        return regions;
    }

    public RealmList<ShopCategory> getShopCategories() {
        return shopCategories;
    }

    public RealmList<Shop> getShops() {
        return shops;
    }

    public Boolean getSingleApp() {
        return singleApp;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public String getType() {
        return type;
    }

    public Boolean getUnacast() {
        return unacast;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public Integer getUpdateinterval() {
        return updateinterval;
    }

    public String getUrl() {
        return url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge_requirement(Integer age_requirement) {
        this.age_requirement = age_requirement;
    }

    /**
     * Replaces the whole list reference; passing null leaves getAudiences returning null.
     */
    public void setAudiences(RealmList<Audience> audiences) {
        this.audiences = audiences;
    }

    public void setBeacons(RealmList<Beacon> beacons) {
        this.beacons = beacons;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setConsentUrl(String consentUrl) {
        this.consentUrl = consentUrl;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The int argument is boxed into the Integer field, so this setter can never store null.
     */
    public void setExclusive_max(int exclusive_max) {
        this.exclusive_max = exclusive_max;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(Media image) {
        this.image = image;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLogo(Media logo) {
        this.logo = logo;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMap(Boolean map) {
        this.map = map;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParkingUrl(String parkingUrl) {
        this.parkingUrl = parkingUrl;
    }

    public void setPrize_warning(String prize_warning) {
        this.prize_warning = prize_warning;
    }

    public void setRegions(RealmList<Region> regions) {
        this.regions = regions;
    }

    public void setShopCategories(RealmList<ShopCategory> shopCategories) {
        this.shopCategories = shopCategories;
    }

    public void setShops(RealmList<Shop> shops) {
        this.shops = shops;
    }

    public void setSingleApp(Boolean singleApp) {
        this.singleApp = singleApp;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnacast(Boolean unacast) {
        this.unacast = unacast;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    public void setUpdateinterval(Integer updateinterval) {
        this.updateinterval = updateinterval;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
