/*
 * Realm transaction that deletes every stored Token and then stores the given one, leaving it as
 * the only token.
 */
package it.quanolio.shopping.auth.email;

import io.realm.Realm;

import it.quanolio.androidsdk.models.Token;

public class UpdateTokenTransaction implements Realm.Transaction {

    private final Token token;
    public UpdateTokenTransaction(Token token) {
        this.token = token;
    }

    @Override
    public void execute(Realm realm) {
        realm.delete(Token.class);
        realm.copyToRealm(token);
    }
}
