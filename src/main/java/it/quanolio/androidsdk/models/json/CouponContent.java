/*
 * Typed form of a coupon post field, filled by PostFieldJsonUtil.convertCoupon. It holds an image
 * id, text, the current and previous price, a discount and a redeemable flag. Prices and discount
 * are kept as strings, and every field stays null until it is set.
 */
package it.quanolio.androidsdk.models.json;

public class CouponContent implements JsonContent {
    private String discount;
    private Integer imageId;

    private String price;
    /**
     * It is filled through optString, so it holds an empty string rather than null when the JSON
     * has no price_before key.
     */
    private String price_before;
    private Boolean redeemable;

    private String text;

    public String getDiscount() {
        return discount;
    }

    public Integer getImageId() {
        return imageId;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_before(){ return price_before; }

    public Boolean getRedeemable() {
        return redeemable;
    }

    public String getText() {
        return text;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_before(String price_before){ this.price_before = price_before; }

    public void setRedeemable(Boolean redeemable) {
        this.redeemable = redeemable;
    }

    public void setText(String text) {
        this.text = text;
    }
}
