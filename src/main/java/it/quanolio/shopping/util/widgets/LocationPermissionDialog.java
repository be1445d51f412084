/*
 * Shows a bottom sheet that asks the user to allow location access, as a process-wide singleton
 * whose state sits in static fields. getInstance records the calling activity weakly and must come
 * before show. show builds a fresh dialog each time unless one is already on screen. Both buttons
 * mark the location onboarding as done and dismiss the sheet: allow also starts the system
 * permission request, and skip first calls the given listener. mIsDisplayed follows the show and
 * dismiss callbacks so that a show call made while a sheet is visible adds no second one.
 */
package it.quanolio.shopping.util.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.quanolio.shopping.R;
import it.quanolio.shopping.util.onboarding.OnboardingChecker;
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnSkipListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class LocationPermissionDialog implements Serializable {

	/**
	 * volatile lets the double-checked creation in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile LocationPermissionDialog sSoleInstance;
	private static BottomSheetDialog mBottomSheetDialog;

	private static boolean mIsDisplayed = false;

	/**
	 * The reference is weak so that the long-lived singleton does not keep a finished activity
	 * alive; it is replaced on every getInstance call, so show always uses the latest caller.
	 */
	private static WeakReference<Activity> activityWeakReference;

	private LocationPermissionDialog() {
		// Construction is refused once the singleton exists.
		if (sSoleInstance != null) {
			throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
		}
	}

	private static void askForPermission(Activity activity) {
		try {
			// If fine location is already granted, nothing is requested, even when background
			// location is not granted.
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// When a rationale is due, or on Android 11 and later, only fine location is
				// requested; otherwise fine and background are requested together, both with
				// request code 1.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
						|| ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
							1);
				} else {
					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
							1);
				}
			}
		} catch (Exception e) {
			// Any failure of the request is printed and swallowed, so the caller goes on to
			// dismiss the sheet.
			e.printStackTrace();
		}
	}

	public static LocationPermissionDialog getInstance(Activity activity) {
		activityWeakReference = new WeakReference<>(activity);

		//Double check locking pattern
		if (sSoleInstance == null) { //Check for the first time
			synchronized (LocationPermissionDialog.class) {   //Check for the second time.
				//if there is no instance available... create new one
				if (sSoleInstance == null) {
					sSoleInstance = new LocationPermissionDialog();
				}
			}
		}
		return sSoleInstance;
	}

	private static void setDialogStateListeners() {
		mBottomSheetDialog.setOnShowListener(dialog -> {
			mIsDisplayed = true;
		});
		// The dismiss listener fires on every kind of dismissal, including back and tapping
		// outside, so all of them mark the onboarding as done.
		mBottomSheetDialog.setOnDismissListener(dialog -> {
			mIsDisplayed = false;
			setLocationOnboardingDone();
		});
	}

	private static void setLocationOnboardingDone() {
		OnboardingChecker.INSTANCE.markLocationRequestAsShown();
	}

	private static void setupDialog(Activity activity, String title, String subtitle,
									String buttonText, OnSkipListener onSkipListener) {
		// Each setup builds a new dialog and replaces the field.
		mBottomSheetDialog = new BottomSheetDialog(activity);

		setDialogStateListeners();

		View v = activity.getLayoutInflater().inflate(R.layout.persistent_bottomsheet, null);

		final BottomSheetDialog dialog = mBottomSheetDialog;
		v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
			}

			@Override
			public void onViewDetachedFromWindow(View view) {
				// The field is cleared only if it still points to this dialog, so a newer dialog
				// set up in the meantime is kept.
				if (mBottomSheetDialog == dialog) {
					mBottomSheetDialog = null;
				}
			}
		});

		TextView titleView = v.findViewById(R.id.tv_bottomsheet_title);
		titleView.setText(title);

		TextView subtitleView = v.findViewById(R.id.tv_bottomsheet_subtitle);
		subtitleView.setText(subtitle);

		mBottomSheetDialog.setContentView(v);

		QuanolioButton allowButton = v.findViewById(R.id.btn_bottomsheet_give_permision);
		allowButton.setText(buttonText);

		TextView skipButton = v.findViewById(it.quanolio.westend.R.id.tv_bottomsheet_skip);

		skipButton.setOnClickListener(v1 -> {
			onSkipListener.onSkip();
			setLocationOnboardingDone();
			mBottomSheetDialog.dismiss();
		});

		// Onboarding is marked done before the system request is made; dismissing the sheet then
		// triggers the dismiss listener, which calls it once more.
		allowButton.setOnClickListener(v2 -> {
			setLocationOnboardingDone();
			askForPermission(activity);
			mBottomSheetDialog.dismiss();
		});

		allowButton.setBackgroundContrastingIcon(R.drawable.location_settings_icon_opacity_30,
				R.drawable.location_settings_icon_opacity_30);
	}

	public void show(String title, String subtitle, String buttonText,
					 OnSkipListener onSkipListener) {
		// A call is ignored while a sheet is showing, and also when the recorded activity has
		// already been collected.
		if (!mIsDisplayed) {
			Activity activity = activityWeakReference.get();
			if (activity != null) {
				setupDialog(activity, title, subtitle, buttonText, onSkipListener);
				mBottomSheetDialog.show();
			}
		}
	}

}
