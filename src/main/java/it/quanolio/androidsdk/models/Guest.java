package it.quanolio.androidsdk.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The app's user. The backend sends the guest with its actions, redemptions, tier and vouchers.
 * posts is the guest's inbox and subscriptions the shops the guest follows; both are kept on this
 * device.
 */
public class Guest extends RealmObject {

    @PrimaryKey
    private int id;

    private String email;

    private String password;

    private String firstName;

    private Integer balance;

    private boolean allowThirdPartyData;

    private boolean shouldConsent;

    private Tier tier;

    private RealmList<Action> actions;

    private RealmList<Redemption> redemptions;

    private RealmList<Voucher> vouchers;

    private RealmList<Post> posts;

    private RealmList<Shop> subscriptions;

    /**
     * The lists start empty so that the inbox and subscriptions can be added to at once.
     */
    public Guest() {
        this.actions = new RealmList<>();
        this.redemptions = new RealmList<>();
        this.vouchers = new RealmList<>();
        this.posts = new RealmList<>();
        this.subscriptions = new RealmList<>();
    }

    public RealmList<Action> getActions() {
        return actions;
    }

    public boolean getAllowThirdPartyData() {
        return allowThirdPartyData;
    }

    public Integer getBalance() {
        return balance;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public RealmList<Post> getPosts() {
        return posts;
    }

    public RealmList<Redemption> getRedemptions() {
        return redemptions;
    }

    public RealmList<Shop> getSubscriptions() {
        return subscriptions;
    }

    public Tier getTier() {
        return tier;
    }

    public RealmList<Voucher> getVouchers() {
        return vouchers;
    }

    public void setAllowThirdPartyData(boolean allowThirdPartyData) {
        this.allowThirdPartyData = allowThirdPartyData;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
