/*
 * Opens MainActivity from any activity with a "phoneNumber" origin extra, then finishes the
 * calling activity.
 */
package it.quanolio.shopping.util;

import android.app.Activity;
import android.content.Intent;

import it.quanolio.shopping.main.MainActivity;

public class ActivityNavigation {

    public static void goToMainActivityWithIntentPhoneNumber(Activity arg) {
        final Intent intent = new Intent(arg, MainActivity.class);
        intent.putExtra("coming_from", "phoneNumber");
        arg.startActivity(intent);
        arg.finish();
    }
}
