/*
 * Keeps the signed-in state in two places, a legacy Token stored in Realm and a session string in
 * SharedPrefs, and treats either one as logged in. Logging out posts a new Guest to the server and
 * swaps it into Realm in place of the old one, carrying over its posts and subscriptions. It then
 * clears cached user data, logs out on the server and drops the session. Migration trades a stored
 * token for a session and writes the token back if the trade fails. The first-login reward posts
 * an action once, records it and its points on the stored Guest, and shows a confirmation dialog.
 */
package it.quanolio.shopping.auth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.login.LoginManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmQuery;

import it.quanolio.androidsdk.models.Action;
import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.Redemption;
import it.quanolio.androidsdk.models.Token;
import it.quanolio.androidsdk.models.auth.MigrateBundle;
import it.quanolio.androidsdk.models.auth.Session;
import it.quanolio.androidsdk.util.QuanolioRealm;
import it.quanolio.shopping.GlobalConfig;
import it.quanolio.shopping.R;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.auth.email.UpdateTokenTransaction;
import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy;
import it.quanolio.shopping.manager.cache.ICacheManager;
import it.quanolio.shopping.manager.cache.KeyTag;
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager;
import it.quanolio.shopping.services.content.NetworkCallbackListener;
import it.quanolio.shopping.ui.signup.ISignInSignUpManager;
import it.quanolio.shopping.util.SharedPrefs;
import it.quanolio.shopping.util.events.AnalyticsEvent;
import it.quanolio.shopping.util.events.model.Events;
import it.quanolio.shopping.util.pluralization.Plural;
import it.quanolio.shopping.util.pluralization.PluralType;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import logging.Logger;

import org.koin.java.KoinJavaComponent;

/**
 * All members are static and there are no fields; every piece of state is read from and written to
 * Realm or SharedPrefs.
 */
public class AuthFacade {

    /**
     * Runs when the user leaves the signup reward dialog, whether by tapping OK or by any other
     * dismissal.
     */
    public interface OnOkClickListener {
        void onOkClicked();
    }

    /**
     * Runs the first-login reward flow with no listener, so closing the dialog triggers nothing
     * further.
     */
    public static void attemptFirstLoginAction(Context context) {
        attemptFirstLoginAction(context, null);
    }

    /**
     * Resolves the sign-in/sign-up manager from Koin on each call; here it is cleared only after
     * the server logout completes or fails.
     */
    private static void clearSignUpManager() {
        ISignInSignUpManager signInSignUpManager = KoinJavaComponent.get(ISignInSignUpManager.class);
        signInSignUpManager.clear();
    }

    @Nullable
    public static Guest getCurrentGuest() {
        // Outside unit tests this returns the first Guest in Realm, which the rest of this class
        // treats as the current guest; in unit tests it returns null without touching Realm.
        if (!GlobalConfig.INSTANCE.isInUnitTest()) {
            return QuanolioRealm.getRealm().where(Guest.class).findFirst();
        }

        return null;
    }

    @Nullable
    public static String getSession() {
        return SharedPrefs.getString(SharedPrefs.Key.SESSION);
    }

