package it.quanolio.shopping.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.it_quanolio_shopping_model_OpeningHourModelObjectRealmProxyInterface;

import com.google.gson.annotations.SerializedName;

/**
 * isClosed is a Boolean, so it can be true, false or null. Null is treated as a distinct value by
 * equals and hashCode.
 */
public class OpeningHourModelObject extends RealmObject implements it_quanolio_shopping_model_OpeningHourModelObjectRealmProxyInterface {

  @SerializedName("close_time")
  private String closeTime;
  @SerializedName("is_closed")
  private Boolean isClosed;
  @SerializedName("open_time")
  private String openTime;

  public OpeningHourModelObject() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    // instanceof also accepts subclass instances.
    if (!(o instanceof OpeningHourModelObject)) return false;

    OpeningHourModelObject t = (OpeningHourModelObject) o;

    // Two null values count as equal; null against non-null does not.
    if (this.realmGet$openTime() == null ? t.realmGet$openTime() != null : !this.realmGet$openTime().equals(t.realmGet$openTime())) {
      return false;
    }

    if (this.realmGet$closeTime() == null ? t.realmGet$closeTime() != null : !this.realmGet$closeTime()
        .equals(t.realmGet$closeTime())) {
      return false;
    }

    if (this.realmGet$isClosed() == null ? t.realmGet$isClosed() != null : !this.realmGet$isClosed()
        .equals(t.realmGet$isClosed())) {
      return false;
    }

    return true;
  }

  public String getCloseTime() {
    return realmGet$closeTime();
  }

  public Boolean getClosed() {
    return realmGet$isClosed();
  }

  public String getOpenTime() {
    return realmGet$openTime();
  }

  /**
   * The three fields are folded with the 17/31 scheme. When all are null the result is 17·31·31·31
   * = 506447. This matches equals, which compares the same three fields.
   */
  @Override public int hashCode() {
    int result = 17;

    result = 31 * result + (this.realmGet$closeTime() == null ? 0 : this.realmGet$closeTime().hashCode());
    result = 31 * result + (this.realmGet$openTime() == null ? 0 : this.realmGet$openTime().hashCode());
    result = 31 * result + (this.realmGet$isClosed() != null ? this.realmGet$isClosed().hashCode() : 0);

    return result;
  }

  public void setCloseTime(String closeTime) {
    realmSet$closeTime(closeTime);
  }

  public void setClosed(Boolean closed) {
    realmSet$isClosed(closed);
  }

  public void setOpenTime(String openTime) {
    realmSet$openTime(openTime);
  }

  @Override public String toString() {
    return "isClosed : " + realmGet$isClosed() + " openTime : " + realmGet$openTime() + " closeTime : " + realmGet$closeTime();
  }

  @Override
  public String realmGet$closeTime() {
    return closeTime;
  }

  @Override
  public Boolean realmGet$isClosed() {
    return isClosed;
  }

  @Override
  public String realmGet$openTime() {
    return openTime;
  }

  @Override
  public void realmSet$closeTime(String closeTime) {
    this.closeTime = closeTime;
  }

  @Override
  public void realmSet$isClosed(Boolean isClosed) {
    this.isClosed = isClosed;
  }

  @Override
  public void realmSet$openTime(String openTime) {
    this.openTime = openTime;
  }
}
