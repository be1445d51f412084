/*
 * Moves analytics stored in the shared Realm to the server, and does so only when data collection
 * is enabled and the application is a QuanolioApplication. sendOldEvents runs four steps in a
 * fixed order. Post views are uploaded and deleted after a 200 reply. Beacon views are handed to
 * Events and deleted in an asynchronous transaction. Then the guest's subscriptions and inbox post
 * list are pushed. The uploads use blocking Retrofit execute calls, so the calling thread waits
 * for each reply.
 */
package it.quanolio.shopping.util.events.model;

import android.content.Context;

import io.realm.Realm;

import it.quanolio.androidsdk.models.BeaconView;
import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.PostView;
import it.quanolio.androidsdk.util.QuanolioRealm;
import it.quanolio.shopping.QuanolioApplication;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.util.Constants;
import it.quanolio.shopping.util.SharedPrefs;

import java.io.IOException;
import java.util.List;

import logging.Logger;

import retrofit2.Response;

import org.koin.java.KoinJavaComponent;

public class OldEvents {

	/**
	 * helper method for stored BeaconViews
	 * this method copies all BeaconViews, hands each to Events, and deletes them from the db.
	 *
	 * @param realm the realm the BeaconViews are deleted from
	 */
	private static void sendAndDeleteBeaconViews(Realm realm) {
		// The BeaconViews are copied out as unmanaged objects so that the list can be read inside
		// the asynchronous transaction, which runs on another thread where managed objects from
		// this thread cannot be used.
		List<BeaconView> beaconViewsCopy = realm.copyFromRealm(realm.where(BeaconView.class).findAll());

		if (beaconViewsCopy.size() == 0)
			return;

		realm.executeTransactionAsync(realm1 -> {
			for (BeaconView beaconView: beaconViewsCopy) {
				Events.saveOldBeaconView(beaconView);

				// Rows are matched by beacon, guest, enter and exit values, so every stored
				// duplicate of a view that has been handed on is removed along with it.
				realm1.where(BeaconView.class)
						.equalTo("beacon_id", beaconView.getBeacon_id())
						.equalTo("guest_id", beaconView.getGuest_id())
						.equalTo("enter", beaconView.getEnter())
						.equalTo("exit", beaconView.getExit())
						.findAll()
						.deleteAllFromRealm();
			}
		});
	}

	/**
	 * helper method to send PostView information to the server, and delete them from the Realm database
	 *
	 * @param realm realm database all PostViews are fetched from and deleted when transmission is completed
	 */
	private static void sendAndDeletePostviews(Realm realm, IQuanolioApi api) {
		// Unmanaged copies can be passed to Retrofit for serialization; an empty table ends this
		// step without sending a request.
		List<PostView> postViewsCopy = realm.copyFromRealm(realm.where(PostView.class).findAll().createSnapshot());

		if (postViewsCopy.size() == 0)
			return;

		try {
			Response response = api.postviewsPost(postViewsCopy).execute();
			// Only a 200 reply counts as success. Any other code, including other 2xx codes,
			// leaves the rows stored so they can be sent on a later run.
			if(!response.isSuccessful() || response.code() != 200) {
				Logger.debug("Postviews send failed, error code: " + response.code());
				return;
			}

			// This transaction runs synchronously, so the sent rows are gone before the beacon
			// step starts.
			realm.executeTransaction(realm12 -> {
				for (PostView postView: postViewsCopy) {
					// Delete all sent registers
					realm12.where(PostView.class)
							.equalTo("post_id", postView.getPost_id())
							.equalTo("guest_id", postView.getGuest_id())
							.equalTo("time_in", postView.getTime_in())
							.equalTo("time_out", postView.getTime_out())
							.findAll()
							.deleteAllFromRealm();
				}
			});
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	private static void sendInbox(Realm realm, IQuanolioApi api) {
		Guest guest = realm.where(Guest.class).findFirst();
		// Without a valid stored guest there is no id to send against, so both guest steps stop
		// here.
		if (guest == null || !guest.isValid())
			return;
		List postsId = realm.copyFromRealm(guest.getPosts());
		try {
			Response response = api.guestsIdRelationshipsPostsPut(guest.getId(), postsId).execute();

			// A failed inbox upload is only logged; nothing marks it as pending.
			if(!response.isSuccessful() || response.code() != 200)
				Logger.error("Inbox send failed, error code: " + response.code());

		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	private static void sendSubscriptions(Realm realm, IQuanolioApi api) {
		// The NewSubscriptions flag marks unsent changes. It is cleared only after a 200 reply, so
		// a failed upload is attempted again on the next run.
		boolean subscriptionsAltered = SharedPrefs.getBoolean(SharedPrefs.Key.NewSubscriptions,false);
		if (!subscriptionsAltered)
			return;
		Guest guest = realm.where(Guest.class).findFirst();
		if (guest == null || !guest.isValid())
			return;
		List shopsId = realm.copyFromRealm(guest.getSubscriptions());

		try {
			Response response = api.guestsIdRelationshipsSubscriptionsPut(guest.getId(), shopsId).execute();
			if(response.isSuccessful() && response.code() == 200) {
				SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, false);
			} else
				Logger.error("ShopsSubscriptions send failed, error code: " + response.code());
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * sends all the current analytics to the quanolio server
	 */
	public static void sendOldEvents(Context context) {
		Context appContext = context.getApplicationContext();
		// Both conditions must hold; otherwise nothing is sent or deleted.
		if (Constants.isDataCollectionEnabled(context) && (appContext instanceof QuanolioApplication)) {
			Realm realm = QuanolioRealm.getRealm();
			IQuanolioApi api = KoinJavaComponent.get(IQuanolioApi.class);
			sendAndDeletePostviews(realm, api);
			sendAndDeleteBeaconViews(realm);
			sendSubscriptions(realm, api);
			sendInbox(realm, api);
		}
	}
}
