package it.quanolio.shopping.model;

import io.realm.RealmObject;
import io.realm.it_quanolio_shopping_model_OpeningHoursModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.google.gson.annotations.SerializedName;

/**
 * Each weekday is a nested OpeningHourModelObject and may be null. timestamp is the only field
 * without a mapped name.
 */
public class OpeningHoursModel extends RealmObject implements it_quanolio_shopping_model_OpeningHoursModelRealmProxyInterface {

  @SerializedName("friday")
  private OpeningHourModelObject friday;
  @SerializedName("monday")
  private OpeningHourModelObject monday;
  @SerializedName("saturday")
  private OpeningHourModelObject saturday;
  @SerializedName("sunday")
  private OpeningHourModelObject sunday;
  @SerializedName("thursday")
  private OpeningHourModelObject thursday;
  private long timestamp;
  @SerializedName("tuesday")
  private OpeningHourModelObject tuesday;
  @SerializedName("wednesday")
  private OpeningHourModelObject wednesday;

  public OpeningHoursModel() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  @Override public boolean equals(Object o) {

    if (o == this) return true;

    // Any OpeningHoursModel matches, including a managed proxy subclass.
    if (!(o instanceof OpeningHoursModel)) return false;

    OpeningHoursModel that = (OpeningHoursModel) o;

    // Each day matches when both are null or the day objects are equal by
    // OpeningHourModelObject.equals. timestamp is not compared, so two copies that differ only in
    // timestamp are equal.
    return !(realmGet$monday() != null ? !realmGet$monday().equals(that.realmGet$monday()) : that.realmGet$monday() != null)
        && !(realmGet$tuesday() != null ? !realmGet$tuesday().equals(that.realmGet$tuesday()) : that.realmGet$tuesday() != null)
        && !(realmGet$wednesday() != null ? !realmGet$wednesday().equals(that.realmGet$wednesday()) : that.realmGet$wednesday() != null)
        && !(realmGet$thursday() != null ? !realmGet$thursday().equals(that.realmGet$thursday()) : that.realmGet$thursday() != null)
        && !(realmGet$friday() != null ? !realmGet$friday().equals(that.realmGet$friday()) : that.realmGet$friday() != null)
        && !(realmGet$saturday() != null ? !realmGet$saturday().equals(that.realmGet$saturday()) : that.realmGet$saturday() != null)
        && !(realmGet$sunday() != null ? !realmGet$sunday().equals(that.realmGet$sunday()) : that.realmGet$sunday() != null);

  }

  @Override public int hashCode() {
    // Uses the same fields as equals; timestamp is left out.
    int result = realmGet$monday() != null ? realmGet$monday().hashCode() : 0;
    result = 31 * result + (realmGet$tuesday() != null ? realmGet$tuesday().hashCode() : 0);
    result = 31 * result + (realmGet$wednesday() != null ? realmGet$wednesday().hashCode() : 0);
    result = 31 * result + (realmGet$thursday() != null ? realmGet$thursday().hashCode() : 0);
    result = 31 * result + (realmGet$friday() != null ? realmGet$friday().hashCode() : 0);
    result = 31 * result + (realmGet$saturday() != null ? realmGet$saturday().hashCode() : 0);
    result = 31 * result + (realmGet$sunday() != null ? realmGet$sunday().hashCode() : 0);
    return result;
  }

  public OpeningHourModelObject getFriday() {
    return realmGet$friday();
  }

  public OpeningHourModelObject getMonday() {
    return realmGet$monday();
  }

  public OpeningHourModelObject getSaturday() {
    return realmGet$saturday();
  }

  public OpeningHourModelObject getSunday() {
    return realmGet$sunday();
  }

  public OpeningHourModelObject getThursday() {
    return realmGet$thursday();
  }

  public long getTimestamp() {
    return realmGet$timestamp();
  }

  public OpeningHourModelObject getTuesday() {
    return realmGet$tuesday();
  }

  public OpeningHourModelObject getWednesday() {
    return realmGet$wednesday();
  }

  public void setFriday(OpeningHourModelObject friday) {
    realmSet$friday(friday);
  }

  public void setMonday(OpeningHourModelObject monday) {
    realmSet$monday(monday);
  }

  public void setSaturday(OpeningHourModelObject saturday) {
    realmSet$saturday(saturday);
  }

  public void setSunday(OpeningHourModelObject sunday) {
    realmSet$sunday(sunday);
  }

  public void setThursday(OpeningHourModelObject thursday) {
    realmSet$thursday(thursday);
  }

  public void setTimestamp(long timestamp) {
    realmSet$timestamp(timestamp);
  }

  public void setTuesday(OpeningHourModelObject tuesday) {
    realmSet$tuesday(tuesday);
  }

  public void setWednesday(OpeningHourModelObject wednesday) {
    realmSet$wednesday(wednesday);
  }

  @Override public String toString() {
    return "OpeningHours{ "
        + "monday "
        + realmGet$monday()
        + " tuesday "
        + realmGet$tuesday()
        + " wednesday "
        + realmGet$wednesday()
        + " thursday "
        + realmGet$thursday()
        + " friday "
        + realmGet$friday()
        + " saturday "
        + realmGet$saturday()
        + "sunday"
        + realmGet$sunday();
  }

  @Override
  public OpeningHourModelObject realmGet$friday() {
    return friday;
  }

  @Override
  public OpeningHourModelObject realmGet$monday() {
    return monday;
  }

  @Override
  public OpeningHourModelObject realmGet$saturday() {
    return saturday;
  }

  @Override
  public OpeningHourModelObject realmGet$sunday() {
    return sunday;
  }

  @Override
  public OpeningHourModelObject realmGet$thursday() {
    return thursday;
  }

  @Override
  public long realmGet$timestamp() {
    return timestamp;
  }

  @Override
  public OpeningHourModelObject realmGet$tuesday() {
    return tuesday;
  }

  @Override
  public OpeningHourModelObject realmGet$wednesday() {
    return wednesday;
  }

  @Override
  public void realmSet$friday(OpeningHourModelObject friday) {
    this.friday = friday;
  }

  @Override
  public void realmSet$monday(OpeningHourModelObject monday) {
    this.monday = monday;
  }

  @Override
  public void realmSet$saturday(OpeningHourModelObject saturday) {
    this.saturday = saturday;
  }

  @Override
  public void realmSet$sunday(OpeningHourModelObject sunday) {
    this.sunday = sunday;
  }

  @Override
  public void realmSet$thursday(OpeningHourModelObject thursday) {
    this.thursday = thursday;
  }

  @Override
  public void realmSet$timestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  @Override
  public void realmSet$tuesday(OpeningHourModelObject tuesday) {
    this.tuesday = tuesday;
  }

  @Override
  public void realmSet$wednesday(OpeningHourModelObject wednesday) {
    this.wednesday = wednesday;
  }
}
