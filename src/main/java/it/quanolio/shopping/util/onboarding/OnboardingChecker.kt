/*
 * Decides which first-run screens and guides to show by reading and writing flags in SharedPrefs,
 * with location permission and login state added for the location prompt. Each should* check first
 * asks whether its own flag has ever been written. If it has not but a general flag such as
 * FirstTimeRun exists, the answer comes from the general flag; otherwise the check's own flag
 * decides. The mark* methods write those specific flags, so after a mark call the check no longer
 * uses the general flag. All state lives in SharedPrefs and survives restarts.
 */
package it.quanolio.shopping.util.onboarding

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.content.ContextCompat
import it.quanolio.androidsdk.util.QuanolioTime
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.util.SharedPrefs
import java.util.Calendar
import java.util.Date

object OnboardingChecker {

    private val isOnboardingDone: Boolean
        get() {
            //if the key wasn't set we assume the user is new and show FirstTimeRun, which is true
            return !SharedPrefs.getBoolean(SharedPrefs.Key.FirstTimeRun, true)
        }

    private val hasShownQuickGuideAdjustShops: Boolean
        get() {
            return SharedPrefs.getBoolean(SharedPrefs.Key.QG_ADJUST_SHOPS_SHOWN, false)
        }

    private val hasShownQuickGuideFollowShops: Boolean
        get() {
            return SharedPrefs.getBoolean(SharedPrefs.Key.QG_FOLLOW_SHOPS_SHOWN, false)
        }

    private val hasShownQuickGuideHome: Boolean
        get() {
            return SharedPrefs.getBoolean(SharedPrefs.Key.QG_HOME_SHOWN, false)
        }

    private val hasShownLocationRequest: Boolean
        get() {
            return SharedPrefs.getBoolean(SharedPrefs.Key.ONBOARDING_LOCATION_DONE, false)
        }

    private val hasShownReservationGuide: Boolean
        get() {
            return SharedPrefs.getBoolean(SharedPrefs.Key.ONBOARDING_RESERVATION_DONE, false)
        }

    private val isIntroShown: Boolean
        get() {
            return SharedPrefs.getBoolean(SharedPrefs.Key.AppIntroRun, false)
        }

    private val isRedirectFromOnboardingActivity: Boolean
        get() {
            return SharedPrefs.getBoolean(SharedPrefs.Key.RedirectFromOnboardingActivity, false)
        }

    //if the key is null we returns true
    fun neverOpenedMainActivity(): Boolean {
        return SharedPrefs.getBoolean(SharedPrefs.Key.NEVER_OPENED_MAIN_ACTIVITY, true)
    }

    fun markLocationRequestAsShown() {
        SharedPrefs.put(SharedPrefs.Key.ONBOARDING_LOCATION_DONE, true)
    }

    /**
     * Stores false under NEVER_OPENED_MAIN_ACTIVITY. That key then exists, so the app intro and
     * onboarding tour checks take their else branches, which now return false.
     */
    fun markOpenedMainActivityAsTrue() {
        SharedPrefs.put(SharedPrefs.Key.NEVER_OPENED_MAIN_ACTIVITY, false)
    }

    fun markQuickGuideAdjustShopsAsShown() {
        SharedPrefs.put(SharedPrefs.Key.QG_ADJUST_SHOPS_SHOWN, true)
    }

    fun markQuickGuideFollowShopsAsShown() {
        SharedPrefs.put(SharedPrefs.Key.QG_FOLLOW_SHOPS_SHOWN, true)
    }

    fun markQuickGuideHomeAsShown() {
        SharedPrefs.put(SharedPrefs.Key.QG_HOME_SHOWN, true)
    }

    fun markReservationGuideAsDone() {
        SharedPrefs.put(SharedPrefs.Key.ONBOARDING_RESERVATION_DONE, true)
    }

    fun shouldAskLocationHome(context: Context): Boolean {
        val permissionStatus = ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION)
        val hasLocationPermission = permissionStatus == PERMISSION_GRANTED
        val isLoggedIn = AuthFacade.isLoggedIn()

