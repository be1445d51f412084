package it.quanolio.shopping.util;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.util.QuanolioTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Decides when to show the in-app review prompt and keeps its state in SharedPrefs.
 * SharedPrefs.init must run first.
 */
public class Ratings {

  private void hasShown() {
    SharedPrefs.put(SharedPrefs.Key.HAS_SHOWN_RATINGS, true);
  }

  /**
   * Writes the date only when none is stored, so later launches keep the original first-launch
   * date.
   */
  public void registerFirstLaunch() {
    String currDateString = SharedPrefs.getString(SharedPrefs.Key.FIRST_LAUNCH);
    if (currDateString == null) {
      SharedPrefs.put(SharedPrefs.Key.FIRST_LAUNCH, QuanolioTime.prettyTime(Calendar.getInstance()));
    }
  }

  /**
   * True only when the balance is at least 30, no crash is recorded, the prompt was never shown
   * and the first launch was not today. A missing or unparseable FIRST_LAUNCH counts as not today.
   * guest.getBalance() must not be null.
   */
  public boolean shouldShowDialog(Guest guest) {
    String currDateString = SharedPrefs.getString(SharedPrefs.Key.FIRST_LAUNCH);
    boolean firstLaunchToday = false;
    if (currDateString != null) {
      try {
        firstLaunchToday = QuanolioTime.isSameDay(new Date(),
            QuanolioTime.dateFromPrettyTimestring(currDateString));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return guest.getBalance().intValue() >= 30
        && !SharedPrefs.getBoolean(SharedPrefs.Key.HAS_CRASHED)
        && !SharedPrefs.getBoolean(SharedPrefs.Key.HAS_SHOWN_RATINGS)
        && !firstLaunchToday;
  }

  public void showInAppReviewDialog(Activity activity) {
    ReviewManager manager = ReviewManagerFactory.create(activity);
    Task<ReviewInfo> request = manager.requestReviewFlow();
    // When the request fails, nothing is recorded, so a later call can try again.
    request.addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        ReviewInfo reviewInfo = task.getResult();
        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(task2 -> {
          // The flow has finished. The API does not indicate whether the user
          // reviewed or not, or even whether the review dialog was shown. Thus, no
          // matter the result, we continue our app flow.
          // Mark as shown so the dialog won't be shown again.
          hasShown();
        });
      }
    });
  }

}
