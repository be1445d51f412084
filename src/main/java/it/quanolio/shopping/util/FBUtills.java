/*
 * Loads a Facebook profile picture URL built from the user id in SharedPrefs, with the SDK's
 * current profile as fallback, and can clear the stored id.
 */
package it.quanolio.shopping.util;

import android.widget.ImageView;

import com.facebook.Profile;

import it.quanolio.shopping.services.images.ImageHelper;

public class FBUtills {
    public static void resetFacebookProfileImage() {
        SharedPrefs.put(SharedPrefs.Key.FacebookUserId_TAG, "");
    }

    public static boolean setFacebookProfileImage(ImageView fbImage) {
        String url = SharedPrefs.getString(SharedPrefs.Key.FacebookUserId_TAG);
        if (url == null && Profile.getCurrentProfile() != null) {
            url = Profile.getCurrentProfile().getId();
        }
        // After reset the stored value is "", which is not null, so the Profile fallback is
        // skipped and false is returned.
        if (url != null && !url.isEmpty()) {
            url = "https://graph.facebook.com/" + url + "/picture?type=large";
            ImageHelper.loadImage(url, fbImage);
            return true;
        }
        return false;
    }
}