    @Nullable
    public static Token getToken() {
        // Gives null when no token is stored, when its expiry cannot be parsed, or when it has
        // expired.
        Token token = QuanolioRealm.getRealm().where(Token.class).findFirst();
        if (token == null) return null;

        boolean tokenExpired = false;
        try {
            tokenExpired = token.isExpired();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        if (tokenExpired) return null;
        else return token;
    }

    private static Boolean hasSession() {
        // An empty stored value counts as no session.
        return getSession() != null && !getSession().equals("");
    }

    private static boolean hasValidToken() {
        Token token = QuanolioRealm.getRealm().where(Token.class).findFirst();
        if (token == null) return false;

        // Starts as expired, so an expiry that fails to parse makes the token count as invalid.
        boolean tokenExpired = true;
        try {
            tokenExpired = token.isExpired();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return !tokenExpired;
    }

    public static boolean isLoggedIn() {
        // Either a live legacy token or a non-empty session is enough, and the token is checked
        // first.
        return hasValidToken() || hasSession();
    }

    public static void logOut(NetworkCallbackListener callbackListener) {
        Events.loggedOut();

        IQuanolioApi quanolioApi = KoinJavaComponent.get(IQuanolioApi.class);
        Guest guest = new Guest();
        // The Guest returned by this post becomes the new current guest once the response is
        // accepted.
        Call<Guest> tokenCall = quanolioApi.guestsPost(guest);

        tokenCall.enqueue(new retrofit2.Callback<Guest>() {
            @Override
            public void onResponse(@NonNull Call<Guest> call, @NonNull Response<Guest> response) {
                // If the user is no longer logged in when the response arrives, the logout is
                // reported as failed and nothing is cleared.
                if (! isLoggedIn())
                {
                    callbackListener.requestFailed(-1);
                    return;
                }

                // Only a 200 with a body is accepted; any other response reports failure and
                // leaves local state untouched.
                if(response.isSuccessful() && response.code() == 200 && response.body() != null) {
                    IBluetoothCheckInManager bluetoothCheckInManager = KoinJavaComponent.get(IBluetoothCheckInManager.class);
                    bluetoothCheckInManager.stopScanning();

                    // These local sign-out steps run before the server logout starts, so they have
                    // already happened even if that call fails.
                    LoginManager.getInstance().logOut();
                    AuthFacade.removeUserSharedPrefs();
                    // Replace the current Guest with the new one, keeping only
                    // the posts and subscriptions of the current one
                    AuthFacade.replaceCurrentGuest(response.body());

                    AppStrategiesFactory.Companion.getInstance().getTrackingStrategy().stopTracking();

                    // The session and sign-up manager are cleared, and requestComplete is sent,
                    // once the server logout finishes, whether it completes or errors.
                    quanolioApi
                            .logout() // Server logout
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(() -> {
                                AuthFacade.removeSession();
                                AuthFacade.clearSignUpManager();
                                callbackListener.requestComplete();
                            })
                            .subscribe(() -> {

                            }, error -> {
                                Logger.error("Server logout failed, error message: %s", error.getMessage());
                                AuthFacade.removeSession();
                                AuthFacade.clearSignUpManager();
                                callbackListener.requestComplete();
                            });
                } else {
                    callbackListener.requestFailed(-1);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Guest> call, @NonNull Throwable t) {
                // A network failure is reported with the same -1 code as a rejected response.
                callbackListener.requestFailed(-1);
            }
        });
    }

    /**
     * The returned Single fails at once when no valid token is stored; otherwise nothing is sent
     * until it is subscribed.
     */
    public static Single<Session> migrateToSession(IQuanolioApi api) {

        Token oldToken = getToken();
        if(oldToken == null) {
            return Single.error(new RuntimeException("No token present for migration"));
        }

        // A detached copy of the token is taken up front; if the exchange fails it is written back
        // through useNewToken, replacing whatever token is stored then.
        Token oldCopy = QuanolioRealm.getRealm().copyFromRealm(oldToken);
        Single<Session> migration = api.migrateToSession(new MigrateBundle(oldToken.getContent()))
                .subscribeOn(Schedulers.io())
                .map(session -> {
                    // On success the legacy token is deleted before the session is saved, so from
                    // then on only the session keeps the user logged in.
                    removeToken();
                    newSession(session);
                    return session;
                })
                .doOnError(error -> {
                    useNewToken(oldCopy);
                    Logger.error("Token to session migration attempt failed, error message: %s", error.getMessage());
                });

        return migration;
    }

    /**
     * Stores only the session's token string, which getSession later returns.
     */
    public static void newSession(Session session) {
        SharedPrefs.put(SharedPrefs.Key.SESSION, session.getToken());
    }

    private static void removeSession() {
        SharedPrefs.removeKey(SharedPrefs.Key.SESSION);
    }

    /**
     * Deletes every Token row inside a transaction of its own.
     */
    private static void removeToken() {
        QuanolioRealm.getRealm().executeTransaction(realm ->
                realm.delete(Token.class));
    }

    private static void removeUserSharedPrefs() {
        // Cache entries under these tags and the preference keys below belong to the signed-in
        // user and are dropped on logout.
        KoinJavaComponent.get(ICacheManager.class)
                .clearCacheByTags(
                        KeyTag.ROWS_DATA,
                        KeyTag.SEE_ALL_POSTS,
                        KeyTag.SEE_ALL_REWARDS,
                        KeyTag.LOYALTY_BALANCE,
                        KeyTag.DYNAMIC_DEMOGRAPHICS);

        SharedPrefs.removeKey(SharedPrefs.Key.ViewedReservation);
        SharedPrefs.removeKey(SharedPrefs.Key.GUEST_APPROVED_TO_SHARE_CONTACT);
        SharedPrefs.removeKey(SharedPrefs.Key.PARKING_CONSENT_GRANTED);
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST);
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST_OBTAIN_DATE);
    }

    public static void replaceCurrentGuest(Guest newGuest) {
        QuanolioRealm.getRealm().executeTransaction(realm -> replaceCurrentGuest(realm, newGuest));
    }

    /**
     * Must be called inside a Realm write transaction, and it expects a Guest to be stored
     * already.
     */
    public static void replaceCurrentGuest(Realm realm, Guest newGuest) {
        Guest currentGuest = realm.where(Guest.class).findFirst();
        // Detached copies are taken before any delete so the two lists can be rebuilt on the new
        // guest.
        List posts = realm.copyFromRealm(currentGuest.getPosts());
        List subscriptions = realm.copyFromRealm(currentGuest.getSubscriptions());

        // Removes the old guest together with every action, redemption and token, so the new guest
        // starts with none of them.
        realm.delete(Guest.class);
        realm.delete(Action.class);
        realm.delete(Redemption.class);
        realm.delete(Token.class);

        // Replacing the current Guest with the new one,
        // keeping only the posts and subscriptions of the current one
        newGuest = realm.copyToRealm(newGuest);
        posts = realm.copyToRealm(posts);
        subscriptions = realm.copyToRealm(subscriptions);

        // The carried-over items are appended after anything the server response already put in
        // the new guest's lists.
        newGuest.getSubscriptions().addAll(subscriptions);
        newGuest.getPosts().addAll(posts);
    }

    /**
     * True while a non-expired legacy token is stored, even if a session also exists.
     */
    public static boolean shouldMigrateToSession() {
        return hasValidToken();
    }

    /**
     * Swaps every stored token for the given one through UpdateTokenTransaction.
     */
    private static void useNewToken(Token newToken) {
        QuanolioRealm.getRealm().executeTransaction(new UpdateTokenTransaction(newToken));
    }

    public static void attemptFirstLoginAction(Context context, OnOkClickListener onOkClickListener) {
        // This same Realm instance is reused inside the response callback to store the action.
        final Realm realm = QuanolioRealm.getRealm();

        // Determine if the first login reward was already granted
        RealmQuery<Action> query  =  realm.where(Action.class);
        // Any stored action of type 2, the same type posted below, means the reward was already
        // given, so no request is made.
        boolean realmHasRowsWithTypeFirstLogin = query.equalTo("action_type",2).count() > 0;
        if(realmHasRowsWithTypeFirstLogin) {
            Logger.debug("the user has already bean rewarded points");
            return;
        }

        IQuanolioApi iQuanolioApi = KoinJavaComponent.get(IQuanolioApi.class);

        //Set the action_type
        Action action = new Action();
        action.setAction_type(2);

        Call<Action> actionCall = iQuanolioApi.actionsPost(action);
        actionCall.enqueue(new retrofit2.Callback<Action>() {
            @Override
            public void onResponse(@NonNull Call<Action> call, @NonNull Response<Action> response) {
                // Did the call succeed?
                if (!response.isSuccessful() || response.body() == null || response.code() != 200) {
                    // On a failed response only the error body, if present, is logged; nothing is
                    // stored and no dialog is shown.
                    Logger.error("Attempted fresh login, failed");
                    try {
                        if (response.errorBody() != null) {
                            Logger.error(response.errorBody().string());
                        }
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                } else {
                    Action postAction = response.body();

                    // The action, its link to the guest and the new balance are written together
                    // in one transaction.
                    realm.beginTransaction();
                    Action copyPostAction = realm.copyToRealm(postAction);
                    Guest realmGuest = realm.where(Guest.class).findFirst();

                    // A stored Guest is required here; without one this throws.
                    Objects.requireNonNull(realmGuest);
                    realmGuest.getActions().add(copyPostAction);

                    // Example: a balance of 40 plus an action worth 10 gives 50.
                    int updatedBalance = realmGuest.getBalance() + copyPostAction.getValue();
                    realmGuest.setBalance(updatedBalance);

                    realm.commitTransaction();

                    // The guest is read again after the commit, and tracking starts and the signup
                    // is reported only when a guest is found.
                    Guest currentGuest = AuthFacade.getCurrentGuest();

                    if (currentGuest != null) {
                        TrackingStrategy trackingStrategy = AppStrategiesFactory.Companion.getInstance().getTrackingStrategy();
                        trackingStrategy.startTracking();
                        trackingStrategy.signup(currentGuest);
                    }

                    // The signup reward is reported as a fixed 10 points
                    Events.earnedPoints(10, AnalyticsEvent.EarnedPointsType.SIGNUP, 10, null, null);

                    // Tapping OK runs the listener and clears the dismiss listener before
                    // dismissing; other dismissals run it through the dismiss listener.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.signed_up_title)
                            .setMessage(
                                    String.format(context.getString(R.string.signed_up_message),
                                            Plural.Companion.points(new PluralType.Counted(10)),
                                            Plural.Companion.points(new PluralType.NonCounted())))
                            .setOnDismissListener(dialog -> {
                                if (onOkClickListener != null) {
                                    onOkClickListener.onOkClicked();
                                }
                            })
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                if (onOkClickListener != null) {
                                    onOkClickListener.onOkClicked();
                                }
                                ((AlertDialog) dialog).setOnDismissListener(null);
                                dialog.dismiss();
                            }).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Action> call, @NonNull Throwable t) {
                // A network failure is only logged; the listener is never called and no dialog
                // appears.
                Logger.error("Attempted fresh login, failed");
            }
        });
    }
}