        // Both branches require login, no fine location permission and no earlier prompt; they
        // differ only in the last condition. For example, logged in, no permission, no prompt yet,
        // QG_HOME_SHOWN never written and FirstTimeRun stored as false gives true, because
        // onboarding counts as done.
        val result =
        if (!SharedPrefs.contains(SharedPrefs.Key.QG_HOME_SHOWN) &&
            SharedPrefs.contains(SharedPrefs.Key.FirstTimeRun)) {
            isLoggedIn && !hasLocationPermission && !hasShownLocationRequest && isOnboardingDone
        } else {
            isLoggedIn && !hasLocationPermission && !hasShownLocationRequest && hasShownQuickGuideHome
        }

        return result
    }

    fun shouldShowAdjustShopsGuide(): Boolean {
        // For example, QG_ADJUST_SHOPS_SHOWN never written and FirstTimeRun stored as false gives
        // false. Once the guide flag exists, only that flag decides.
        val result = if (!SharedPrefs.contains(SharedPrefs.Key.QG_ADJUST_SHOPS_SHOWN) &&
            SharedPrefs.contains(SharedPrefs.Key.FirstTimeRun)) {
            !isOnboardingDone
        } else {
            !hasShownQuickGuideAdjustShops
        }

        return result
    }

    fun shouldShowFollowShopsGuide(): Boolean {
        val result = if (!SharedPrefs.contains(SharedPrefs.Key.QG_FOLLOW_SHOPS_SHOWN) &&
            SharedPrefs.contains(SharedPrefs.Key.FirstTimeRun)) {
            !isOnboardingDone
        } else {
            !hasShownQuickGuideFollowShops
        }

        return result
    }

    fun shouldShowHomeListGuide(): Boolean {
        // Follows the same pattern as the guides above, keyed on QG_HOME_SHOWN, which
        // shouldAskLocationHome and shouldShowReservationGuide also read.
        val result = if (!SharedPrefs.contains(SharedPrefs.Key.QG_HOME_SHOWN) &&
            SharedPrefs.contains(SharedPrefs.Key.FirstTimeRun)) {
            !isOnboardingDone
        } else {
            !hasShownQuickGuideHome
        }

        return result
    }

    fun shouldShowReservationGuide(): Boolean {
        val firstLaunchRaw = SharedPrefs.getString(SharedPrefs.Key.FIRST_LAUNCH)
        // A missing FIRST_LAUNCH falls back to the current time, which makes isFirstLaunch true,
        // so the second branch below returns false on that path.
        val firstLaunchDate =
            QuanolioTime.dateFromPrettyTimestring(firstLaunchRaw ?: QuanolioTime.prettyTime(Calendar.getInstance()))
        val isFirstLaunch = QuanolioTime.isSameDay(Date(), firstLaunchDate)

        val result = if (!SharedPrefs.contains(SharedPrefs.Key.QG_HOME_SHOWN) &&
            (SharedPrefs.contains(SharedPrefs.Key.RedirectFromOnboardingActivity) || SharedPrefs.contains(SharedPrefs.Key.FirstTimeRun))
        ) {
            // This branch does not check the first-launch day. It needs onboarding done, the
            // redirect flag not true, and the reservation guide not yet done.
            isOnboardingDone && !isRedirectFromOnboardingActivity && !hasShownReservationGuide
        } else {
            hasShownLocationRequest && hasShownQuickGuideHome && !hasShownReservationGuide && !isFirstLaunch
        }

        return result
    }

    fun shouldStartAppIntro(): Boolean {
        // When no key has been written, neverOpenedMainActivity defaults to true, so a fresh
        // install starts the intro. AppIntroRun is used only while NEVER_OPENED_MAIN_ACTIVITY is
        // absent.
        val result =  if (!SharedPrefs.contains(SharedPrefs.Key.NEVER_OPENED_MAIN_ACTIVITY) &&
            SharedPrefs.contains(SharedPrefs.Key.AppIntroRun)) {
            !isIntroShown
        } else {
            neverOpenedMainActivity()

        }

        return result
    }

    fun shouldStartOnboardingTour(): Boolean {
        // Works like shouldStartAppIntro, but the fallback reads FirstTimeRun instead, so with
        // both keys absent this also returns true.
        val result = if (!SharedPrefs.contains(SharedPrefs.Key.NEVER_OPENED_MAIN_ACTIVITY) &&
            SharedPrefs.contains(SharedPrefs.Key.FirstTimeRun)
        ) {
            !isOnboardingDone
        } else {
            neverOpenedMainActivity()
        }

        return result
    }

}
