/*
 * Answers the PermissionStrategy checks from the device: whether Bluetooth is switched on, and
 * whether the app holds fine location permission.
 */
package it.quanolio.shopping.util.events;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import it.quanolio.shopping.util.events.model.PermissionStrategy;

public class AppPermissionStrategy implements PermissionStrategy {

	/**
	 * Used only for the permission check; the Bluetooth state comes from the default adapter.
	 */
	private final Context context;

	public AppPermissionStrategy(Context context) {
		this.context = context;
	}

	@Override
	public boolean hasBlueToothEnabled() {
		// A device without Bluetooth has no default adapter.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	@Override
	public boolean hasLocationPermission() {
		// Only fine location counts, so an app granted just coarse location gets false.
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}
}
