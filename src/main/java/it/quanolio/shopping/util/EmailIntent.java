package it.quanolio.shopping.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import io.realm.Realm;

import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.Organization;
import it.quanolio.androidsdk.util.QuanolioRealm;
import it.quanolio.shopping.R;
import it.quanolio.shopping.auth.AuthFacade;

import timber.log.Timber;

public class EmailIntent {

  /**
   * Throws on construction; the class is used only through its static methods.
   */
  private EmailIntent() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * Opens a mail intent to the support address, with device and app info appended to the body.
   * @param context the context used for starting the mail intent
   * @param subject the subject of the email
   * @param body the body of the email
   */
  public static void dispatchMailIntent(final Context context,
                                        String subject,
                                        String body) {

    /*
     * Some parameters which we need for the automatically filled mails.
     */
    boolean isBluetoothOn = false;
    // This reports whether fine location permission is granted, not whether location services are
    // on.
    boolean isLocationOn =
        (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

    /*
     * Reading the guest and organization is wrapped in a try-catch, so a failure only leaves the defaults.
     */
    String guestAddress = "";
    int guestId = 0;
    // Default support address, replaced whenever an Organization exists, even if its
    // getSupportEmail returns null.
    String supportEmailOverride = context.getString(R.string.support_email);

    String packageVersionName = "";

    try {

      // Any exception keeps whatever was read before it; with no Guest, guestId stays 0 and
      // guestAddress stays empty.
      final Realm realm = QuanolioRealm.getRealm();

      Guest guest = realm.where(Guest.class).findFirst();

      if(guest != null) {

        guestId = guest.getId();

        // Appending to "" turns a null email into the text "null"; versionName below works the
        // same way.
        guestAddress += guest.getEmail();
      }

      Organization org = realm.where(Organization.class).findFirst();

      if(org != null) {

        supportEmailOverride = org.getSupportEmail();
      }

      realm.close();

    } catch (Exception e) {

      Timber.e(e);
    }



    try {

      packageVersionName += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

    } catch (PackageManager.NameNotFoundException e) {

      Timber.e(e);
    }


    /*
     * Now get all the parameters for the mail.
     */
    final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    // ACTION_SENDTO with a bare mailto: URI lets only email apps handle it; the recipient is
    // supplied through EXTRA_EMAIL.
    emailIntent.setData(Uri.parse("mailto:"));
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmailOverride});
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

    try {

      // getDefaultAdapter() returns null on devices without Bluetooth; the resulting exception
      // leaves isBluetoothOn false.
      isBluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
    } catch (Exception e) {

      Timber.e(e);
    }

    // The L, Email and ID lines appear only when logged in; otherwise the app version line is
    // followed directly by Bluetooth and Location.
    emailIntent.putExtra(
        Intent.EXTRA_TEXT,
        body +
            "\n________\n \n________\n " +
            "\nDevice: " +
            Build.MANUFACTURER + " " + Build.MODEL +
            "\nOS version: " + Build.VERSION.RELEASE +
            "\nApp version: " + packageVersionName +
            "\n" + (AuthFacade.isLoggedIn() ?


            "L: " + getTypeOfLogin() +
                "\n" +
                "Email: " + guestAddress +
                "\n" +
                "ID: " + guestId + "\n"

            : "") +

            "Bluetooth: " + isBluetoothOn +
            "\n" +

            "Location: " + isLocationOn
    );

    context.startActivity(emailIntent);
  }

  @NonNull
  private static String getTypeOfLogin() {

    final String fbToken = SharedPrefs.getString(SharedPrefs.Key.FacebookUserId_TAG);

    // An empty stored ID, as written by resetFacebookProfileImage, counts as an email login.
    if(fbToken != null && !fbToken.equals("")) {
      return "Facebook";
    }

    return "email";
  }

}
