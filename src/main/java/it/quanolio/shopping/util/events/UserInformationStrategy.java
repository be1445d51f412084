/*
 * Answers the UserInfoStrategy queries with facts about the current device and user, read from the
 * Android context, the build constants, the Guest stored in the shared Realm and the auth layer.
 * Every method reads a fresh value on each call, and the context is the only state kept.
 */
package it.quanolio.shopping.util.events;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import io.realm.Realm;

import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.util.QuanolioRealm;
import it.quanolio.shopping.auth.AuthFacade;
import it.quanolio.shopping.util.events.model.UserInfoStrategy;

public class UserInformationStrategy implements UserInfoStrategy {

	private final Context context;

	public UserInformationStrategy(Context context) {
		this.context = context;
	}

	@Override
	public int getGuestId() {
		// The shared Realm is open only long enough to read the first stored Guest, and it is
		// closed before returning; -1 stands for no stored guest.
		Realm realm = QuanolioRealm.getRealm();
		Guest guest = realm.where(Guest.class).findFirst();
		int guestId = guest != null ? guest.getId() : -1;
		realm.close();
		return guestId;

	}

	@Override
	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Null is returned when the app's own package cannot be looked up.
			return null;
		}
	}

	@Override
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	@Override
	public boolean getNotificationsAllowed() {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	@Override
	public boolean getLocationEnabled() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// With no location service available, location counts as off.
		if (lm == null)
			return false;

		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Either the GPS or the network provider being on is enough for location to count as
		// enabled.
		return gpsEnabled || networkEnabled;
	}

	@Override
	public boolean isLoggedIn() {
		return AuthFacade.isLoggedIn();
	}
}
