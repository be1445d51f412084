/*
 * Pairs a string key with an Integer max, stored in Realm without a primary key, and defines value
 * equality over both fields.
 */
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.it_quanolio_androidsdk_models_RulesRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Rules extends RealmObject implements it_quanolio_androidsdk_models_RulesRealmProxyInterface {
    private String key;
    private Integer max;

    public Rules() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Uses instanceof, so a Realm proxy instance can equal a plain one with the same key and max;
     * a null key or max on this object throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Rules)) {
            return false;
        }
        Rules rules = (Rules) obj;
        if (!realmGet$key().equals(rules.realmGet$key())) {
            return false;
        }
        return realmGet$max().equals(rules.realmGet$max());
    }

    public String getKey() {
        return realmGet$key();
    }

    public Integer getMax() {
        return realmGet$max();
    }

    @Override
    public int hashCode() {
        // For key "a" (hash 97) and max 5, this gives 97 * 31 + 5 = 3012; a null key or max throws
        // NullPointerException.
        return (realmGet$key().hashCode() * 31) + realmGet$max().hashCode();
    }

    public void setKey(String str) {
        realmSet$key(str);
    }

    public void setMax(Integer num) {
        realmSet$max(num);
    }

    @Override
    public String realmGet$key() {
        return this.key;
    }

    @Override
    public Integer realmGet$max() {
        return this.max;
    }

    @Override
    public void realmSet$key(String value) {
        this.key = value;
    }

    @Override
    public void realmSet$max(Integer value) {
        this.max = value;
    }
}
